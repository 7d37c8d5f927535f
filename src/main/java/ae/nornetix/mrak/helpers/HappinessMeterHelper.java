/*
 * Singleton that reacts to a JSON message asking for the feedback view. When the object's
 * serviceName value equals ACTION_SHOW_FEEDBACK, ignoring case, and the activity is the mRAK
 * activity, it opens that activity's feedback view on the UI thread.
 */
package ae.nornetix.mrak.helpers;

import ae.nornetix.mrak.mRAK;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

public class HappinessMeterHelper {

    private static final HappinessMeterHelper ourInstance = new HappinessMeterHelper();

    public static HappinessMeterHelper getInstance() {
        return ourInstance;
    }

    private HappinessMeterHelper() {
    }

    /**
     * Messages without the serviceName key, with another value, or coming from a different
     * activity type are ignored without error.
     */
    public void feedbackServiceNameProcess(final Activity activity, JSONObject jObj) {
        try {
            if(jObj.has(Constants.SERVICE_NAME)) {
                String serviceName = jObj.getString(Constants.SERVICE_NAME);
                if(serviceName != null) {
                    if(serviceName.equalsIgnoreCase(Constants.ACTION_SHOW_FEEDBACK) &&
                            activity instanceof mRAK) {
                        // Posting to the UI thread lets showFeedbackView touch views safely
                        // whatever thread called this method.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mRAK mRAKActivity = (mRAK)activity;
                                mRAKActivity.showFeedbackView();
                            }
                        });
                    }
                }

            }
        } catch(JSONException e) {
            e.printStackTrace();
        }
    }
}
