package com.soldarix.lib.klib.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.SparseArray;

import com.soldarix.lib.kbase.utils.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date time utilities
 * 
 */
public class DateTimeUtils {
    private static final String TAG = "DateTimeUtils";
    /**
     * The largest millisecond count a Date can hold, so no other Date is after it.
     */
    public static Date MAX_DATE = new Date(Long.MAX_VALUE);
    /** JST TIMEZONE */
    public static final String TIMEZONE_JP = "GMT+09";

    /**
     * Get current JST wall-clock time as a date in the default time zone
     * @return
     */
    public static Date getCurrentDateInJP() {
        // Copies the +09:00 field values into a default-zone calendar, so the returned instant is
        // shifted. On a UTC device at 00:00 UTC the result reads 09:00 in UTC, nine hours after
        // the real instant.
        Calendar c = getCurrentCalendarInJP();
        Calendar cal = Calendar.getInstance();
        copy(c, cal);
        return cal.getTime();
    }

    /**
     * Copy calendar
     * @param fromCal - from calendar
     * @param toCal - to calendar
     */
    public static void copy(Calendar fromCal, Calendar toCal) {
        // Only year through millisecond are copied. The target keeps its own zone and era, so the
        // instant changes whenever the two zones differ.
        toCal.set(Calendar.YEAR, fromCal.get(Calendar.YEAR));
        toCal.set(Calendar.MONTH, fromCal.get(Calendar.MONTH));
        toCal.set(Calendar.DAY_OF_MONTH, fromCal.get(Calendar.DAY_OF_MONTH));
        toCal.set(Calendar.HOUR_OF_DAY, fromCal.get(Calendar.HOUR_OF_DAY));
        toCal.set(Calendar.MINUTE, fromCal.get(Calendar.MINUTE));
        toCal.set(Calendar.SECOND, fromCal.get(Calendar.SECOND));
        toCal.set(Calendar.MILLISECOND, fromCal.get(Calendar.MILLISECOND));
    }

    /**
     * Get current calendar in JST time zone
     * @return
     */
    public static Calendar getCurrentCalendarInJP() {
        TimeZone timeZone = TimeZone.getTimeZone(TIMEZONE_JP);
        // Changing the zone after getInstance keeps the current instant; only the field readings
        // move to +09:00.
        Calendar c = Calendar.getInstance(); 
        c.setTimeZone(timeZone);
        return c;
    }

    /**
     * Get calendar of the given date
     * @param date
     * @return
     */
    public static Calendar getCalendar(Date date) {
        Calendar c = Calendar.getInstance();
        // date must not be null, since Calendar.setTime reads its millisecond value.
        c.setTime(date);
        return c;
    }

    /**
     * Get calendar of JST time zone instance
     * @param date
     * @return
     */
    public static Calendar getCalendarInJP(Date date) {
        TimeZone timeZone = TimeZone.getTimeZone(TIMEZONE_JP);
        Calendar c = Calendar.getInstance();
        // setTime runs first and setTimeZone after, so the given instant is kept and its fields
        // are read in +09:00.
        c.setTime(date);
        c.setTimeZone(timeZone);
        return c;
    }

    /**
     * RemainTimeInfo class
     */
    public class RemainTimeInfo {
        /**
         * This is a non-static inner class, so each instance needs an enclosing DateTimeUtils. A
         * value of -1 in both fields marks a result with no date.
         */
        public int remainMonth = -1;
        public int remainDay = -1;

        public RemainTimeInfo() {
        }

        public RemainTimeInfo(int remainMonth, int remainDay) {
            super();
            this.remainMonth = remainMonth;
            this.remainDay = remainDay;
        }
    }

