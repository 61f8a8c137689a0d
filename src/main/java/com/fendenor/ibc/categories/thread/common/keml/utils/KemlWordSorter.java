/*
 * Orders KemlWords by descending count and breaks ties by ascending natural String order of the
 * word, so sorting puts the most frequent words first.
 */
package com.fendenor.ibc.categories.thread.common.keml.utils;

import com.fendenor.ibc.categories.thread.common.keml.KemlWord;

import java.util.Comparator;

public class KemlWordSorter implements Comparator<KemlWord> {

    @Override
    public int compare(KemlWord k1, KemlWord k2) {
        if(k1.getCount() < k2.getCount()){
            return 1;
        }
        else if(k1.getCount() > k2.getCount()){
            return -1;
        }
        else{
            return k1.getWord().compareTo(k2.getWord());
        }
    }

}
