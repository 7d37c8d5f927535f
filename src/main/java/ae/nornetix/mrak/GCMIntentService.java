/*
 * Extends the Worklight GCM push service with a broadcast receiver that handles each incoming push
 * natively while isHandleInNative is set. For each push it shows a system notification and then
 * forwards the alert and title to the JavaScript layer. If forwarding throws, it stores the
 * notification with a timestamp in the local database instead, unless the alert is empty. The
 * alert always comes from the message props and the title from its payload.
 */
package ae.nornetix.mrak;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.worklight.androidgap.api.WL;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class GCMIntentService extends
		com.worklight.androidgap.push.GCMIntentService {

	/**
	 * Read on every broadcast; when false, the receiver ignores incoming pushes entirely.
	 */
	boolean isHandleInNative = true;

    /**
     * Capture incoming Push messages while application is in foreground
     */
    private String _message = "message";
    private String _alert = "alert";
    private String _title = "title";

    /*
     * Push notification api
     * */
    private String notificationMessage = "notification_message";
    private String notificationTitle = "notification_title";
    /**
     * Action name that JavaScript listens for; the two keys above become the field names of the
     * JSON sent with it.
     */
    private String notificationReceivedFromNative = "notification_received_from_native";


	public GCMIntentService() {
		// Set in the constructor so the receiver is in place before the first message arrives.
		setBroadcastReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
                if(isHandleInNative) {

                    com.worklight.wlclient.push.GCMIntentService.Message message = intent.getParcelableExtra(_message);
                    // optString gives an empty string for an absent key, so alert and title are
                    // empty rather than null when the key is missing.
                    String alert = message.getProps().optString(_alert);
                    String title = message.getPayload().optString(_title);

                    //native notification
                    Notify(title, alert);
                    // The database write below runs only when forwarding to JavaScript fails.
                    try {
                        //hybrid notification
                        notificationToHybrid(message);
                    } catch (Exception e) {
                        DatabaseHandler db = new DatabaseHandler(GCMIntentService.this);
                        // The same 24-hour form that mRAK reads back.
                        String date = new SimpleDateFormat(
                                "dd-MM-yyyy HH:mm:ss").format(new Date());
                        // An empty alert is never stored.
                        if (!alert.equalsIgnoreCase("")) {
                            db.addNotification(new PushNotification(title, alert,
                                    date));
                        }
                    }
                }
			}
		});
	}

	public void Notify(String title, String notificationMessage) {
		/** Get Notification Manager */
		final NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		/** Enables launching the application's main activity */
		final Intent intent = new Intent(this, mRAK.class);
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		/** Wrap in a pending intent */
		final PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
				0);

		final Notification.Builder builder = new Notification.Builder(this);
		// With a title, it shows the title over the alert text; with an empty title, the alert
		// becomes the title line and no content text is set.
		if(!title.equalsIgnoreCase("")) {
			builder.setContentTitle(title);
			builder.setContentText(notificationMessage);
		}
		else {
			builder.setContentTitle(notificationMessage);
		}

		builder.setSmallIcon(getNotificationIcon());
		builder.setContentIntent(pendingIntent);

		builder.build();
		Notification myNotification = builder.getNotification();
		// The notification is dismissed when the user taps it.
		myNotification.flags |= Notification.FLAG_AUTO_CANCEL;

		// A fixed ID means each new push replaces the previous notification instead of stacking.
		final int NOTIFICATION_ID = 9999;

		notificationManager.notify(NOTIFICATION_ID, myNotification);
	}

    private int getNotificationIcon() {
        // API 21 and above use the push_distinct drawable; older versions use push.
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.push_distinct : R.drawable.push;
    }

    /*
    * Native notification to hybrid
    * */
    private void notificationToHybrid(com.worklight.wlclient.push.GCMIntentService.Message message) {
        //hybrid notification
        JSONObject options = new JSONObject();
        try {
            String notificationMessageVal = message.getProps().optString(_alert);
            String notificationTitleVal = message.getPayload().optString(_title);
            options.put(notificationMessage, notificationMessageVal);
            options.put(notificationTitle, notificationTitleVal);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sent even if filling options failed, so JavaScript may receive an incomplete object.
        WL.getInstance().sendActionToJS(notificationReceivedFromNative, options);
    }
}
