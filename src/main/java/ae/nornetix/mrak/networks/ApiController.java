/*
 * Sends feedback text to the server as an asynchronous POST through the service from API. One
 * overload enqueues the call with a callback that only logs whether a body came back. The other
 * hands the result to a callback the caller supplies. Both return at once, before any reply
 * arrives.
 */
package ae.nornetix.mrak.networks;

import ae.nornetix.mrak.networks.responses.FeedbackResponse;

import android.util.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ApiController {

    public static final String TAG = ApiController.class.getSimpleName();

    private static final ApiController ourInstance = new ApiController();

    public static ApiController getInstance() {
        return ourInstance;
    }

    private ApiController() {
    }

    public void callFeedbackApi(String params) {
        getApiService().callFeedbackApi(params).enqueue(new Callback<FeedbackResponse>() {
            @Override
            public void onResponse(Call<FeedbackResponse> call, Response<FeedbackResponse> response) {
                // Retrofit gives a null body for non-2xx HTTP replies, so server errors land in
                // the else branch rather than in onFailure.
                if (response != null && response.body() != null) {
                    Log.d(TAG, "Api worked.");
                } else {
                    Log.d(TAG, "Api didn't work in else clause.");
                }
            }

            @Override
            public void onFailure(Call<FeedbackResponse> call, Throwable t) {
                Log.d(TAG, "Api didn't work in failure method.");
            }
        });
    }

    public void callFeedbackApi(String params, Callback<FeedbackResponse> feedbackResponseCallback) {
        getApiService().callFeedbackApi(params).enqueue(feedbackResponseCallback);
    }

    private MRAKService getApiService() {
        return API.getInstance().getService();
    }
}
