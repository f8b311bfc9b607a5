/*
 * Holds a date range as start and end epoch milliseconds plus a range index. It builds those
 * bounds for a calendar month or for runs of weeks starting on Monday. The range setters overwrite
 * both bounds, the date getters format them for display, and isContainDate tests a calendar
 * against them.
 */
package com.obvolix.familybudget.object;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class ReportFilter implements Serializable {
    private long startTime = 0;
    private long endTime = 0;
    private int rangeIndex = 0;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getStartDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startTime);
        // Formatted in the default time zone, so the shown day can differ from the UTC day of
        // startTime.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
        return dateFormat.format(calendar.getTime());
    }

    public String getEndDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(endTime);
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
        return dateFormat.format(calendar.getTime());
    }

    /**
     * Both bounds keep the time of day of currentTime, so 10:00 on the 15th of a 30-day month
     * gives the 1st at 10:00 to the 30th at 10:00.
     */
    public void setMonthRange(long currentTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentTime);

        //Получаем начало и конец месяца
        Calendar startMonth = Calendar.getInstance();
        Calendar endMonth = Calendar.getInstance();
        startMonth.setTimeInMillis(calendar.getTimeInMillis());
        endMonth.setTimeInMillis(calendar.getTimeInMillis());

        startMonth.set(Calendar.DAY_OF_MONTH, 1);
        // getActualMaximum uses the month of calendar, which is the same month as endMonth, so
        // February gets 28 or 29.
        endMonth.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        this.startTime = startMonth.getTimeInMillis();
        this.endTime = endMonth.getTimeInMillis();
    }

    /**
     * The range ends on the Sunday of the week holding currentTime and starts weekCount weeks
     * earlier on a Monday; a weekCount of 0 or less acts as 1. For a Wednesday and weekCount 2
     * that is last week's Monday through this week's Sunday. The time of day comes from
     * currentTime.
     */
    public void setWeekRange(long currentTime, int weekCount) {
        Calendar startDayWeek = Calendar.getInstance();
        startDayWeek.setFirstDayOfWeek(Calendar.MONDAY);
        Calendar weekDay = Calendar.getInstance();
        weekDay.setFirstDayOfWeek(Calendar.MONDAY);
        weekDay.setTimeInMillis(currentTime);
        int firstDayOfWeek = startDayWeek.getFirstDayOfWeek();
        startDayWeek.get(Calendar.DAY_OF_WEEK);
        // firstDayOfWeek is Monday, so this steps back at most six days to the week's Monday.
        while (weekDay.get(Calendar.DAY_OF_WEEK) != firstDayOfWeek) {
            weekDay.add(Calendar.DAY_OF_YEAR, -1);
        }
        // Moving to the next Monday lets endRange land on this week's Sunday after one day back.
        weekDay.add(Calendar.DAY_OF_YEAR, 7);
        Calendar startRange = Calendar.getInstance();
        Calendar endRange = Calendar.getInstance();
        startRange.setTimeInMillis(weekDay.getTimeInMillis());
        endRange.setTimeInMillis(weekDay.getTimeInMillis());
        endRange.add(Calendar.DAY_OF_YEAR, -1);
        if (weekCount > 0) {
            startRange.add(Calendar.DAY_OF_YEAR, (weekCount * 7 * -1));
        } else {
            startRange.add(Calendar.DAY_OF_YEAR, (7 * -1));
        }
        this.startTime = startRange.getTimeInMillis();
        this.endTime = endRange.getTimeInMillis();
    }

    /**
     * With visualOrder true the range runs forward, from the Monday of the week holding
     * currentTime through the Sunday weekCount weeks later. For example, a Wednesday with
     * weekCount 4 gives this Monday to the Sunday 27 days after it. With visualOrder false it
     * computes the same backward range as the two-argument form.
     */
    public void setWeekRange(long currentTime, int weekCount, boolean visualOrder) {
        if (visualOrder) {
            Calendar startDayWeek = Calendar.getInstance();
            startDayWeek.setFirstDayOfWeek(Calendar.MONDAY);
            Calendar weekDay = Calendar.getInstance();
            weekDay.setFirstDayOfWeek(Calendar.MONDAY);
            weekDay.setTimeInMillis(currentTime);
            int firstDayOfWeek = startDayWeek.getFirstDayOfWeek();
            startDayWeek.get(Calendar.DAY_OF_WEEK);
            while (weekDay.get(Calendar.DAY_OF_WEEK) != firstDayOfWeek) {
                weekDay.add(Calendar.DAY_OF_YEAR, -1);
            }
            Calendar startRange = Calendar.getInstance();
            Calendar endRange = Calendar.getInstance();
            startRange.setTimeInMillis(weekDay.getTimeInMillis());
            endRange.setTimeInMillis(weekDay.getTimeInMillis());
            // The end is Monday minus one day plus weekCount*7 days; a weekCount of 0 or less is
            // treated as 1.
            endRange.add(Calendar.DAY_OF_YEAR, -1);
            if (weekCount > 0) {
                endRange.add(Calendar.DAY_OF_YEAR, (weekCount * 7));
            } else {
                endRange.add(Calendar.DAY_OF_YEAR, 7);
            }
            this.startTime = startRange.getTimeInMillis();
            this.endTime = endRange.getTimeInMillis();
        } else {
            Calendar startDayWeek = Calendar.getInstance();
            startDayWeek.setFirstDayOfWeek(Calendar.MONDAY);
            Calendar weekDay = Calendar.getInstance();
            weekDay.setFirstDayOfWeek(Calendar.MONDAY);
            weekDay.setTimeInMillis(currentTime);
            int firstDayOfWeek = startDayWeek.getFirstDayOfWeek();
            int dayOfWeek = weekDay.get(Calendar.DAY_OF_WEEK);
            while (dayOfWeek != firstDayOfWeek) {
                weekDay.add(Calendar.DAY_OF_YEAR, -1);
                dayOfWeek = weekDay.get(Calendar.DAY_OF_WEEK);
            }
            weekDay.add(Calendar.DAY_OF_YEAR, 7);
            Calendar startRange = Calendar.getInstance();
            startRange.setFirstDayOfWeek(Calendar.MONDAY);
            Calendar endRange = Calendar.getInstance();
            endRange.setFirstDayOfWeek(Calendar.MONDAY);
            startRange.setTimeInMillis(weekDay.getTimeInMillis());
            endRange.setTimeInMillis(weekDay.getTimeInMillis());
            endRange.add(Calendar.DAY_OF_YEAR, -1);
            if (weekCount > 0) {
                startRange.add(Calendar.DAY_OF_YEAR, (weekCount * 7 * -1));
            } else {
                startRange.add(Calendar.DAY_OF_YEAR, (7 * -1));
            }
            this.startTime = startRange.getTimeInMillis();
            this.endTime = endRange.getTimeInMillis();
        }
    }

    /**
     * Returns the yyyy-mm-dd text of ms in the default time zone.
     */
    public String getDateSql(long ms) {
        java.sql.Date dateSql = new java.sql.Date(ms);
        return dateSql.toString();
    }

    public int getRangeIndex() {
        return rangeIndex;
    }

    public void setRangeIndex(int rangeIndex) {
        this.rangeIndex = rangeIndex;
    }

    //Попадает ли дата в диапазон
    public boolean isContainDate(Calendar calendar) {
        boolean result = false;
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTimeInMillis(this.startTime);
        Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTimeInMillis(this.endTime);
        // Both comparisons are strict, so a calendar exactly at startTime or endTime is outside
        // the range. Month and week bounds keep the time of day of their input, so that time
        // decides edge days: with a start at 10:00 on the 1st, 09:00 that day falls outside.
        boolean result1 = startCalendar.before(calendar);
        boolean result2 = endCalendar.after(calendar);
        if ((result1) && (result2)) {
            result = true;
        }
        return result;
    }
}
