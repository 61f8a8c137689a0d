/*
 * Provides two word stemmers behind one shared instance. strictStem runs the Snowball English
 * stemmer. weakStem splits the word into one-character strings and strips at most one suffix from
 * a fixed list. The weak path runs weakStem, then weakStemImpl, then step1, which uses ends,
 * isConsonant and isDoubleConsonant to decide how many characters to drop, then removeCharsFromEnd
 * and getStringFromList to rebuild the word.
 */
package com.fendenor.ibc.summarization.service.common.textutils;

import java.util.LinkedList;
import java.util.List;

import org.tartarus.snowball.SnowballProgram;
import org.tartarus.snowball.ext.EnglishStemmer;

public class Stemmer {

    private static Stemmer uniqueInstance = new Stemmer();

    private char[] chars;

    private Stemmer(){};

    /**
     * A new EnglishStemmer is built on every call, so no stemmer state carries over between words.
     * The calls setCurrent, stem and getCurrent must run in that order.
     */
    public String strictStem(String str){
        SnowballProgram ss = new EnglishStemmer();
        ss.setCurrent(str);
        ss.stem();
        return ss.getCurrent();
    }

    public String weakStem(String str){
        chars = new char[str.length()];
        str.getChars(0, str.length(), chars, 0);
        List<String> charList = new LinkedList<String>();
        for(int i=0; i<chars.length; i++){
            String charString = chars[i] + "";
            charList.add(charString);
        }

        return weakStemImpl(charList);
    }

    public static Stemmer getInstance() {
        return uniqueInstance;
    }

    private final String weakStemImpl(List<String> charList){
        return step1(charList);
    }

    /**
     * Only words longer than two characters are changed. Endings are tried in array order and the
     * first match wins, so "ies" and "sses" are checked before "es" and "s". Examples: "washes"
     * drops 2 to give "wash", "dogs" drops 1 to give "dog", and "running" drops 3 plus 1 for the
     * doubled n to give "run".
     */
    private String step1( List<String> charList ){
        String[] endings = {"ies","sses","shes","es","s","ed","ing"};
        int removeLength = 0;

        if(charList.size() > 2){
            for(int i=0; i<endings.length; i++){
                if( ends(charList, endings[i])){
                    // work out how many characters to remove, starting with the whole ending
                    removeLength = endings[i].length();

                    // a single-letter ending is kept when the letter at its position isn't a consonant
                    if ( endings[i].length() == 1 && !isConsonant(charList, charList.size() - endings[i].length())){
                        removeLength--;
                    }

                    // -shes only loses its last two characters
                    if (endings[i] == "shes"){
                        removeLength-=2;
                    }
                    // for -ing, also remove one of a doubled consonant before it
                    if (endings[i] == "ing" && isDoubleConsonant(charList, charList.size() - endings[i].length()))
                    {
                        removeLength++;
                    }
                    charList = removeCharsFromEnd(charList, removeLength);
                    break;
                }
            }
        }
        return getStringFromList(charList);
    }

    /**
     * Joins the last charStr.length() elements and compares them to charStr, case-sensitively.
     */
    private final boolean ends(List<String> charList, String charStr){
        int length = charStr.length();

        // a word shorter than the ending can't end with it
        if(length > charList.size()){
            return false;
        }

        String charListStr = "";
        for(int i= charList.size() - length; i<charList.size(); i++){
            charListStr += charList.get(i);
        }

        return charListStr.equals(charStr);
    }

    /**
     * A letter that fails every vowel test is a consonant. The exception is y, which counts as a
     * consonant only when the letter before it is not one.
     */
    private final boolean isConsonant(List<String> charList, int num){
        String str = charList.get(num).toLowerCase();

        if ( !str.equals( "a" ) && !str.equals("e") && !str.equals("i ") && !str.equals("o") && !str.equals("u" ) ){
            if ( str.equals("y") ) {
                return !isConsonant(charList, num-1);
            }

            return true;
        }

        return false;
    }

    /**
     * num is the index where the ending starts, so the two letters just before it are compared.
     * Fewer than two letters before it gives false.
     */
    private boolean isDoubleConsonant(List<String> charList, int num){
        if (num < 2){
            return false;
        }
        String firstCons = charList.get(num-1);
        String secondCons = charList.get(num-2);

        return firstCons.equals(secondCons) && "aeiou".indexOf(firstCons.toLowerCase()) < 0;
    }

    /**
     * Returns a new list holding all but the last num elements; the list passed in is left
     * unchanged.
     */
    private final List<String> removeCharsFromEnd(List<String> charList, int num){
        List<String> stringList = new LinkedList<String>();
        for(int i=0; i < (charList.size() - num) ; i++ ){
            String str = charList.get(i);
            stringList.add(str);
        }
        return stringList;
    }

    private final String getStringFromList(List<String> charList){
        String returnStr = "";
        for(String str : charList){
            returnStr += str;
        }
        return returnStr;
    }
}
