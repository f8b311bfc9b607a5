/*
 * Compares a held Calendar with another one down to a chosen precision of year, month or day.
 */
package com.obvolix.familybudget.object;

import java.util.Calendar;

public class PrecisionCalendar {
    public final static int DEPTH_YEAR = 1;
    public final static int DEPTH_MONTH = 2;
    public final static int DEPTH_DAY = 3;

    /**
     * Starts null, so setCalendar must be called before equals.
     */
    Calendar calendar;

    public Calendar getCalendar() {
        return calendar;
    }

    public void setCalendar(Calendar calendar) {
        this.calendar = calendar;
    }

    /**
     * Overloads rather than overrides Object.equals. Each depth also checks the coarser fields, so
     * DEPTH_DAY needs year, month and day of month all equal, and any other depth value returns
     * false. Fields are read in each calendar's own time zone.
     */
    public boolean equals(Calendar calendar, int depth) {
        boolean result = false;
        if (depth == DEPTH_YEAR) {
            result = yearEquals(calendar);
        } else if (depth == DEPTH_MONTH) {
            if (yearEquals(calendar) && monthEquals(calendar)) {
                result = true;
            }
        } else if (depth == DEPTH_DAY) {
            if (yearEquals(calendar) && monthEquals(calendar) && dayEquals(calendar)) {
                result = true;
            }
        }
        return result;
    }

    private boolean yearEquals(Calendar calendar) {
        boolean result = false;
        if (this.calendar.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)) {
            result = true;
        }
        return result;
    }

    private boolean monthEquals(Calendar calendar) {
        boolean result = false;
        if (this.calendar.get(Calendar.MONTH) == calendar.get(Calendar.MONTH)) {
            result = true;
        }
        return result;
    }

    private boolean dayEquals(Calendar calendar) {
        boolean result = false;
        if (this.calendar.get(Calendar.DAY_OF_MONTH) == calendar.get(Calendar.DAY_OF_MONTH)) {
            result = true;
        }
        return result;
    }
}