    /**
     * Get Remain time from current date
     * @param date - input
     * @return RemainTimeInfo
     */
    @SuppressLint("NewApi")
    public static RemainTimeInfo getRemainTime(Date date) {
        // Needed only because RemainTimeInfo is an inner class.
        DateTimeUtils dateTimeInstance = new DateTimeUtils();
        RemainTimeInfo info;
        if(date == null) {
            info = dateTimeInstance.new RemainTimeInfo(-1, -1);
        } else {
            Calendar nextCal = Calendar.getInstance();
            nextCal.setTime(date);
            // Both sides are truncated to midnight, so only calendar days count, not hours.
            removeTime(nextCal);
            Calendar currCal = Calendar.getInstance();
            removeTime(currCal);
            long diff = nextCal.getTimeInMillis() - currCal.getTimeInMillis();
            boolean negative = false;
            // For a past date the two are swapped so nextCal is always the later day. The flag
            // negative records the sign for the results below.
            if(diff < 0) {
                diff = -diff;
                Calendar tmp = currCal;
                currCal = nextCal;
                nextCal = tmp;
                negative = true;
            } 
            
            // This is the whole-year gap in months; the next line adds the month difference, e.g.
            // Jan 2024 to Mar 2025 is 12 + 2 = 14.
            int monthsBetween = Math.abs((nextCal.get(Calendar.YEAR) - currCal.get(Calendar.YEAR)) * 12);
            int diffMonth = Math.abs(nextCal.get(Calendar.MONTH) - currCal.get(Calendar.MONTH) + monthsBetween);
            // This can be negative when the later date has a smaller day of month, e.g. Mar 20 to
            // May 5 gives -15.
            int diffDay = nextCal.get(Calendar.DAY_OF_MONTH) - currCal.get(Calendar.DAY_OF_MONTH);
            // When the dates are up to twelve months apart, both years are set to 0 and the year
            // gap is no longer added to the month reading further down.
            if(diffMonth <= 12) {
                currCal.set(Calendar.YEAR, 0);
                nextCal.set(Calendar.YEAR, 0);
                monthsBetween = 0;
            }
            
            // Same month: today yields (0, 1) and five days ahead yields (0, 5). Three days back
            // yields (0, -2), since the day count is negated and then raised by one.
            if(diffMonth == 0){
                if(negative) {
                    diffDay = -diffDay;
                }
                if(diffDay <= 0) {
                    diffDay += 1; //because 1 is assumed current day
                }
                info = dateTimeInstance.new RemainTimeInfo(diffMonth, diffDay);
            } else if(diffMonth > 0) {
                // Here the later day of month is past the earlier one, e.g. Mar 10 to May 15 gives
                // (2, 5), and Jan 15 looked back from Mar 20 gives (-2, -4).
                if(diffDay > 0) {
                    if(negative) {
                        diffMonth = -Math.abs(diffMonth);
                        diffDay = -Math.abs(diffDay) + 1;  //because 1 is assumed current day
                    }
                    info = dateTimeInstance.new RemainTimeInfo(diffMonth, diffDay);
                } else {
                    // Here the later day of month is not past the earlier one, so the last month
                    // is not complete. With more than one month, one is taken off and currCal is
                    // moved to the month before nextCal, so diff covers less than a month.
                    boolean movedMonth = false;
                    if(diffMonth > 1) {
                        diffMonth--;
                        if(negative) {
                            // Going backwards, an exact day-of-month match keeps the full month
                            // count.
                            if(diffDay == 0) {
                                diffMonth++;
                            }
                        }
                        currCal.set(Calendar.MONTH, nextCal.get(Calendar.MONTH) - 1);
                        diff = nextCal.getTimeInMillis() - currCal.getTimeInMillis();
                        if(diff < 0) {
                            diff = -diff;
                        }
                        movedMonth = true;
                    }
                    
                    Calendar diffCal = Calendar.getInstance();
                    // The millisecond span is read as a date after the epoch. In UTC a 20-day span
                    // reads Jan 21, so DAY_OF_MONTH - 1 is 20 days and MONTH counts whole months.
                    diffCal.setTimeInMillis(diff);

                    int month = diffCal.get(Calendar.MONTH) + monthsBetween;
                    if(movedMonth) {
                        month = diffMonth;
                    }

                    int day = diffCal.get(Calendar.DAY_OF_MONTH) - 1;
                    int numberDayOfMonth = currCal.getActualMaximum(Calendar.DAY_OF_MONTH);
                    // Going forward from a 31-day month with equal days of month, Jan 10 to Feb 10
                    // reads month 1, day 0 and becomes (0, 31).
                    if(numberDayOfMonth == 31 && diffDay == 0 && !negative) {
                        day = 31;
                        if(month == 1) {
                            month--;
                        }
                    }
                    // Past results are negated, with the day raised by one as in the same-month
                    // case.
                    if(negative) {
                        month = -Math.abs(month);
                        day = -Math.abs(day) + 1;  //because 1 is assumed current day
                    }

                    info = dateTimeInstance.new RemainTimeInfo(month, day);
                }
            } else {
                info = dateTimeInstance.new RemainTimeInfo(-1, -1);
            }
        }
        
        return info;
    }

