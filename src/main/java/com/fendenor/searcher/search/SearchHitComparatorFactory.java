/*
 * Builds comparators that order SearchHit objects by file size, display name, extension,
 * repository name, score or modified date, chosen through SearchHitOption. The option labels serve
 * as lookup keys. getTypes hands the labels out, and getComprarator turns a label back into a
 * comparator through getValue and then getComparator. Each comparator compares the second hit's
 * value against the first's. A multiplier of 1 therefore gives descending order and -1 gives
 * ascending order.
 */
package com.fendenor.searcher.search;

import com.fendenor.searcher.index.resource.ResourceFieldContainer;

import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public final class SearchHitComparatorFactory {

   /**
    * Each constant carries a label that getTypes lists and getValue maps back. Labels must stay
    * distinct for that round trip to work.
    */
   public static enum SearchHitOption {
      FILE_SIZE("File Size"),
      DISPLAY_NAME("Name"),
      EXT("Extension"),
      REPOSITORY_NAME("Location Name"),
      SCORE("Relevance"),
      MODIFIED_DATE("Modified Date");

      /**
       * Matches the exact, case-sensitive label, not the constant name. "Name" gives DISPLAY_NAME,
       * but "DISPLAY_NAME" or "name" falls through to SCORE. A null argument throws
       * NullPointerException at the first equals call.
       */
      public static SearchHitOption getValue(String s) {
         if (s.equals(MODIFIED_DATE.displayName)) {
            return MODIFIED_DATE;
         } else if (s.equals(SCORE.displayName)) {
            return SCORE;
         } else if (s.equals(REPOSITORY_NAME.displayName)) {
            return REPOSITORY_NAME;
         } else  if (s.equals(DISPLAY_NAME.displayName)) {
            return DISPLAY_NAME;
         } else  if (s.equals(EXT.displayName)) {
            return EXT;
         } else if (s.equals(FILE_SIZE.displayName)) {
            return FILE_SIZE;
         } else {
            // default relevance
            return SCORE;
         }

      }

      private String displayName = null;

      private SearchHitOption(String displayName) {
         this.displayName = displayName;
      }

      public String toString() {
         return displayName;
      }
   }

   private SearchHitComparatorFactory() {
   }

   /**
    * The multipliers put larger sizes, higher scores and later dates first. Names, extensions and
    * repository names go in case-insensitive A to Z order. A null option throws
    * NullPointerException at the switch.
    */
   public static Comparator<SearchHit> getComparator(SearchHitOption option) {
      Comparator comparator = null;

      switch (option) {
      case FILE_SIZE:
         comparator = getFileSizeComparator(1);
         break;
      case DISPLAY_NAME:
         comparator = getDisplayNameComparator(-1);
         break;
      case SCORE:
         comparator = getScoreComparator(1);
         break;
      case EXT:
         comparator = getExtComparator(-1);
         break;
      case MODIFIED_DATE:
         comparator = getModifiedDateComparator(1);
         break;
      case REPOSITORY_NAME:
         comparator = getRepositoryComparator(-1);
         break;
      // No current constant reaches this branch. It only matters if a constant is added without
      // its own case.
      default:
         comparator = getScoreComparator(1);
         break;
      }
      return comparator;
   }

   public static Comparator<SearchHit> getComprarator(String option) {
      return getComparator(SearchHitOption.getValue(option));
   }

   /**
    * A missing DISPLAY_NAME counts as an empty string. For names "alpha" and "Beta",
    * compare(alpha, Beta) is -1 times "Beta".compareToIgnoreCase("alpha"). That is negative, so
    * alpha sorts first.
    */
   private static Comparator<SearchHit> getDisplayNameComparator(final int mult) {
      Comparator comparator = null;
      comparator = new Comparator<SearchHit>() {
         public int compare(SearchHit resourceHit1, SearchHit resourceHit2) {
            String displayName1 = resourceHit1.getSearchResource().getString(ResourceFieldContainer.BaseField.DISPLAY_NAME, "");
            String displayName2 = resourceHit2.getSearchResource().getString(ResourceFieldContainer.BaseField.DISPLAY_NAME, "");
            return mult * displayName2.compareToIgnoreCase(displayName1);
         }
      };

      return comparator;
   }

   private static Comparator<SearchHit> getExtComparator(final int mult) {
      Comparator comparator = null;
      comparator = new Comparator<SearchHit>() {
         public int compare(SearchHit resourceHit1, SearchHit resourceHit2) {
            String ext1 = resourceHit1.getSearchResource().getString(ResourceFieldContainer.BaseField.EXT, "");
            String ext2 = resourceHit2.getSearchResource().getString(ResourceFieldContainer.BaseField.EXT, "");
            return mult * ext2.compareToIgnoreCase(ext1);
         }
      };

      return comparator;
   }

   /**
    * Looks the field up by its name string; the enum overload would resolve to the same key. A
    * missing or non-numeric size counts as 0. For sizes 10 and 20, compare(10, 20) is 1 times 20
    * compared to 10. That is positive, so the 20 hit sorts first.
    */
   private static Comparator<SearchHit> getFileSizeComparator(final int mult) {
      Comparator comparator = null;
      comparator = new Comparator<SearchHit>() {
         public int compare(SearchHit resourceHit1, SearchHit resourceHit2) {
            long resourceSize1 = resourceHit1.getSearchResource().getLong(ResourceFieldContainer.BaseField.RESOURCE_SIZE.name(), 0);
            long resourceSize2 = resourceHit2.getSearchResource().getLong(ResourceFieldContainer.BaseField.RESOURCE_SIZE.name(), 0);
            return mult * Long.valueOf(resourceSize2).compareTo(Long.valueOf(resourceSize1));
         }
      };

      return comparator;
   }

   /**
    * A missing or unparseable date counts as 0, so such hits go after any hit with a positive
    * date.
    */
   private static Comparator<SearchHit> getModifiedDateComparator(final int mult) {
      Comparator comparator = null;
      comparator = new Comparator<SearchHit>() {
         public int compare(SearchHit resourceHit1, SearchHit resourceHit2) {
            long modifiedDate1 = resourceHit1.getSearchResource().getLong(ResourceFieldContainer.BaseField.LAST_MODIFIED_DATE, 0);
            long modifiedDate2 = resourceHit2.getSearchResource().getLong(ResourceFieldContainer.BaseField.LAST_MODIFIED_DATE, 0);
            return mult * Long.valueOf(modifiedDate2).compareTo(Long.valueOf(modifiedDate1));
         }
      };

      return comparator;
   }

   private static Comparator<SearchHit> getRepositoryComparator(final int mult) {
      Comparator comparator = null;
      comparator = new Comparator<SearchHit>() {
         public int compare(SearchHit resourceHit1, SearchHit resourceHit2) {
            return mult * resourceHit2.getRepositoryName().compareToIgnoreCase(resourceHit1.getRepositoryName());
         }
      };

      return comparator;
   }

   /**
    * Float.compareTo ranks NaN above every other value, so NaN scores come first in this
    * descending order.
    */
   private static Comparator<SearchHit> getScoreComparator(final int mult) {
      Comparator comparator = null;
      comparator = new Comparator<SearchHit>() {
         public int compare(SearchHit resourceHit1, SearchHit resourceHit2) {
            return mult * Float.valueOf(resourceHit2.getScore()).compareTo(resourceHit1.getScore());
         }
      };

      return comparator;
   }

   /**
    * Keeps declaration order and drops each option found in excludes. Excluding SCORE returns the
    * other five labels. A null excludes list throws NullPointerException.
    */
   public static String[] getTypes(List<SearchHitOption> excludes) {
      List<String> list = new LinkedList<String>();
      SearchHitOption[] options = SearchHitOption.values();

      for (int i = 0; i < options.length; i++) {
         if (!excludes.contains(options[i])) {
            list.add(options[i].displayName);
         }
      }

      return list.toArray(new String[0]);
   }

   /**
    * Returns a fresh array of all six labels in declaration order: File Size, Name, Extension,
    * Location Name, Relevance, Modified Date.
    */
   public static String[] getTypes() {
      SearchHitOption[] options = SearchHitOption.values();
      String[] display = new String[options.length];

      for (int i = 0; i < options.length; i++) {
         display[i] = options[i].displayName;
      }

      return display;
   }
}
