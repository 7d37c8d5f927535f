/*
 * Static helpers for the current moment and for clock-time strings. getPrayerTimeAsDate joins
 * today's or tomorrow's date with an "hh:mm a" time, which Prayer compares with
 * getCurrentDateInGregorian. The display helpers format today's date in the Umm al-Qura Hijri and
 * Gregorian calendars, in the locale named by CommonUtilities.appLanguage.
 */
package ae.nornetix.mrak.utils;

import ae.nornetix.mrak.CommonUtilities;

import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateAndTimeUtil {

    /**
     * Returns 0 for a null, empty or unparseable time.
     */
    public static long convertTimeMillis(String time) {
        if (time == null || time.isEmpty())
            return 0;
        long timeInMilliseconds;
        // With only time fields, the parsed date falls on the epoch day in the default time zone,
        // so "01:30 AM" gives 5,400,000 only when that zone is UTC. AM/PM markers are read in the
        // device's default locale.
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
        try {
            Date date = sdf.parse(time);
            timeInMilliseconds = date.getTime();
            System.out.println("Date in milli :: " + timeInMilliseconds);
            return timeInMilliseconds;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static long getCurrentTimeInMillis() {
        return System.currentTimeMillis();
    }

    public static Date getPrayerTimeAsDate(String time, boolean nextDayPrayer) {
        if (time == null || time.isEmpty())
            return null;
        Date prayerTime = null;
        try {
            int year = Calendar.getInstance().get(Calendar.YEAR);
            // Calendar.MONTH counts from 0, hence the +1 to match MM in the pattern.
            int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
            int date = Calendar.getInstance().get(Calendar.DATE);
            if (nextDayPrayer)
                date += 1;
            String dateAndTime = year + "-" + month + "-" + date + " " + time;
            // The English locale lets "AM"/"PM" parse whatever the device language.
            prayerTime = new SimpleDateFormat("yyyy-MM-dd hh:mm a", new Locale("en")).parse(dateAndTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return prayerTime;
    }

    /**
     * Needs a non-null CommonUtilities.appLanguage; the month name comes out in that language,
     * after the day and before the year.
     */
    public static String getTodayDateInHijri() {
        String hijriDate;
        Locale locale = new Locale(CommonUtilities.appLanguage.toLowerCase());
        UmmalquraCalendar ummalquraCalendar = new UmmalquraCalendar(locale);
        int year = ummalquraCalendar.get(Calendar.YEAR);
        String currentMonth = ummalquraCalendar.getDisplayName(Calendar.MONTH, Calendar.LONG_FORMAT, locale);
        int currentDay = ummalquraCalendar.get(Calendar.DAY_OF_MONTH);
        hijriDate = currentDay + " " + currentMonth + " " + year;
        return hijriDate;
    }

    public static String getTodayDateInGregorian() {
        Locale locale = new Locale(CommonUtilities.appLanguage.toLowerCase());
        SimpleDateFormat df = new SimpleDateFormat("dd MMMM yyyy", locale);
        if (getCurrentDateInGregorian() != null)
            return df.format(getCurrentDateInGregorian());
        return "";
    }

    public static Date getCurrentDateInGregorian() {
        Calendar calendar = Calendar.getInstance();
        return calendar.getTime();
    }

    /**
     * Returns 0 to 23.
     */
    public static int getHourOfDay() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }
}