    /**
     * Remove time from calendar
     * @param cal
     */
    public static void removeTime(Calendar cal) {
        // This matches clearTime(Calendar) but has no null check, so cal must not be null.
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
    }

    /**
     * Moves to the Monday of the current week as the locale defines it; in a Sunday-first locale,
     * calling this on a Sunday gives the following day. Time of day is kept.
     */
    public static Calendar getMonDayOfThisWeek(Locale locale){
        Calendar c = Calendar.getInstance(locale);
        c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        return c;
    }

    /**
     * check given date is this week or not
     * @param date
     * @param locale
     * @return true if given date is this week, false otherwise
     */
    public static boolean isInCurrentWeek(Date date, Locale locale) {
        Calendar cal = Calendar.getInstance(locale);
        cal.setTime(date);
        // Week numbers and their week-based years are compared. Week numbering follows the
        // locale's first day of week.
        int inputWeek = cal.get(Calendar.WEEK_OF_YEAR);
        Calendar now = Calendar.getInstance(locale);
        int thisWeek = now.get(Calendar.WEEK_OF_YEAR);
        return (inputWeek == thisWeek) && cal.getWeekYear() == now.getWeekYear();
    }
    /**
     * Convert string to date
     * @param str
     * @param patern
     * @return
     */

    public static Date convertStringToDate(String str, String patern) {     
        Date date = null;
        // Null or empty input returns null without parsing; an unparsable string is logged and
        // also gives null.
        if (str == null || str.length() == 0) {
            return date;
        }
        try {
            // A new formatter is made per call, as SimpleDateFormat keeps mutable state and is not
            // thread-safe.
            DateFormat df = new SimpleDateFormat(patern, Locale.getDefault());
            // DateFormat.parse may stop before the end of the text, so trailing characters after a
            // match are accepted.
            date = df.parse(str);
        } catch (ParseException e) {
            Log.printStackTrace(e);
        }

        return date;
    }

    /**
     * Convert string to date
     * @param str
     * @param patern
     * @param timeZone
     * @return
     */
    public static Date convertStringToDate(String str, String patern, TimeZone timeZone) {     
        Date date = null;
        if (str == null || str.length() == 0) {
            return date;
        }
        try {
            DateFormat df = new SimpleDateFormat(patern, Locale.getDefault());
            // Fields in the text are read in the given zone, not the device default.
            df.setTimeZone(timeZone);
            date = df.parse(str);
        } catch (ParseException e) {
            Log.printStackTrace(e);
        }
        return date;
    }

    /**
     * Convert date to "yyyy/MM/dd" string
     * @param date
     * @return
     */
    public static String convertDateToSimpleString (Date date) {
        return convertDateToString(date, "yyyy/MM/dd");
    }

    /**
     * Convert Date to string
     * @param date
     * @param patern
     * @return
     */
    public static String convertDateToString(Date date, String patern) {
        String str = "";
        try {
            // A null date gives an empty string. Any failure, such as an invalid pattern, is
            // logged and also gives an empty string.
            if (date == null) {
                return str;
            }
            SimpleDateFormat dateFormat = new SimpleDateFormat(patern, Locale.getDefault());
            str = dateFormat.format(date);	
        } catch (Exception e) {
            Log.printStackTrace(e);
        }
        return str;
    }

