package com.fendenor.ibc.entityextraction.service.common.model.namefind;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import opennlp.model.MaxentModel;
import opennlp.tools.namefind.NameFinderEventStream;
import opennlp.tools.namefind.NameFinderME;
import opennlp.tools.tokenize.SimpleTokenizer;
import opennlp.tools.tokenize.Tokenizer;
import opennlp.tools.util.Span;

/**
 * Wraps an OpenNLP name finder model
 */
public class NameFinder {

    /**
     * There is one OpenNLP finder per instance. processText reads other instances' finders
     * directly through this field.
     */
    private NameFinderME nameFinder;

    /**
     * creates an instance of NameFinder
     * @param mod
     */
    public NameFinder(MaxentModel mod) {
        nameFinder = new NameFinderME(mod);
    }

    /**
     * internal helper to clear the adaptive data of each NameFinderME
     * @param finders
     */
    private static void clearPrevTokenMaps(NameFinder[] finders) {
        // Clears each finder's memory of earlier tokens, so decisions made in one document do not
        // influence the next.
        for (int mi = 0; mi < finders.length; mi++) {
            finders[mi].nameFinder.clearAdaptiveData();
        }
    }

    /**
     * processes sentences through the name finders
     * @param finders
     * @param sentences
     * @param isDate keep only names that look like dates
     * @return List<NameEntity>
     * @throws IOException
     */
    public List<NameEntity> processText(NameFinder[] finders, String[] sentences, boolean isDate) throws IOException {

        // Only the finders argument is used; the receiver's own model takes part only if it is in
        // that array. append and name carry over between tokens and sentences, and name holds the
        // text gathered so far for the open name.
        boolean append = false;
        List<NameEntity> names = new LinkedList<NameEntity>();
        String name = "";

        //setup a two dimensional array for the individual names and their outcomes.
        Span[][] nameSpans = new Span[finders.length][];
        // Reused for every sentence: row fi holds finder fi's spans and its per-token outcomes.
        String[][] nameOutcomes = new String[finders.length][];

        Tokenizer tokenizer = new SimpleTokenizer();
        for (int i = 0; i < sentences.length; i++) {
            String line = sentences[i];
            // An empty sentence marks a document boundary: adaptive data is reset and a blank line
            // is printed to standard output. A null sentence throws here.
            if (line.equals("")) {
                clearPrevTokenMaps(finders);
                System.out.println();
            } else {
                // Character offsets are kept so the exact text between tokens can be copied into a
                // name.
                Span[] spans = tokenizer.tokenizePos(line);
                String[] tokens = Span.spansToStrings(spans, line);

                /*
                find the names using the nameFinders, generate the outcomes
                */
                for (int fi = 0, fl = finders.length; fi < fl; fi++) {
                    nameSpans[fi] = finders[fi].nameFinder.find(tokens);
                    // One outcome per token (START, CONTINUE or OTHER), so nameOutcomes[fi] has
                    // tokens.length entries.
                    nameOutcomes[fi] = NameFinderEventStream.generateOutcomes(nameSpans[fi], null, tokens.length);
                    // The outcomes carry the span type ("null-start"); the comparisons below
                    // need the bare START and CONTINUE.
                    for (int oi = 0; oi < nameOutcomes[fi].length; oi++) {
                        nameOutcomes[fi][oi] = nameOutcomes[fi][oi].substring(nameOutcomes[fi][oi].lastIndexOf('-') + 1);
                    }
                }

                /*
                collect the names based on the outcomes.
                */
                for (int ti = 0, tl = tokens.length; ti < tl; ti++) {

                    for (int fi = 0, fl = finders.length; fi < fl; fi++) {

                        // A name ends when a finder sees START or OTHER right after START or
                        // CONTINUE. The gathered text is then emitted, filtered through isDate
                        // when requested.
                        if (ti != 0 && (nameOutcomes[fi][ti].equals(NameFinderME.START) || nameOutcomes[fi][ti].equals(NameFinderME.OTHER)) && (nameOutcomes[fi][ti - 1].equals(NameFinderME.START) || nameOutcomes[fi][ti - 1].equals(NameFinderME.CONTINUE))) {
                            append = false;
                            if (name.length() > 0 && (!isDate || (isDate && isDate(name)))) {
                                names.add(new NameEntity(name, i));
                            }
                            name = "";
                        }
                    }

                    /**
                     * get any punctuation between the current and the previous token.
                     */
                    if (ti > 0 && spans[ti - 1].getEnd() < spans[ti].getStart() && append) {
                        // Copies the gap between tokens, so "New York" keeps its space instead of
                        // becoming "NewYork".
                        name = name + line.substring(spans[ti - 1].getEnd(), spans[ti].getStart());
                    }

                    /**
                     * check if the name outcome is START in any finder
                     */
                    for (int fi = 0, fl = finders.length; fi < fl; fi++) {
                        // A single finder starting a name is enough to begin gathering.
                        if (nameOutcomes[fi][ti].equals(NameFinderME.START)) {
                            append = true;
                        }
                    }

                    if (append) {
                        name += tokens[ti];
                    }
                }

                /**
                 * append any missing names
                 */
                if (tokens.length != 0) {
                    for (int fi = 0, fl = finders.length; fi < fl; fi++) {
                        // A name still open at the last token is emitted here, so it is not joined
                        // to the next sentence's text.
                        if (nameOutcomes[fi][tokens.length - 1].equals(NameFinderME.START) || nameOutcomes[fi][tokens.length - 1].equals(NameFinderME.CONTINUE)) {
                            append = false;
                            if (name.length() > 0 && (!isDate || (isDate && isDate(name)))) {
                                names.add(new NameEntity(name, i));
                            }
                            name = "";
                        }
                    }

                }
                /**
                 * append any final punctuation.
                 */
                if (tokens.length != 0 && spans[tokens.length - 1].getEnd() < line.length() && append) {
                    name = name + line.substring(spans[tokens.length - 1].getEnd());
                }
            }
        }
        return names;
    }

    /**
    * checks if string has a digit in it or if it has a month or day name
    * @param name
    * @return boolean
    */
    private boolean isDate(String name) {
        // True if any digit appears; otherwise falls back to month and day fragments.
        boolean match = false;
        char chars[] = name.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (Character.isDigit(chars[i])) {
                match = true;
                break;
            }
        }
        if (!match) {
            // Fragments match anywhere in the lowercased text. "monday" splits into "" and "day",
            // two pieces, so it counts, and so does a word like "sunset".
            String monthsOrDays[] = name.toLowerCase().split("(jan)|(feb)|(mar)|(apr)|(may)|(june)|(july)|(aug)|(sep)|(oct)|(nov)|(dec)|(mon)|(tue)|(wed)|(thu)|(fri)|(sat)|(sun)", -1);
            if (monthsOrDays.length > 1) {
                match = true;
            }
        }
        return match;
    }
}
