package ae.nornetix.mrak.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    /**
     * Returns true while the connection is still being set up, so traffic may not flow yet. It
     * returns false when the service or the active network is missing.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        //We need to verify whether Active Network Type is enabled and if is it connecting or not
        if (connectivityManager != null) {
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
                // connected to the internet
                return true;
            }
        }
        return false;
    }
}
