package ae.nornetix.mrak.networks.responses;

import com.google.gson.annotations.SerializedName;

public class Location {

    /**
     * The city or emirate name and the country name, both in the requested language.
     */
    @SerializedName("state")
    private String state;

    @SerializedName("country")
    private String country;

    public String getState() {
        return this.state;
    }

    public String getCountry() {
        return this.country;
    }
}
