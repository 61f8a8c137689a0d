package com.fendenor.ibc.summarization.service.server.miner;

import java.util.HashSet;
import java.util.Set;

/**
 * AbbreviatedWord
 *
 * This class should never be instantiated. Its use is purely to hold a
 * list of words used in abbreviations. It is used by classes which try
 * to tokenize a string into words.
 */
public final class AbbreviatedWord
{
    /**
     * Lookup is exact and case-sensitive, and entries carry no final period, so "Gov" matches
     * while "gov" and "Gov." do not. A token must have its trailing period removed before it is
     * checked.
     */
    private static Set<String> words = new HashSet<>(20);
    static {
        words.add("Gov");
        words.add("Sen");
        words.add("p");
        words.add("Mr");
        words.add("Mrs");
        words.add("Dem");
        words.add("Rep");
        words.add("Rev");
        words.add("Sgt");
        words.add("Ms");
        words.add("vs");
        words.add("Jan");
        words.add("Feb"); //February
        words.add("Apr");
        words.add("Aug"); //August
        words.add("Sept"); //September
        words.add("Oct");
        words.add("Nov"); //November
        words.add("Dec"); //December
        words.add("pop");
        words.add("Lt");
        words.add("Ltd");
        words.add("Inst"); //Institute
        words.add("Hon"); //Honorary
        words.add("Gen"); //General
        words.add("ed"); //Editor or Edition
        words.add("est"); //Estimated or Established
        words.add("Dr"); //Doctor or Drive
        words.add("Dept"); //Department
        words.add("d");
        words.add("Corp");
        words.add("Cpl");
        words.add("Col");
        words.add("Capt");
        words.add("Assn"); //Association
        words.add("alt");
        words.add("Acad"); //Academy or Academic
        words.add("immed"); //Immediate
        // Entries with a leading parenthesis match tokens that keep the opening bracket, such as
        // "(i.e" taken from "(i.e. ...". Inner periods stay in the entry, and only the final one
        // is left off.
        words.add("(i.e");
        words.add("(ie");
        words.add("i.e");
        words.add("(e.g");
        words.add("(eg");
        words.add("ex");
        words.add("e.g");
        words.add("a.m");
        words.add("p.m");
    }

    /**
     * Checks whether or not the specified word is contained in the collection
     * of words which are used in abbreviations.
     *
     * @param word A string which should be compared against the list of
     *             abbreviation words.
     *
     * @return <code>True</code> if <code>word</code> is in the abbreviation
     *         word list; <code>false</code> if not.
     */
    public static boolean contains(String word)
    {
        // A null word returns false, because HashSet permits a null lookup.
        return words.contains(word);
    }

    /**
     * Disallow instantiation of this class.
     */
    private AbbreviatedWord(){ }
}
