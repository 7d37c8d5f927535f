package ae.nornetix.mrak.networks.responses;

import com.google.gson.annotations.SerializedName;

public class Weather {

    /**
     * Temperatures come in Fahrenheit for English and in Celsius for Arabic. A missing maximum
     * stays 0.
     */
    @SerializedName("day")
    private Day day;

    @SerializedName("night")
    private Night night;

    @SerializedName("max_temp")
    private int maxTemp;

    @SerializedName("min_temp")
    private int minTemp;

    public Day getDay() {
        return this.day;
    }

    public Night getNight() {
        return this.night;
    }

    public int getMaxTemp() {
        return this.maxTemp;
    }

    public int getMinTemp() {
        return this.minTemp;
    }
}
