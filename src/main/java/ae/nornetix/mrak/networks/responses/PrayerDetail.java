/*
 * Gson model of a city, country, date string and list of prayers. getPrayerList reorders the
 * stored list by clock time on every call. findUpcomingPrayer relies on that order to pick the
 * first prayer still ahead today, or else the first prayer of tomorrow. It sets nextDayPrayer on
 * the Prayer objects it inspects.
 */
package ae.nornetix.mrak.networks.responses;

import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class PrayerDetail {

    @SerializedName("city")
    private String city;

    @SerializedName("country")
    private String country;

    @SerializedName("date")
    private String date;

    @SerializedName("prayerData")
    private List<Prayer> prayerList = null;

    public String getCity() {
        return this.city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return this.country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getDate() {
        return this.date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * The sort is done in place on the stored list, so any holder of that list sees the new order.
     * A list that rejects set, such as an unmodifiable one, makes Collections.sort throw
     * UnsupportedOperationException.
     */
    public List<Prayer> getPrayerList() {
        if (this.prayerList != null) {
            // Order prayers by time of day
            Collections.sort(this.prayerList, new Comparator<Prayer>() {
                @Override
                public int compare(Prayer prayer1, Prayer prayer2) {
                    try {
                        // The English locale parses "AM"/"PM", so "12:15 AM" sorts before "05:10
                        // AM". A time that is missing or fails to parse compares equal to everything
                        // and has no fixed place in the order.
                        return new SimpleDateFormat("hh:mm a", new Locale("en")).parse(prayer1.getPrayertime())
                                .compareTo(new SimpleDateFormat("hh:mm a", new Locale("en")).parse(prayer2.getPrayertime()));
                    } catch (ParseException | NullPointerException e) {
                        return 0;
                    }
                }
            });
        }
        return this.prayerList;
    }

    public void setPrayerList(List<Prayer> prayerList) {
        this.prayerList = prayerList;
    }

    /**
     * Returns null for a null or empty list, and otherwise always a prayer.
     */
    public Prayer findUpcomingPrayer() {
        List<Prayer> prayerList = getPrayerList();
        Prayer upcomingPrayer = null;
        if (prayerList == null || prayerList.isEmpty())
            return upcomingPrayer;
        boolean needToCheckNextDay = true;
        for (int x = 0; x < prayerList.size(); x++) {
            upcomingPrayer = prayerList.get(x);
            // Cleared first so the check is made against today's date, even if an earlier call
            // left the flag true.
            upcomingPrayer.setNextDayPrayer(false);
            // Example: with prayers sorted 05:10 AM, 12:15 PM, 03:40 PM, 06:20 PM, 07:45 PM and
            // the time 4:00 PM, the first three are past, so 06:20 PM is returned with the flag
            // false.
            if (upcomingPrayer.isNextPrayer()) {
                needToCheckNextDay = false;
                break;
            }
        }
        // No prayer left today: the first prayer of tomorrow is next
        if (needToCheckNextDay) {
            // At 9:00 PM in that example nothing is ahead, so 05:10 AM is taken with the flag
            // true, which places it on tomorrow's date.
            upcomingPrayer = prayerList.get(0);
            upcomingPrayer.setNextDayPrayer(true);
        }
        return upcomingPrayer;
    }
}
