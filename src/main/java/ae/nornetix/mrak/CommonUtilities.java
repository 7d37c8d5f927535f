/*
 * Holds app-wide constants (broadcast action names, extra keys, language codes, message field
 * names) and public static fields that any class can read or write, plus helpers that hide the
 * soft keyboard, hide three home-page frames and place a phone call. The static fields have no
 * synchronization and keep their values only for the life of the process. CallNumber stores its
 * number before checking the call permission, so the number is still kept when the call waits on a
 * permission request.
 */
package ae.nornetix.mrak;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;

/**
 * This class has utility functions for the application
 *
 */
public class CommonUtilities  {

    //Constants
    public static final String ACTION_NOTIFICATIONS = "notifications";
    /**
     * Some action and key constants share a value: ACTION_BUTTON_ID and KEY_BUTTON_ID are both
     * "button_id", and ACTION_SERVICENAME and KEY_SERVICENAME are both "serviceName". Changing one
     * does not change the other.
     */
    public static final String ACTION_BUTTON_ID = "button_id";
    public static final String ACTION_LANGUAGE_CHANGE = "language_change_from_native";
    public static final String ACTION_LOGINSTATUS = "login_status";
    public static final String ACTION_LOGINSTATUS_TRUE = "LoginStatus";
    public static final String ACTION_KEYBOARDSTATUS = "keyboard_status";
    public static final String ACTION_NOTIFICATIONDELETE = "notification_delete";
    public static final String ACTION_NOTIFICATION_VIEWSTATUS = "notification_view_status";
    public static final String ACTION_FOOTER_ID_CLICKED = "footer_id_clicked";
    public static final String ACTION_PUSHNOTIFICATIONS = "pushnotifications";
    public static final String ACTION_SERVICENAME = "serviceName";
    public static final String ACTION_BACKGROUND = "background";
    public static final String ACTION_KEYBOARD_TYPE = "keyboard_type";
    public static final String ACTION_SMARTPASS = "smartpass";
    public static final String ACTION_UAEPASS_PROFILE_DATA = "action_uaepass_profile_data";

   public static final String ACTION_LOGIN_AVAILABLE = "login_available";
   public static final String ACTION_LOGIN_UNAVAILABLE = "login_unavailable";

    public static final String KEY_UAEPASS_PROFILE_DATA = "key_uaepass_profile_data";
    public static final String KEY_BUTTON_ID = "button_id";
    public static final String KEY_LANGUAGE = "language";
    public static final String KEY_LOGIN_STATUS_FLAG = "login_status_flag";
    public static final String KEY_SERVICENAME = "serviceName";
    public static final String KEY_FOOTER_ID = "footer_id";
    public static final String KEY_DELETE_ID = "delete_id";
    public static final String KEY_VIEW_STATUS_ID = "view_status_id";
    public static final String KEY_KEYBOARD_THIRDPARTY = "keyboard_third_party";
    public static final String KEY_RATING = "Rating";
    public static final String KEY_SERVICE = "service";

    //lang
    public static final String KEY_lang = "lang";

    //App language codes
    public static final String languageArabic = "ar";
    public static final String languageEnglish = "en";

    //App Language
    public static String appLanguage = "";

    /**
     * ArrayList is not synchronized, so code that reaches this shared list from more than one
     * thread has to coordinate access itself. The list starts empty.
     */
    public static ArrayList<NotificationMessages> notificationMessagesArray = new ArrayList<>();



    public static int appTheme = 0;
    /**
     * Starts at -1, which lies outside the range of valid list indexes.
     */
    public static int notificationClickPosition = -1;
    /**
     * Unlike the notification position, the footer position starts at 1.
     */
    public static int footerClickPosition = 1;

    //Get Login Status
    public static boolean loginStatus = false;

    public static String feedbackGood = "good";
    public static String feedbackSoso = "soso";
    public static String feedbackBad = "bad";

    public static final String MSG_TITLE = "title";
    public static final String MSG_DATE = "date";
    public static final String MSG_CONTENT = "content";
    public static final String MSG_ID = "_id";
    public static final String MSG_VIEWSTATUS = "viewStatus";

    //Service Name
    public static String ServiceName = "mRAK";

    //User Name
    public static String CustomerName = "";

    public static boolean keyboardFlag = false;

    //Request code for the call phone permission
    public final static int MY_PERMISSIONS_REQUEST_CALL_PHONE = 100;

    public static boolean rootedFlag = true;

    public static boolean footerFlag = false;

    //Last number passed to CallNumber
    public static String emergencyNum = "";

    /**
     * Returns without doing anything when the activity is null, when no view has focus, or when
     * the input method service is unavailable. Passing flag 0 hides the keyboard even if it was
     * shown explicitly.
     */
    public static void hideKeyBoard(Activity activity) {
        if(activity != null) {
            if (activity.getCurrentFocus() != null) {
                InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    // Uses the focused view's window token, which the earlier null check has
                    // already confirmed.
                    inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
                }
            }
        }
    }

    /**
     * Reads static fields of HomePageFragment, so calling this before those layouts are assigned
     * throws a NullPointerException. INVISIBLE keeps each frame's layout space, unlike GONE.
     */
    public static void hideFrames(){
        HomePageFragment.feedbackFrameLayout.setVisibility(View.INVISIBLE);
        HomePageFragment.emergencyFrameLayout.setVisibility(View.INVISIBLE);
        HomePageFragment.feedbackSuccessFrameLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * ACTION_CALL dials straight away and needs CALL_PHONE. Without that permission this only
     * requests it with code 100 and places no call. The grant result is delivered to the
     * activity's onRequestPermissionsResult. The number is appended as-is, so "999" becomes
     * "tel:999".
     */
    public static void CallNumber(String number, Activity activity){
        // Assigned before the permission check, so it is updated on both branches.
        emergencyNum = number;
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            // Request permission to call the number
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_CALL_PHONE);
        } else {
            // Make the call if permission is already granted
            activity.startActivity(intent);
        }
    }

}
