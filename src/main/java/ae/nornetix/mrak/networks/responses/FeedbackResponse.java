package ae.nornetix.mrak.networks.responses;

import com.google.gson.annotations.SerializedName;

public class FeedbackResponse {

    /**
     * True when the feedback was accepted; otherwise message says why.
     */
    @SerializedName("messageStatus")
    private boolean messageStatus;

    @SerializedName("message")
    private String message;

    public boolean isMessageStatus() {
        return this.messageStatus;
    }

    public String getMessage() {
        return this.message;
    }
}
