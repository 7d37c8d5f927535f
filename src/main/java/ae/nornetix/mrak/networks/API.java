/*
 * Builds the Retrofit client for MRAKService: OkHttp with a body-level logging interceptor, Gson
 * for JSON, and a base URL from the system property mrak.adapters.url or the built-in default.
 * ApiController reaches it through getInstance().getService().
 */
package ae.nornetix.mrak.networks;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class API {

    private static final API ourInstance = new API();

    private MRAKService service = null;

    /**
     * Retrofit requires the trailing "/"; the service paths resolve beneath it.
     */
    private static final String BASE_URL = "https://api.sample.example/adapters/";

    private API() {

        initializeApiService();
    }

    public static API getInstance() {
        return ourInstance;
    }

    private MRAKService initializeApiService() {

        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // Logs headers and full bodies of each request and response on this client, including the
        // params field.
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(interceptor).build();


        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("mrak.adapters.url", BASE_URL))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        return retrofit.create(MRAKService.class);
    }

    public MRAKService getService() {
        return service == null ? initializeApiService() : service;
    }
}
