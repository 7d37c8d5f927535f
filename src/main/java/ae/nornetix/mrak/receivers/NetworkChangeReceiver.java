/*
 * On each broadcast it receives, it checks connectivity through NetworkUtil. With a network, it
 * sends the local action ae.nornetix.mrak.action.CONNECTIVITY so in-app listeners can react;
 * without one, it clears the result held in LocalStore.
 */
package ae.nornetix.mrak.receivers;

import ae.nornetix.mrak.helpers.LocalStore;
import ae.nornetix.mrak.utils.NetworkUtil;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {

        if (NetworkUtil.isNetworkAvailable(context)) {

            //network available
            Intent i = new Intent("ae.nornetix.mrak.action.CONNECTIVITY");
            // Local broadcasts reach only receivers registered in this app's process.
            LocalBroadcastManager.getInstance(context).sendBroadcast(i);

        } else {
            //network not available
            LocalStore.getInstance().setResult(null);
        }
    }
}
