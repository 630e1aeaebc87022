/*
 * Keeps the offset between the last server time and the local clock, and adds it to the local time
 * to give corrected Date, millisecond and Calendar values. The single shared instance starts
 * unset, and until setServerTime gets a positive value every result uses an offset of zero.
 */
package com.qualerel.utils.date;

import com.qualerel.utils.LogCat;

import java.util.Calendar;
import java.util.Date;

/**
 * Provides the current time corrected by the offset to the last known server time.
 */
public final class DateGetter {

    private long mDelta = UNSET;
    private long mLastServerTime = UNSET;

    public static DateGetter getInstance() {
        return Singleton.GETTER;
    }

    private DateGetter() {
    }

    public void setServerTime(long time) {
        mLastServerTime = time;
        // The offset is taken against the local clock at this moment; with a server time of 10000
        // and a local time of 9000 the offset is 1000, added to every later reading.
        mDelta = mLastServerTime - System.currentTimeMillis();
        LogCat.printf(TAG, "Got server-time {%s} , local-time {%s} , delta {%s} ",
                mLastServerTime, System.currentTimeMillis(), mDelta);
    }

    public long delta() {
        return ensureValid() ? mDelta : DEFAULT_DELTA;
    }

    public Date get() {
        return get(System.currentTimeMillis());
    }

    public Date get(long time) {
        return new Date(time + delta());
    }

    public long timeMillis() {
        return System.currentTimeMillis() + delta();
    }

    public Calendar calendar() {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(timeMillis());
        return day;
    }

    private boolean ensureValid() {
        // Zero or negative server times leave the offset unused.
        return (mLastServerTime > 0);
    }

    /**
     * The JVM creates the instance the first time getInstance reads this holder's field.
     */
    private static class Singleton {
        private final static DateGetter GETTER = new DateGetter();
    }

    private static final String TAG = "DateGetter";

    private static final long UNSET = -1L;
    private static final long DEFAULT_DELTA = 0L;
}
