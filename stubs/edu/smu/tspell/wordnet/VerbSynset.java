/*
 * Stand-in for the JAWS WordNet API (not served by any registry): only the members the program
 * calls, reading WordNet 3.0 from "wordnet.database.dir" through extJWNL, which does the work.
 */
package edu.smu.tspell.wordnet;

/**
 * Stand-in for the JAWS WordNet API (outside code, not served by any registry): a verb synset.
 */
public interface VerbSynset extends Synset {
}
