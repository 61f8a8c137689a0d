/*
 * Holds an immutable schedule made of a type, an hour, a minute and a day, which ScheduleFactory
 * reads to choose a continuous, daily or weekly trigger. The convenience constructors set the day
 * to NONE and default the time to zero. The string constructor maps names to enum constants and
 * stores null for names that match none.
 */
package com.fendenor.searcher.index.schedule;

public final class ScheduleImpl implements Schedule {
    
    private static final long serialVersionUID = 5536976455569445648L;
    
    private final Day day;
    
    private final int hour;
    
    private final int minute;
    
    private final ScheduleType type;
    
    @SuppressWarnings("unused")
    private ScheduleImpl() {
        this(Day.NONE, 0, 0, ScheduleType.NONE);
    }
    
    public ScheduleImpl(final Day day, final int hour, final int minute,
            final ScheduleType type) {
        this.day = day;
        this.hour = hour;
        this.minute = minute;
        this.type = type;
    }
    
    public ScheduleImpl(final ScheduleType type) {
        this(Day.NONE, 0, 0, type);
    }
    
    public ScheduleImpl(final ScheduleType type, final int hour,
            final int minute) {
        this(Day.NONE, hour, minute, type);
    }
    
    /**
     * An unknown name such as "MONDAYS" gives a null day or type, and a null type makes every isX
     * method false. A null string throws NullPointerException from valueOf, because only
     * IllegalArgumentException is caught.
     */
    public ScheduleImpl(final String day, final int hour, final int minute,
            final String type) {
        Day tempDay = null;
        try {
            tempDay = Day.valueOf(day);
        } catch (IllegalArgumentException ex) {
            tempDay = null;
        }
        this.day = tempDay;
        this.hour = hour;
        this.minute = minute;
        ScheduleType tempType = null;
        try {
            tempType = ScheduleType.valueOf(type);
        } catch (IllegalArgumentException ex) {
            tempType = null;
        }
        this.type = tempType;
    }
    
    public Day getDay() {
        return day;
    }
    
    public int getHour() {
        return hour;
    }
    
    public int getMinute() {
        return minute;
    }
    
    public ScheduleType getType() {
        return type;
    }
    
    public boolean isContinuous() {
        return type == ScheduleType.CONTINUOUS;
    }
    
    public boolean isDaily() {
        return type == ScheduleType.DAILY;
    }
    
    public boolean isNone() {
        return type == ScheduleType.NONE;
    }
    
    public boolean isWeekly() {
        return type == ScheduleType.WEEKLY;
    }

    @Override
    public String toString() {
        // Leaves out the day and ends with a separator, for example "WEEKLY, 9, 30, ".
        return (type == null ? "null" : type.name()) + ", " + hour + ", " + minute + ", ";
    }
    
}
