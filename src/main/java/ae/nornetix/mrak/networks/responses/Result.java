package ae.nornetix.mrak.networks.responses;

import com.google.gson.annotations.SerializedName;

public class Result {

    /**
     * Each section may be missing from the JSON and then stays null.
     */
    @SerializedName("prayerDetail")
    private PrayerDetail prayerDetail;

    @SerializedName("location")
    private Location location;

    @SerializedName("weather")
    private Weather weather;

    public PrayerDetail getPrayerDetail() {
        return this.prayerDetail;
    }

    public Location getLocation() {
        return this.location;
    }

    public Weather getWeather() {
        return this.weather;
    }
}
