package ae.nornetix.mrak.helpers;

import ae.nornetix.mrak.networks.API;
import ae.nornetix.mrak.networks.responses.Result;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Asks the adapters server for the prayer times, place and weather at a location. The listener is
 * called on the main thread.
 */
public class PrayerAndWeatherApiHelper {

    public interface PrayerTimeHelperListener {
        void onSuccess(Result result);
        void onFailure(String error);
    }

    private static final PrayerAndWeatherApiHelper ourInstance = new PrayerAndWeatherApiHelper();

    public static PrayerAndWeatherApiHelper getInstance(Context context) {
        return ourInstance;
    }

    private PrayerAndWeatherApiHelper() {
    }

    /**
     * Like the feedback call, the payload is a one-element JSON array in the "params" field.
     */
    public void callPrayerTimeApi(String language, String latitude, String longitude, final PrayerTimeHelperListener listener) {
        JsonObject request = new JsonObject();
        request.addProperty("language", language);
        request.addProperty("latitude", latitude);
        request.addProperty("longitude", longitude);
        JsonArray params = new JsonArray();
        params.add(request);

        API.getInstance().getService().callPrayerAndWeatherApi(params.toString()).enqueue(new Callback<Result>() {
            @Override
            public void onResponse(Call<Result> call, Response<Result> response) {
                if (response.body() != null) {
                    listener.onSuccess(response.body());
                } else {
                    listener.onFailure("HTTP " + response.code());
                }
            }

            @Override
            public void onFailure(Call<Result> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });
    }
}
