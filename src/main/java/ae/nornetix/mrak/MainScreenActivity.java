/*
 * MainScreenActivity is the native home screen that sits between the hybrid JavaScript layer,
 * reached through WL, and the activity that started it. On create it shows the home and
 * notification fragments, forwards stored push notifications to JavaScript and then deletes them.
 * A user choice, such as a service picked on the screen or in MoreActivity, goes back to the
 * caller as a RESULT_OK intent and the screen finishes. Location work runs through one lazily
 * built LocationManagerV3 whose callbacks write the location, or clear it and the cached Result,
 * in the shared LocalStore singleton. When a fix arrives, HomePageFragment is asked to fetch
 * prayer and weather data. Receivers are registered in onResume and removed in onPause, so
 * broadcasts are handled only while the screen is in the foreground.
 */
package ae.nornetix.mrak;

import ae.nornetix.mrak.activities.MoreActivity;
import ae.nornetix.mrak.helpers.LocalStore;
import ae.nornetix.mrak.helpers.LocationManagerV3;
import ae.nornetix.mrak.networks.responses.Result;
import ae.nornetix.mrak.receivers.NetworkChangeReceiver;
import ae.nornetix.mrak.utils.DialogUtil;
import ae.nornetix.mrak.utils.NetworkUtil;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.worklight.androidgap.api.WL;

import org.json.JSONException;
import org.json.JSONObject;

public class MainScreenActivity extends BaseActivityNew {

