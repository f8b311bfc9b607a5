package com.google.firebase;

import java.util.Date;

/*
 * Stand-in for the Firebase SDK's Timestamp, not the real one: a point in time as seconds and
 * nanoseconds, as the Firestore stand-in stores it for FieldValue.serverTimestamp().
 */
public class Timestamp implements Comparable<Timestamp> {

    private final long seconds;
    private final int nanoseconds;

    public Timestamp(long seconds, int nanoseconds) {
        this.seconds = seconds;
        this.nanoseconds = nanoseconds;
    }

    public Timestamp(Date date) {
        this(Math.floorDiv(date.getTime(), 1000L), (int) Math.floorMod(date.getTime(), 1000L) * 1000000);
    }

    public long getSeconds() {
        return seconds;
    }

    public int getNanoseconds() {
        return nanoseconds;
    }

    @Override
    public int compareTo(Timestamp other) {
        int order = Long.compare(seconds, other.seconds);
        return order != 0 ? order : Integer.compare(nanoseconds, other.nanoseconds);
    }
}
