/*
 * Declares two form-encoded POST endpoints relative to API's base URL; each sends one string as
 * the form field "params", and Gson maps the JSON reply to the return type.
 */
package ae.nornetix.mrak.networks;

import ae.nornetix.mrak.networks.responses.FeedbackResponse;
import ae.nornetix.mrak.networks.responses.Result;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface MRAKService {

    @FormUrlEncoded
    @POST("FeedbackService/postFeedback")
    Call<FeedbackResponse> callFeedbackApi(@Field("params") String params);

    @FormUrlEncoded
    @POST("PrayerWeatherService/getPrayerAndWeather")
    Call<Result> callPrayerAndWeatherApi(@Field("params") String params);
}