    /**
     * Convert Date to string
     * @param date
     * @param patern
     * @param timezone
     * @return
     */

    public static String convertDateToString(Date date, String patern, TimeZone timezone) {
        String str = "";
        try {
            if (date == null) {
                return str;
            }
            SimpleDateFormat dateFormat = new SimpleDateFormat(patern, Locale.getDefault());
            // Output fields are written in the given zone.
            dateFormat.setTimeZone(timezone);
            str = dateFormat.format(date);
        } catch (Exception e) {
            Log.printStackTrace(e);
        }
        return str;
    }

   /**
    * Parse RFC3339 date
    * @param datestring The date to parse
    * @return A Date parsed from the string
    * @throws ParseException Date is not in RFC3339 format
    * @throws IndexOutOfBoundsException
    */
    public static Date parseRFC3339Date(String datestring) throws ParseException, IndexOutOfBoundsException {
        Date d = new Date();
        // datestring must not be null. Fractional seconds of any length (".SSSSSS" microseconds)
        // are cut or padded to three digits, so that SSS reads them as milliseconds.
        java.util.regex.Matcher fraction = java.util.regex.Pattern.compile("\\.(\\d+)").matcher(datestring);
        if (fraction.find()) {
            String millis = (fraction.group(1) + "00").substring(0, 3);
            datestring = datestring.substring(0, fraction.start(1)) + millis + datestring.substring(fraction.end(1));
        }
        // The trailing Z means UTC.
        if(datestring.endsWith("Z")) {
            try {
                //2013-01-01T00:00:00Z
                SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault());
                s.setTimeZone(TimeZone.getTimeZone("UTC"));
                d = s.parse(datestring);
            } catch(java.text.ParseException pe) {
                //2013-02-18T00:00:00.000000Z
                SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
                s.setTimeZone(TimeZone.getTimeZone("UTC"));
                s.setLenient(true);
                d = s.parse(datestring);
            }
        }
        else {
            try {
                // Removes the colon from a trailing offset so the Z pattern accepts it:
                // 2013-01-01T00:00:00-05:00 becomes 2013-01-01T00:00:00-0500, and +05:30 becomes
                // +0530. A string with no sign, or no ':' after it, throws
                // IndexOutOfBoundsException here.
                int sign = Math.max(datestring.lastIndexOf('+'), datestring.lastIndexOf('-'));
                String firstpart = datestring.substring(0, sign);
                String secondpart = datestring.substring(sign);
                secondpart = secondpart.substring(0, secondpart.indexOf(':')) + secondpart.substring(secondpart.indexOf(':') + 1);
                datestring = firstpart + secondpart;
                SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());
                d = s.parse(datestring);
            } catch(java.text.ParseException pe) {
                Log.printStackTrace(pe);
                // This fallback handles fractional seconds after the same colon removal; a failure
                // here propagates as ParseException.
                SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault());
                s.setLenient(true);
                d = s.parse(datestring);
            }
          
        }
        return d;
    }

    /**
     * Get current date as "yyyyMMddHHmmss" string
     * @return
     */
    public static String getCurrentDate() {
        // Uses the device default zone and locale.
        return convertDateToString(new Date(), "yyyyMMddHHmmss");
    }
    /**
     * 
     * @param dateFormat: 	
     * 		1. "yyyy/MM/dd HH:mm:ss"
     * 		2. "yyyyMMddHHmmss"
     * 		3. "yyyyMMdd"
     * @return
     */
    public static String getCurrentDate(String dateFormat) {
        return convertDateToString(new Date(), dateFormat);
    }

    /**
     * Check if date is same day
     * @param date1
     * @param date2
     * @return true if date is same day
     */

    public static boolean isSameDay(Date date1, Date date2) {
        Calendar cal1, cal2;
        boolean result = false;
        // If either date is null, the result is false.
        if (date1 != null && date2 != null) {
            cal1 = Calendar.getInstance();
            cal1.setTime(date1);

            cal2 = Calendar.getInstance();
            cal2.setTime(date2);

            result = isSameDay(cal1, cal2); 
        }
        return result;
    }

    /**
     * Check if calendar is same day
     * @param cal1
     * @param cal2
     * @return true if cal1 is same as cal2
     */

    public static boolean isSameDay(Calendar cal1, Calendar cal2) {
        boolean result = false;
        if (cal1 != null && cal2 != null) {
            // Era, year and day of year together identify a calendar day. Each calendar is read in
            // its own zone.
            result = ((cal1.get(Calendar.ERA) == cal2.get(Calendar.ERA))
                && (cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)) 
                && (cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR)));
        }

        return result;
    }

    /**
     * Check if date is in the future, ignoring milliseconds
     * @param date
     * @return
     */
    public static boolean isFuture(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // date must not be null. Milliseconds are zeroed on both sides, so a date within the
        // current second is neither future nor past.
        cal.set(Calendar.MILLISECOND, 0);
        Calendar now = Calendar.getInstance();
        now.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis() - now.getTimeInMillis() > 0;
    }

    /**
     * Check if date is in the past, ignoring milliseconds
     * @param date
     * @return
     */
    public static boolean isPast(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.MILLISECOND, 0);
        Calendar now = Calendar.getInstance();
        now.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis() - now.getTimeInMillis()	< 0;
    }

    /**
     * Check if date is today or not
     * @param date
     * @return true if the date is today, false otherwise
     */

    public static boolean isToday(Date date) {
        // A null date gives false through isSameDay.
        return isSameDay(date, Calendar.getInstance().getTime());
    }

    /**
     * Check if calendar is today or not
     * @param cal
     * @return
     */

    public static boolean isToday(Calendar cal) {
        return isSameDay(cal, Calendar.getInstance());
    }
 
    /**
     * Check date1 before date2 or not
     * @param date1
     * @param date2
     * @return true if date1 is before date2
     */

    public static boolean isBeforeDay(Date date1, Date date2) {
        Calendar cal1, cal2;
        boolean result = false;
        if (date1 != null && date2 != null) {
            cal1 = Calendar.getInstance();
            cal1.setTime(date1);

            cal2 = Calendar.getInstance();
            cal2.setTime(date2);
            
            result = isBeforeDay(cal1, cal2);
        }
        return  result;
    }

    /**
     * Check if cal1 is on an earlier day than cal2 (era, year, day of year)
     * 
     * @param cal1
     * @param cal2
     * @return
     */

    public static boolean isBeforeDay(Calendar cal1, Calendar cal2) {
        boolean result = false;
        if (cal1 != null && cal2 != null) {
            // Compares era, then year, then day of year; the same day gives false.
            if (cal1.get(Calendar.ERA) < cal2.get(Calendar.ERA)) {
                result = true;
            } else if (cal1.get(Calendar.ERA) > cal2.get(Calendar.ERA)) {
                result = false;
            } else if (cal1.get(Calendar.YEAR) < cal2.get(Calendar.YEAR)) {
                result = true;
            } else if (cal1.get(Calendar.YEAR) > cal2.get(Calendar.YEAR)) {
                result = false;
            } else if (cal1.get(Calendar.DAY_OF_YEAR) < cal2.get(Calendar.DAY_OF_YEAR)) {
                result = true;
            } else {
                result = false;
            }
        }

        return  result;
    }

    /**
     * Check date1 after date2 or not
     * 
     * @param date1
     * @param date2
     * @return
     */

    public static boolean isAfterDay(Date date1, Date date2) {
        Calendar cal1, cal2;
        boolean result = false;
        if (date1 != null && date2 != null) {
            cal1 = Calendar.getInstance();
            cal1.setTime(date1);

            cal2 = Calendar.getInstance();
            cal2.setTime(date2);
            
            result = isAfterDay(cal1, cal2);
        }
        return  result;
    }

    /**
     * Check if cal1 is on a later day than cal2 (era, year, day of year)
     * 
     * @param cal1
     * @param cal2
     * @return
     */

    public static boolean isAfterDay(Calendar cal1, Calendar cal2) {
        boolean result = false;
        if (cal1 != null && cal2 != null) {
            if (cal1.get(Calendar.ERA) < cal2.get(Calendar.ERA)) {
                result = false;
            } else if (cal1.get(Calendar.ERA) > cal2.get(Calendar.ERA)) {
                result = true;
            } else if (cal1.get(Calendar.YEAR) < cal2.get(Calendar.YEAR)) {
                result = false;
            } else if (cal1.get(Calendar.YEAR) > cal2.get(Calendar.YEAR)) {
                result = true;
            } else {
                // The same day gives false, as in isBeforeDay.
                result = cal1.get(Calendar.DAY_OF_YEAR) <= cal2.get(Calendar.DAY_OF_YEAR) ? false: true;
            }
        }

        return  result;
    }

    /**
     * Check if input date is within the next days future
     * 
     * @param date
     * @param days
     * @return
     */

    public static boolean isWithinDaysFuture(Date date, int days) {
        Calendar cal;
        boolean result = false;
        if (date == null) {
            return result;
        }

        cal = Calendar.getInstance();
        cal.setTime(date);
        result = isWithinDaysFuture(cal, days);
        return result;
    }

    /**
     * Check if input calendar is within the next days future
     * @param cal
     * @param days
     * @return true if is within the days future
     */

    public static boolean isWithinDaysFuture(Calendar cal, int days) {
        boolean result = false;
        if (cal != null) {
            Calendar today = Calendar.getInstance();
            Calendar future = Calendar.getInstance();
            // Today plus days, with the time of day kept.
            future.add(Calendar.DAY_OF_YEAR, days);
            // True from tomorrow through today + days inclusive: on the 10th with days = 3, that
            // is the 11th to the 13th. Today itself always gives false, and so does any date when
            // days is 0 or less.
            result = DateTimeUtils.isAfterDay(cal, today) 
                && !DateTimeUtils.isAfterDay(cal, future);
        }
        return result;
    }

    /**
     * Get start of the day of the given date
     * 
     * @param date
     * @return
     */

    public static Date getStart(Date date) {
        return clearTime(date);
    }

    /**
     * Clear time part of the given date
     * @param date
     * @return
     */

    public static Date clearTime(Date date) {
        Calendar c;
        if (date == null) {
            return null;
        }

        c = Calendar.getInstance();
        c.setTime(date);
        clearTime(c);
        return c.getTime();
    }

    /**
     * Clear time part of the given calendar
     * 
     * @param c
     */

    public static void clearTime(Calendar c) {
        if (c != null) {
            // HOUR_OF_DAY is set rather than HOUR, so the AM/PM field does not matter.
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
        }
    }

    /**
     * Check if date has a non-zero time part
     * @param date
     * @return
     */
    public static boolean hasTime(Date date) {
        boolean hasTime = false;
        if(date != null) {
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            // Any non-zero field counts. Exactly midnight, or a null date, gives false.
            if(c.get(Calendar.HOUR_OF_DAY) > 0) {
                hasTime = true;
            } else if(c.get(Calendar.MINUTE) > 0) {
                hasTime = true;
            } else if(c.get(Calendar.SECOND) > 0) {
                hasTime = true;
            } else if(c.get(Calendar.MILLISECOND) > 0) {
                hasTime = true;
            }
        }
        return hasTime;
    }

    /**
     * Get end of the day of the given date
     * @param date
     * @return
     */
    public static Date getEnd(Date date) {
        // Null passes through as null; fillFullTime(Date) itself has no null check.
        return date == null? null: fillFullTime(date);
    }

    /**
     * Fill data has no time (hours, minutes, seconds) with the full time
     * @param date
     * @return
     */
    public static Date fillFullTime(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        fillFullTime(c);
        return c.getTime();
    }

    /**
     * Set time of the calendar to 23:59:59.999
     * @param c
     */

    public static void fillFullTime(Calendar c) {
        // This is the last millisecond of the day, so a range ending here includes the whole day.
        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 59);
        c.set(Calendar.SECOND, 59);
        c.set(Calendar.MILLISECOND, 999);
    }

    /**
     * Get the later of two dates, ignoring nulls
     * @param d1
     * @param d2
     * @return
     */

    public static Date max(Date d1, Date d2) {
        Date result;
        if (d1 == null && d2 == null) {
            result = null;
        } else if (d1 == null) {
            result = d2;
        } else if (d2 == null) {
            result = d1;
        } else if (d1.after(d2)) {
            result = d1;
        } else {
            result = d2;
        }

        return result;
    }

    /**
     * Get the earlier of two dates, ignoring nulls
     * 
     * @param d1
     * @param d2
     * @return
     */

    public static Date min(Date d1, Date d2) {
        Date result;
        if (d1 == null && d2 == null) {
            result = null;
        } else if (d1 == null) {
            result = d2;
        } else if (d2 == null) {
            result = d1;
        } else if (d1.before(d2)) {
            result = d1;
        } else {
            result = d2;
        }

        return result;
    }

    public static String getDayTextOfWeek(Date date) {
    	return getDayTextOfWeek(date, null);
    }
    
    /**
     * Get text of day in week from date
     * @param date
     * @return result
     */
    public static String getDayTextOfWeek(Date date, SparseArray<String> dayMaps) {
        String result;
        if (date == null) {
            return null;
        }
        
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday). dayMaps is keyed by these values, and
        // a missing or empty entry falls back to the labels below.
        int dayInWeek = c.get(Calendar.DAY_OF_WEEK);
        result = null;
        if(dayMaps != null) {
        	result = dayMaps.get(dayInWeek);
        }
        
        if(TextUtils.isEmpty(result)) {
        	switch (dayInWeek) {
            case Calendar.SUNDAY:
                result = "sun";
                break;
            case Calendar.MONDAY:
                result = "mon";
                break;
            case Calendar.TUESDAY:
                result = "tue";
                break;
            case Calendar.WEDNESDAY:
                result = "wed";
                break;
            case Calendar.THURSDAY:
                result = "thu";
                break;
            case Calendar.FRIDAY:
                result = "fri";
                break;
            case Calendar.SATURDAY:
                result = "sat";
                break;
            default:
                result = null;
                break;
        }
        }
        return result;
    }

    /**
     * Get past dates from today
     * @param numberDates
     * @return
     */
    public static ArrayList<Date> getPastDatesFromToday(int numberDates) {
        Calendar calendar = Calendar.getInstance();
        return getPastDatesFromDate(calendar.getTime(), numberDates);
    }

    /**
     * Get past dates from a date
     * @param date
     * @param numberDates
     * @return
     */
    public static ArrayList<Date> getPastDatesFromDate(Date date, int numberDates) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        ArrayList<Date> mDatesList = new ArrayList<Date>();
        // The list always starts with date itself, so a numberDates of 0 or less still returns one
        // element. A value of 3 gives date, date - 1 and date - 2, with the time of day kept.
        mDatesList.add(calendar.getTime());
        for (int i = 1; i < numberDates; i++) {
            calendar.add(Calendar.DAY_OF_YEAR, -1);
            mDatesList.add(calendar.getTime());
        }
        
        return mDatesList;
    }

    /**
     * Get a past date from today
     * @param numberDates
     * @return
     */
    public static Date getPastDateFromToday(int numberDates) {
        Calendar calendar = Calendar.getInstance();
        // The time of day is kept; a negative count moves forward.
        calendar.add(Calendar.DAY_OF_YEAR, -numberDates);
        
        return calendar.getTime();
    }

    /**
     * Get future dates from today
     * @param numberDates
     * @return
     */
    public static ArrayList<Date> getFutureDatesFromToday(int numberDates) {
        Calendar calendar = Calendar.getInstance();
        return getFutureDatesFromDate(calendar.getTime(), numberDates);
    }

    /**
     * Get future date from a date
     * @param date
     * @param numberDates
     * @return
     */
    public static ArrayList<Date> getFutureDatesFromDate(Date date, int numberDates) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        ArrayList<Date> mDatesList = new ArrayList<Date>();
        // The list always starts with date itself, so a numberDates of 0 or less still returns one
        // element. A value of 3 gives date, date + 1 and date + 2.
        mDatesList.add(calendar.getTime());
        for (int i = 1; i < numberDates; i++) {
            calendar.add(Calendar.DAY_OF_YEAR, 1);
            mDatesList.add(calendar.getTime());
        }
        return mDatesList;
    }

    /**
     * Returns days count between 2 dates in real day date
     * @param date1
     * @param date2
     * @return days count
     */
    public static int getDaysBetweenDates(Date date1, Date date2) {
        int dayRound = 0;
        if(date1 != null && date2 != null){
            
            Calendar c1 = Calendar.getInstance();
            c1.setTime(date1);
            // date1 goes to the end of its day and date2 to the start, so both ends are counted.
            // Rounding to whole days drops the last millisecond and a clock change's hour: the
            // same day gives 1, date1 one day later gives 2, and date1 one day earlier gives 0.
            fillFullTime(c1);
            Calendar c2 = Calendar.getInstance();
            c2.setTime(date2);
            clearTime(c2);
            long mils1 = c1.getTimeInMillis();
            long mils2 = c2.getTimeInMillis();
            long result = mils1 - mils2;
            // 1000*60*60*24 is 86,400,000, which is within int range.
            double dayCount = (double) result /(1000*60*60*24);
            dayRound = (int) Math.round(dayCount);
            Log.d(TAG, "getDaysBetweenDates1 date1: " + c1.getTime() + ", date2: " + c2.getTime() + ", result: " + dayCount + ", afterRound: " + dayRound);
        }
        return dayRound;
    }

    /**
     * Returns days count between 2 dates in real day date
     * @param c1
     * @param c2
     * @return days count
     */
    public static int getDaysBetweenDates(Calendar c1, Calendar c2) {
        int dayRound = 0;
        if(c1 != null && c2 != null){
            // The calendars are cloned so the caller's calendars are not changed.
            Calendar newC1 = (Calendar) c1.clone();
            fillFullTime(newC1);
            
            Calendar newC2 = (Calendar) c2.clone();
            clearTime(newC2);
            
            long mils1 = newC1.getTimeInMillis();
            long mils2 = newC2.getTimeInMillis();
            long result = mils1 - mils2;
            double dayCount = (double) result /(1000*60*60*24);
            dayRound = (int) Math.round(dayCount);
            Log.d(TAG, "getDaysBetweenDates date1: " + newC1.getTime() + ", date2: " + newC2.getTime() + ", result: " + dayCount + ", afterRound: " + dayRound);
        }
        return dayRound;
    }
    
    public static boolean isYesterday(Date date){
        boolean isYesterday = false;
        Calendar yesterdayCalendar = Calendar.getInstance();
        // "Yesterday" is the calendar date in the default zone. date must not be null.
        yesterdayCalendar.add(Calendar.DAY_OF_YEAR, -1);
        
        Calendar inputCalendar = Calendar.getInstance();
        inputCalendar.setTime(date);

        if( (yesterdayCalendar.get(Calendar.YEAR) == inputCalendar.get(Calendar.YEAR))
          && (yesterdayCalendar.get(Calendar.MONTH) == inputCalendar.get(Calendar.MONTH))
          && (yesterdayCalendar.get(Calendar.DAY_OF_YEAR) == inputCalendar.get(Calendar.DAY_OF_YEAR))
        ){
            isYesterday = true;
        }
        return isYesterday;
    }

    /**
     * build date
     * @param date
     * @return
     */
    public static Date buildDate(Date date, int hour, int minute, int second) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Calendar is lenient here, so out-of-range values carry over, e.g. hour 25 gives 01:00 on
        // the next day. Milliseconds come unchanged from date.
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, second);
        return c.getTime();
    }
}
