/*
 * Gson model of a text phrase and two integers, pop and temp, read from the keys phrase_32char,
 * pop and temp; Night has the same shape.
 */
package ae.nornetix.mrak.networks.responses;

import com.google.gson.annotations.SerializedName;

public class Day {

    @SerializedName("phrase_32char")
    private String phrase32char;

    /**
     * A missing key leaves the int at 0, which can't be told apart from a real 0.
     */
    @SerializedName("pop")
    private int pop;

    @SerializedName("temp")
    private int temp;

    public String getPhrase32char() {
        return this.phrase32char;
    }

    public void setPhrase32char(String phrase32char) {
        this.phrase32char = phrase32char;
    }

    public int getPop() {
        return this.pop;
    }

    public void setPop(int pop) {
        this.pop = pop;
    }

    public int getTemp() {
        return this.temp;
    }

    public void setTemp(int temp) {
        this.temp = temp;
    }
}
