// Stand-in for the IBM Worklight client's push message holder, written for this project from its
// callers (called members only): only the nested Message is used.
package com.worklight.wlclient.push;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class GCMIntentService {

    private GCMIntentService() {
    }

    public static class Message implements Parcelable {

        private final JSONObject props;
        private final JSONObject payload;

        public Message(JSONObject props, JSONObject payload) {
            this.props = props;
            this.payload = payload;
        }

        public JSONObject getProps() {
            return props;
        }

        public JSONObject getPayload() {
            return payload;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(props.toString());
            dest.writeString(payload.toString());
        }

        public static final Creator<Message> CREATOR = new Creator<Message>() {
            @Override
            public Message createFromParcel(Parcel in) {
                try {
                    return new Message(new JSONObject(in.readString()), new JSONObject(in.readString()));
                } catch (JSONException e) {
                    throw new IllegalArgumentException(e);
                }
            }

            @Override
            public Message[] newArray(int size) {
                return new Message[size];
            }
        };
    }
}
