package com.fendenor.searcher.index.schedule;

import java.io.Serializable;

/**
 * An interface which represents the schedule frequency for indexing data sources.
 */
public interface Schedule extends Serializable {

   /**
    * The various types of schedules.
    */
   public enum ScheduleType {
      /**
       * Schedule is Serializable, and enum constants serialize by name, so renaming one breaks
       * stored schedules. NONE is shown to users as "Never".
       */
      DAILY("Daily"), WEEKLY("Weekly"), CONTINUOUS("Continuous"), NONE("Never");
      
      private String displayName = null;
      private ScheduleType(String name) {
         this.displayName = name;
      }
      public String getDisplayName() {
         return this.displayName;
      }
   };

   /**
    * The type of schedule when we index weekly.
    */
   public enum Day {
      /**
       * Constants follow the week from Sunday, so ordinal() is 0 for SUNDAY and 6 for SATURDAY.
       * NONE has ordinal 7.
       */
      SUNDAY, MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY, SATURDAY, NONE;
   };

   /**
    * Determines whether this has a type of daily or not.
    * @return true if the schedule is daily, false otherwise.
    */
   boolean isDaily();

   /**
    * Determines whether this has a type of weekly or not.
    * @return true if the schedule is weekly, false otherwise.
    */
   boolean isWeekly();

   /**
    * Determines whether this is continuous or not.
    * @return true if the schedule is continuous, false otherwise.
    */
   boolean isContinuous();

   /** @return true if the schedule is "never", false otherwise */
   boolean isNone();

   /**
    * Returns the day the schedule occurs on.
    * @return The day the schedule occurs.
    */
   Day getDay();

   /**
    * Returns the minute of the day when the schedule occurs.
    * @return The minute of the day.
    */
   int getMinute();

   /**
    * Returns the hour of the day when the schedule occurs.
    * @return The hour of the day.
    */
   int getHour();

   /**
    * Returns the type of the schedule.
    * @return The type of the schedule.
    */
   ScheduleType getType();

}
