package com.fendenor.searcher.search;

import java.util.Comparator;

/** 
 * Constructs a String and Folder Hit comparator for sorting FolderHits
 *
 ****************************************************************************/
public final class FolderHitComparatorFactory
{
    /**
     * Options for sorting; NAME sorts alphabetically, every other option
     * sorts by hit count descending.
     */
    public static enum FolderHitOption {
        NAME,
        ID,
        SEARCH_HIT_SIZE
    }
    
    private FolderHitComparatorFactory() {
        
    }
    
    /**
     * Constructs the comparator for the passed object
     * 
     * @param option Options
     * 
     * @return Comparator Appropriate comparator
     */
    public static Comparator<FolderHit> getComparator(final FolderHitOption option) {
        // Only NAME gets its own order; ID and SEARCH_HIT_SIZE both sort by count, largest first.
        Comparator<FolderHit> comp = null;
        
        // A null option throws NullPointerException at the switch.
        switch(option) {
            case NAME:
                comp = getNameComparator(1);
                break;
            default:
                comp = getSizeComparator(1);
                break;
        }
        
        return comp;
    }
    
    /**
     * Case insensitive display name comparator
     *
     * @param mult 1 for ascending, -1 for descending
     * @return Comparator Name comparator
     */
    private static Comparator<FolderHit> getNameComparator(final int mult) {
        return new Comparator<FolderHit>() {
            @Override
            public int compare(FolderHit o1, FolderHit o2) {
                // Lowercases with the default locale before comparing. A null display name throws
                // NullPointerException.
                return mult * o1.getDisplayName().toLowerCase().compareTo(o2.getDisplayName().toLowerCase());
            }
        };
    }
    
    /**
     * Hit count comparator, largest first
     *
     * @param mult Unused
     * @return Comparator Size comparator
     */
    private static Comparator<FolderHit> getSizeComparator(final int mult) {
        return new Comparator<FolderHit>() {
            @Override
            public int compare(FolderHit o1, FolderHit o2) {
                // Operands are swapped to sort descending, so counts 5 and 2 put the 5 first. mult
                // is not applied here.
                return Integer.valueOf(o2.getCount()).compareTo(o1.getCount());
            }
        };
    }
}