    /**
     * Serves two uses: the request code for MoreActivity in onActivityResult, and the permission
     * request code passed on to the location manager in onRequestPermissionsResult.
     */
    public static final int REQUEST_CODE = 2;
    /**
     * Static, so after this instance finishes it still refers to the last instance whose onCreate
     * reached that point.
     */
    public static Activity activityInstanceMainScreenActivity;
    DatabaseHandler db;
    /**
     * A new receiver is created on each onResume and unregistered in the following onPause.
     */
    private BroadcastReceiver connectivityBroadcastReceiver = null;
    /**
     * Null means no lookup is running or pending, and the next locationProcess builds and starts a
     * new manager.
     */
    private LocationManagerV3 locationManager = null;
    /**
     * Handles two local actions: "custom-event-name" finishes this screen with the due-payments
     * service as its result, and the connectivity action retries locationProcess, which does
     * nothing while offline or while a manager exists.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent != null) {
                if (intent.getAction() != null) {
                    switch (intent.getAction()) {
                        case "custom-event-name":
                            sendActionToHybrid(getString(R.string.param_search_duepayments));
                            break;
                        case "ae.nornetix.mrak.action.CONNECTIVITY":
                            locationProcess();
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    };

    public MainScreenActivity() {
        super(R.string.app_name);
    }

    public LocationManagerV3 getLocationManager() {
        return locationManager;
    }

    public void setLocationManager(LocationManagerV3 locationManager) {
        this.locationManager = locationManager;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Runs before super.onCreate. If mRAK.activityInstanceMRAK is null the app is relaunched and
        // the process exits, so nothing below runs.
        checkActivityAlive();
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window content out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        db = DatabaseHandler.getInstance(this);

        if (getIntent() != null && getIntent().getExtras() != null) {

            if (getIntent().getExtras().containsKey("themeBackgroundImage")) {
                // The extra must be a decimal string, because a null or non-numeric value makes
                // parseInt throw and onCreate fails.
                CommonUtilities.appTheme = Integer.parseInt(getIntent().getStringExtra("themeBackgroundImage"));
            }

            if (getIntent().getExtras().containsKey("nameParam")) {
                CommonUtilities.appLanguage = getIntent().getStringExtra("nameParam");
            }

            // These two flags are reset whenever the intent has any extras, even when neither
            // known key is present.
            CommonUtilities.footerFlag = true;
            CommonUtilities.keyboardFlag = false;
        }

        final ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.actionbar_layout);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setIcon(getResources().getDrawable(R.drawable.shape_dummy_bg_white));
        }

        setContentView(R.layout.content_frame);

        HomePageFragment homePageFragment = new HomePageFragment();
        // The tag lets updatePrayerAndWeatherUI and the location callback find this fragment
        // later. commit only schedules the transaction, so the fragment cannot be found until it
        // has run.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, homePageFragment, HomePageFragment.TAG).commit();
        getSupportFragmentManager().beginTransaction().replace(R.id.notification_frame, new NotificationFragment()).commit();

        // Stored notifications must be sent to JavaScript before the table is cleared below. Any
        // exception is swallowed so that the deletion and the rest of onCreate still run.
        try {
            fetchFromDatabase();
        } catch (Exception e) {
        }

        db.deletePushNotification();
        activityInstanceMainScreenActivity = this;

        // The flag is cleared on both branches, so one request opens MoreActivity at most once,
        // and its reply comes back through onActivityResult.
        if (LocalStore.getInstance().isMoreClickedFromMRAK()) {
            LocalStore.getInstance().setMoreClickedFromMRAK(false);
            Intent intent = new Intent(this, MoreActivity.class);
            startActivityForResult(intent, REQUEST_CODE);
        } else {
            LocalStore.getInstance().setMoreClickedFromMRAK(false);
        }

        try {
            // A builder with nothing enabled yields a VM policy with no checks, which replaces
            // whatever policy was active before.
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        } catch (Exception e) {
            System.out.println("StrictMode Exception is: " + e.getMessage());
        }

        // A lookup starts only when no cached Result exists and the language is unchanged.
        // Otherwise onResume either redraws from the cache or, after a language change, rebuilds
        // the manager.
        if (!LocalStore.getInstance().isLanguageChanged() && LocalStore.getInstance().getResult() == null) {
            locationProcess();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerBroadcasts();
        // Checked on every resume as well as on create, so a return after the launcher activity
        // has gone relaunches the app and exits.
        checkActivityAlive();
        overridePendingTransition(R.anim.fade_in, 0);
        NotificationFragment.notifydatasetchanged(this);
        // Runs after the receivers are registered, so a connectivity broadcast can also trigger
        // locationProcess.
        updatePrayerAndWeatherUI();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The MoreActivity reply is matched on its extras in this order: login_smartpass, login,
        // open_dashboard, open_payment_history. The first key found wins. Any other extras are
        // passed up unchanged as this screen's own result, and null data leaves the screen open.
        if (requestCode == REQUEST_CODE) {

            if (data != null) {
                if (data.getExtras().containsKey("login_smartpass")) {
                    loginWithSmartPassProcess();
                    this.finish();
                    overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                } else if (data.getExtras().containsKey("login")) {
                    loginProcess();
                    this.finish();
                    overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                } else if (data.getExtras().containsKey("open_dashboard")) {
                    sendActionToHybrid(getString(R.string.param_dashboard));
                    // sendActionToHybrid has already called finish, but execution continues, so
                    // the footer position is still updated.
                    CommonUtilities.footerClickPosition = 2;
                } else if (data.getExtras().containsKey("open_payment_history")) {
                    sendActionToHybrid(getString(R.string.param_payment_history));
                    CommonUtilities.footerClickPosition = 4;
                } else {
                    MainScreenActivity.this.setResult(Activity.RESULT_OK, data);
                    this.finish();
                    overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                }
            }
        } else if (requestCode == 1) {
            if (locationManager != null) {
                locationManager.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // The location permission answer goes to the manager only while it exists, then falls
            // through to the super call below.
            case REQUEST_CODE:
                if (locationManager != null) {
                    locationManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
                break;
            case CommonUtilities.MY_PERMISSIONS_REQUEST_CALL_PHONE:
                // An empty grantResults array, as after a cancelled prompt, counts as a denial and
                // no call is placed.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(Intent.ACTION_CALL,
                            Uri.parse("tel:" + CommonUtilities.emergencyNum));
                    // ACTION_CALL needs CALL_PHONE, so the permission is checked again right
                    // before the call starts.
                    if(ActivityCompat.checkSelfPermission(MainScreenActivity.this, "android.permission.CALL_PHONE")!= PackageManager.PERMISSION_GRANTED){
                        return;
                    }
                    startActivity(intent);
                }
                // The call permission code returns without reaching super.onRequestPermissionsResult.
                return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {

        // The overlay frames are checked in a fixed order: feedback, emergency, then feedback
        // success. Only the first visible one is hidden, and the footer is reset to position 1.
        // The action bar is shown again only for the two feedback frames. With no overlay visible,
        // Back asks to close the app.
        if (HomePageFragment.feedbackFrameLayout.getVisibility() == View.VISIBLE) {
            if (getActionBar() != null) {
                getActionBar().show();
            }
            HomePageFragment.feedbackFrameLayout.setVisibility(View.INVISIBLE);
            CommonUtilities.footerClickPosition = 1;
            HomePageFragment.selectFooterSelected();
        } else if (HomePageFragment.emergencyFrameLayout.getVisibility() == View.VISIBLE) {
            HomePageFragment.emergencyFrameLayout.setVisibility(View.INVISIBLE);
            CommonUtilities.footerClickPosition = 1;
            HomePageFragment.selectFooterSelected();
        } else if (HomePageFragment.feedbackSuccessFrameLayout.getVisibility() == View.VISIBLE) {
            if (getActionBar() != null) {
                getActionBar().show();
            }
            HomePageFragment.feedbackSuccessFrameLayout.setVisibility(View.INVISIBLE);
            CommonUtilities.footerClickPosition = 1;
            HomePageFragment.selectFooterSelected();
        } else {
            alertCloseApplication(MainScreenActivity.this);
        }
    }

    @Override
    protected void onPause() {
        // Receivers are removed before super.onPause, matching the registration in onResume, so
        // each resume and pause pair adds and removes exactly one set.
        unregisterBroadcasts();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Stopped so no live fix arrives after the screen is gone, and cleared so the next
        // locationProcess builds a new manager.
        if (locationManager != null) {
            locationManager.stopLocationUpdates();
        }
        locationManager = null;
        super.onDestroy();
    }

    private void registerBroadcasts() {
        // Both local actions share one receiver instance, registered once per filter.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver,
                new IntentFilter("custom-event-name"));
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver,
                new IntentFilter("ae.nornetix.mrak.action.CONNECTIVITY"));
        connectivityBroadcastReceiver = new NetworkChangeReceiver();
        IntentFilter filter = new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION);
        // The system connectivity receiver is registered on this activity, so it must be
        // unregistered before the activity is destroyed.
        registerReceiver(connectivityBroadcastReceiver, filter);
    }

    private void unregisterBroadcasts() {
        unregisterReceiver(connectivityBroadcastReceiver);
        // LocalBroadcastManager removes every filter registered for this receiver, so both actions
        // are dropped by this one call.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
    }

    //handle permission denied event
    private void showRationale() {
        // Only the positive button asks for the permission again, and only if the manager still
        // exists. Any other button does nothing more.
        DialogUtil.enableLocation(this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE && locationManager != null) {
                    locationManager.startLocationPermissionRequest();
                }
            }
        });
    }

    /**
     * SMARTPASS SDK
     **/
    private void shareSmartPassIdentity() {

        Intent intent = getIntent();
        // Only an ACTION_VIEW launch is handled. The URI host is sent to JavaScript as "uriData"
        // under the "smartpass" action. A URI without a host makes put receive null, which leaves
        // the key out, so an empty object is sent.
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri uri = intent.getData();
            System.out.println("uri data uis,\t" + uri);
            JSONObject jsonObject = new JSONObject();

            if (uri != null) {

                String host = uri.getHost();

                System.out.println("intent host value is " + host);

                try {
                    System.out.println("Executing try block-->");
                    jsonObject.put("uriData", host);
                } catch (JSONException e) {
                    System.out.println("Executing try block-->" + e);
                    e.printStackTrace();
                }
                WL.getInstance().sendActionToJS("smartpass", jsonObject);
            }
        }
    }

    private void checkActivityAlive() {
        if (mRAK.activityInstanceMRAK == null) {
            // Starts the launcher activity with CLEAR_TOP and then ends the process. The relaunch
            // request is handed to the system before System.exit runs.
            Intent launchIntent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(launchIntent);
            System.exit(0);
        }
    }

    private void fetchFromDatabase() {
        Log.d("Reading: ", "Reading all notifications..");
        // Each stored notification becomes its own "notification_received_from_bg" action, in the
        // order the database returns them.
        for (PushNotification pushNotification : db.getAllPushNotification()) {
            notificationToHybrid(pushNotification.getTitle(), pushNotification.getContent(), pushNotification.getDateTime());
        }
    }

    private void notificationToHybrid(String title, String message, String timeStamp) {

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("notification_message", message);
            jsonObject.put("notification_title", title);
            jsonObject.put("notification_date", timeStamp);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        WL.getInstance().sendActionToJS("notification_received_from_bg", jsonObject);
    }

    // prompt user before exit the application
    private void alertCloseApplication(final Context context) {

        // The dialog is themed with popup_theme by wrapping the given context.
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.popup_theme));
        String closeMessage, yesString, noString;

        // Any language other than "en", ignoring case, gets the Arabic strings. appLanguage must
        // not be null here.
        if (CommonUtilities.appLanguage.equalsIgnoreCase("en")) {
            closeMessage = getString(R.string.alert_closemessage_en);
            yesString = getString(R.string.alert_yes_en);
            noString = getString(R.string.alert_no_en);
        } else {
            closeMessage = getString(R.string.alert_closemessage_ar);
            yesString = getString(R.string.alert_yes_ar);
            noString = getString(R.string.alert_no_ar);
        }

        // Set the title of Alert Dialog
        builder.setTitle("mRAK");
        // Set the message of Alert Dialog
        builder.setMessage(closeMessage).setCancelable(
                false)
                // Set the Yes label of Alert Dialog
                .setPositiveButton(yesString,
                        new DialogInterface.OnClickListener() {
                            // Yes finishes both activities and exits the process.
                            // activityInstanceMRAK must still be set.
                            public void onClick(final DialogInterface dialog,
                                                final int id) {


                                // If user clicks Yes, exit application
                                mRAK.activityInstanceMRAK.finish();
                                MainScreenActivity.this.finish();
                                System.exit(0);
                            }
                        })

                // Set the No label of Alert Dialog
                .setNegativeButton(noString,
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog,
                                                final int id) {

                                // If user clicks No, cancel the dialog
                                dialog.cancel();


                            }
                        });
        // Create an Alert Dialog consisting of Yes and No labels
        final AlertDialog alertDialog = builder.create();
        // Display the Alert Dialog
        alertDialog.show();
    }

    /**
     * Uses the same "smartpass" action as a deep link, but with the fixed uriData
     * "smartpass.login".
     */
    public void loginWithSmartPassProcess() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uriData", "smartpass.login");

            WL.getInstance().sendActionToJS("smartpass", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The param_mrak_login string is used both as the JavaScript action name and as the uriData
     * value.
     */
    public void loginProcess() {
        try {

            JSONObject jsonObject = new JSONObject();

            jsonObject.put("uriData", getString(R.string.param_mrak_login));

            WL.getInstance().sendActionToJS(getString(R.string.param_mrak_login), jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other JavaScript senders, this does not call WL. It returns the service and
     * current language as a JSON string in the "serviceName" extra of a RESULT_OK result, then
     * finishes, so the calling activity acts on the request.
     */
    private void sendActionToHybrid(String value) {

        JSONObject jsonObj = new JSONObject();

        try {
            jsonObj.put("service", value);
            jsonObj.put("language", CommonUtilities.appLanguage);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Intent intent = new Intent();
        intent.putExtra("serviceName", jsonObj.toString());
        MainScreenActivity.this.setResult(Activity.RESULT_OK, intent);
        MainScreenActivity.this.finish();
    }

    private void updatePrayerAndWeatherUI() {
        // After a language change the cached Result is not reused. The manager reference is
        // dropped so that locationProcess builds a fresh one. The flag is not reset here, so every
        // resume repeats this while it stays set. Without a change, a cached Result redraws the
        // home fragment, and with no cache nothing happens.
        if (!LocalStore.getInstance().isLanguageChanged()) {
            Result result = LocalStore.getInstance().getResult();
            if (result != null) {
                Fragment currentFragment = getSupportFragmentManager().findFragmentByTag(HomePageFragment.TAG);
                if (currentFragment instanceof HomePageFragment) {
                    final HomePageFragment homePageFragment = (HomePageFragment) currentFragment;
                    homePageFragment.handleApiResult(result, false);
                }
            }
        } else {
            locationManager = null;
            locationProcess();
        }
    }

    public void locationProcess() {
        // Offline, no manager is created, so a later connectivity broadcast or resume can retry.
        if(!NetworkUtil.isNetworkAvailable(this)) {
            return;
        }
        // An existing manager means a lookup is already running or finished, so at most one is
        // started per manager.
        if (locationManager == null) {
            locationManager = new LocationManagerV3(MainScreenActivity.this, new LocationManagerV3.OnLocationManagerListener() {
                @Override
                public void onShowPermissionRationale() {
                    showRationale();
                }

                @Override
                public void onPermissionsDenied() {
                    // Denial of permission, denial of settings, and errors all clear both the
                    // location and the cached Result. The next onCreate then sees no Result and
                    // tries again.
                    LocalStore.getInstance().setLocation(null);
                    LocalStore.getInstance().setResult(null);
                }

                @Override
                public void onLocationSettingsDenied() {
                    LocalStore.getInstance().setLocation(null);
                    LocalStore.getInstance().setResult(null);
                }

                @Override
                public void onLocationDetected(Location location) {
                    // A null fix clears only the stored location and keeps any cached Result.
                    if (location != null) {
                        LocalStore.getInstance().setLocation(location);
                        Fragment currentFragment = getSupportFragmentManager().findFragmentByTag(HomePageFragment.TAG);
                        // If the home fragment is not yet attached, the fix is stored but no
                        // prayer and weather fetch starts.
                        if (currentFragment instanceof HomePageFragment) {
                            final HomePageFragment homePageFragment = (HomePageFragment) currentFragment;
                            homePageFragment.prayerAndWeatherApiProcess(location);
                        }
                    } else {
                        LocalStore.getInstance().setLocation(null);
                    }
                }

                @Override
                public void onSomethingWentWrong() {
                    LocalStore.getInstance().setLocation(null);
                    LocalStore.getInstance().setResult(null);
                }
            });
            // Started only after the listener is in place, so no callback is missed.
            locationManager.startLocationProcess();
        }
    }
}
