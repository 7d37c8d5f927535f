/*
 * Gson model of one prayer's name and its clock time as an "hh:mm a" string, plus a nextDayPrayer
 * flag that PrayerDetail.findUpcomingPrayer sets. isNextPrayer and differenceWithCurrentTime place
 * the time on today's date, or on tomorrow's when the flag is set, through
 * DateAndTimeUtil.getPrayerTimeAsDate, and compare it with the current moment.
 */
package ae.nornetix.mrak.networks.responses;

import ae.nornetix.mrak.utils.DateAndTimeUtil;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

public class Prayer {

    @SerializedName("prayername")
    private String prayername;

    @SerializedName("prayertime")
    private String prayertime;

    private boolean nextDayPrayer = false;

    public String getPrayername() {
        return this.prayername;
    }

    public void setPrayername(String prayername) {
        this.prayername = prayername;
    }

    public String getPrayertime() {
        return this.prayertime;
    }

    public void setPrayertime(String prayertime) {
        this.prayertime = prayertime;
    }

    public boolean isNextDayPrayer() {
        return nextDayPrayer;
    }

    public void setNextDayPrayer(boolean nextDayPrayer) {
        this.nextDayPrayer = nextDayPrayer;
    }

    /**
     * True only when the prayer moment is strictly after now; a time equal to now, already passed,
     * missing or unparseable gives false.
     */
    public boolean isNextPrayer() {
        if (this.prayertime == null || this.prayertime.isEmpty())
            return false;
        if (DateAndTimeUtil.getCurrentDateInGregorian() == null ||
                DateAndTimeUtil.getPrayerTimeAsDate(prayertime, nextDayPrayer) == null)
            return false;
        else if (DateAndTimeUtil.getCurrentDateInGregorian().before(DateAndTimeUtil.getPrayerTimeAsDate(prayertime, nextDayPrayer)))
            return true;
        return false;
    }

    /**
     * Milliseconds, positive when the prayer is ahead: at exactly 10:00 AM, "12:15 PM" today gives
     * 8,100,000 (2 h 15 min). A missing or unparseable time gives 0.
     */
    public long differenceWithCurrentTime(Context context) {
        long difference = 0;
        if (this.prayertime == null || this.prayertime.isEmpty())
            return difference;
        if (DateAndTimeUtil.getCurrentDateInGregorian() == null ||
                DateAndTimeUtil.getPrayerTimeAsDate(prayertime, nextDayPrayer) == null)
            return difference;
        else
            return DateAndTimeUtil.getPrayerTimeAsDate(prayertime, nextDayPrayer).getTime() -
                    DateAndTimeUtil.getCurrentDateInGregorian().getTime();
    }

    /**
     * Zero becomes "00", but other values are not padded: 5 gives "5" and 12 gives "12".
     */
    public String getHours(int hours, Context context) {
        if (hours == 0)
            return "00";
        return hours + "";
    }

    public String getMinutes(int minutes, Context context) {
        if (minutes == 0)
            return "00";
        return minutes + "";
    }
}
