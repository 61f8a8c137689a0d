package edu.smu.tspell.wordnet;

/**
 * Stand-in for the JAWS WordNet API (outside code, not served by any registry): a verb synset.
 */
public interface VerbSynset extends Synset {
}
