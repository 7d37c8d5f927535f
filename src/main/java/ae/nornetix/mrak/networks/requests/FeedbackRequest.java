/*
 * Request body that Gson turns into the feedback call's JSON, with keys rating, comments, mobile
 * and serviceDetails; the fields are only written, through setters.
 */
package ae.nornetix.mrak.networks.requests;

import com.google.gson.annotations.SerializedName;

public class FeedbackRequest {

    /**
     * One of "happy", "neutral" or "unhappy". A null serviceDetails is left out of the JSON.
     */
    @SerializedName("rating")
    private String rating;

    @SerializedName("comments")
    private String comments;

    /**
     * Gson drops only null, so an empty mobile is still sent as "mobile":"".
     */
    @SerializedName("mobile")
    private String mobile;

    @SerializedName("serviceDetails")
    private ServiceDetail serviceDetails;

    public void setRating(String rating) {
        this.rating = rating;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setServiceDetails(ServiceDetail serviceDetails) {
        this.serviceDetails = serviceDetails;
    }
}
