/*
 * Builds a SimpleDateFormat pattern in which each date or time field is followed by its own
 * separator string. A null separator removes its field from the pattern entirely, so the six
 * fields can be switched on and off independently. The fields always appear in the order year,
 * month, day, hour, minute, second.
 */
package com.qualerel.utils.date;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 后缀日期
 *
 */
public class DateSuffix {
    private String yearSuffix;
    private String monthSuffix;
    private String daySuffix;
    private String hourSuffix;
    private String minuteSuffix;
    private String secondSuffix;

    /**
     * These defaults give the pattern "yyyy-MM-dd HH:mm:ss".
     */
    public DateSuffix() {
        this.yearSuffix = "-";
        this.monthSuffix = "-";
        this.daySuffix = "";
        this.hourSuffix = ":";
        this.minuteSuffix = ":";
        this.secondSuffix = "";
    }

    /**
     * Passing null for any argument omits that field from the built pattern.
     */
    public DateSuffix(String yearSuffix,String monthSuffix,String daySuffix,String hourSuffix,String minuteSuffix,String secondSuffix){
        this.yearSuffix = yearSuffix;
        this.monthSuffix = monthSuffix;
        this.daySuffix = daySuffix;
        this.hourSuffix = hourSuffix;
        this.minuteSuffix = minuteSuffix;
        this.secondSuffix = secondSuffix;
    }

    /**
     * Suffixes are appended unquoted, so SimpleDateFormat reads any letters in them as pattern
     * letters; for example ("/", "/", "", null, null, null) gives "yyyy/MM/dd", and ("-", "-", "",
     * ":", ":", "") gives "yyyy-MM-dd HH:mm:ss".
     */
    public SimpleDateFormat toDateFormat(){
        StringBuilder sb = new StringBuilder();
        if(yearSuffix != null){
            sb.append("yyyy"+yearSuffix);
        }
        if(monthSuffix != null){
            sb.append("MM"+monthSuffix);
        }
        if(daySuffix != null){
            sb.append("dd"+daySuffix);
            // A space separates the date and time only when both day and hour are present; with a
            // null day suffix, "-" for month and ":" for hour the pattern runs on as
            // "yyyy-MM-HH:...".
            if(hourSuffix != null){
                sb.append(" ");
            }
        }
        if(hourSuffix != null){
            sb.append("HH"+hourSuffix);
        }
        if(minuteSuffix != null){
            sb.append("mm"+minuteSuffix);
        }
        if(secondSuffix != null){
            sb.append("ss"+secondSuffix);
        }
        return new SimpleDateFormat(sb.toString(), Locale.getDefault());
    }

    public String getYearSuffix() {
        return yearSuffix;
    }

    public void setYearSuffix(String yearSuffix) {
        this.yearSuffix = yearSuffix;
    }

    public String getMonthSuffix() {
        return monthSuffix;
    }

    public void setMonthSuffix(String monthSuffix) {
        this.monthSuffix = monthSuffix;
    }

    public String getDaySuffix() {
        return daySuffix;
    }

    public void setDaySuffix(String daySuffix) {
        this.daySuffix = daySuffix;
    }

    public String getHourSuffix() {
        return hourSuffix;
    }

    public void setHourSuffix(String hourSuffix) {
        this.hourSuffix = hourSuffix;
    }

    public String getMinuteSuffix() {
        return minuteSuffix;
    }

    public void setMinuteSuffix(String minuteSuffix) {
        this.minuteSuffix = minuteSuffix;
    }

    public String getSecondSuffix() {
        return secondSuffix;
    }

    public void setSecondSuffix(String secondSuffix) {
        this.secondSuffix = secondSuffix;
    }
}
