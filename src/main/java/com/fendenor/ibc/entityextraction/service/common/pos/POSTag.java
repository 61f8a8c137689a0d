/*
 * Seven constants naming word classes plus name and date categories.
 */
package com.fendenor.ibc.entityextraction.service.common.pos;

public enum POSTag {

    NOUNS, VERBS, ADJECTIVES, PROPER_NOUNS, ADVERBS, NAME, DATE;
}
