/*
 * Drives the More screen from the home screen under Robolectric and checks what its rows, tabs and
 * forms do: the result intent and flags handed back to home, the messages exchanged with the page
 * through the WL action bridge, the feedback posted to the test server, and the calls started from
 * the emergency rows. Before each test, setUp runs TestSupport.reset and starts a home with
 * MenusTest.startHome, and the tests reach More through openMore. That way each More instance is
 * built from the intent the home's tab really produced. Server answers and page messages are
 * handled on the main looper, so clicks that depend on them are followed by TestSupport.idle or
 * idleUntil.
 */
package ae.nornetix.mrak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ae.nornetix.mrak.activities.MoreActivity;
import ae.nornetix.mrak.fragments.EmergencyFragment;
import ae.nornetix.mrak.helpers.LocalStore;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The More screen (MoreActivity + MoreFragment), its feedback and tab bar, and the emergency numbers. */
@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {

    /**
     * Base64 image data the page sends as the profile photo; the login test checks only the size
     * of the bitmap shown from it.
     */
    private static final String PHOTO = "iVBORw0KGgoAAAANSUhEUgAAAAMAAAACCAIAAAASFvFNAAAAEElEQVR4nGM4o6QEQQxwFgBD0AZhzNNcwQAAAABJRU5ErkJggg==";

    /**
     * Home screen started fresh for each test; openMore clicks its More tab and reads the intent
     * it started.
     */
    private MainScreenActivity home;

    @Before
    public void setUp() throws Exception {
        // Reset has to come before home starts, so the new activity reads the default language,
        // login and tab-routing state rather than what an earlier test left in static fields.
        TestSupport.reset();
        home = MenusTest.startHome(null);
    }

    /** The home's More tab starts the More screen for a result. */
    private MoreActivity openMore() {
        home.findViewById(R.id.llMore).performClick();
        // Robolectric records started activities instead of launching them, so More is built here
        // from the exact intent home produced, extras included; setup runs it through create,
        // start and resume.
        Intent intent = shadowOf(home).getNextStartedActivity();
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class, intent).setup().get();
        // Lets work posted while the More fragment was being created run before any click.
        TestSupport.idle();
        return more;
    }

    /**
     * Reads a TextView's current label as a String so it can be compared with resource strings.
     */
    private static String text(MoreActivity more, int id) {
        return ((TextView) more.findViewById(id)).getText().toString();
    }

    @Test
    public void moreItemsFinishWithServiceAndLoginRowsWithTheirFlag() throws Exception {
        MoreActivity more = openMore();
        // A service row closes More and hands back a JSON string under serviceName, holding the
        // service parameter and the current language, which is en after reset.
        more.findViewById(R.id.layout_news).performClick();
        assertTrue(more.isFinishing());
        JSONObject service = new JSONObject(shadowOf(more).getResultIntent().getStringExtra("serviceName"));
        assertEquals(more.getString(R.string.param_news), service.getString("service"));
        assertEquals("en", service.getString("language"));

        // A new More screen is opened for each case because the previous one is already finishing.
        more = openMore();
        more.findViewById(R.id.tvLogin).performClick();
        // The plain login row returns the login flag and leaves the SmartPass flag in LocalStore
        // false, while the ivSmartPass icon returns login_smartpass and sets that flag.
        assertTrue(shadowOf(more).getResultIntent().getBooleanExtra("login", false));
        assertFalse(LocalStore.getInstance().isLoggedInWithSmartPass());

        more = openMore();
        more.findViewById(R.id.ivSmartPass).performClick();
        assertTrue(shadowOf(more).getResultIntent().getBooleanExtra("login_smartpass", false));
        assertTrue(LocalStore.getInstance().isLoggedInWithSmartPass());
    }

    @Test
    public void moreLanguageSwitchRelabelsAllAndTellsPage() throws Exception {
        MoreActivity more = openMore();

        // Switching to Arabic sets the global appLanguage, sends language_change_from_native to
        // the page and records the change in LocalStore. It also relabels views on More and on
        // home's still-live fragments, reached through their static views.
        more.findViewById(R.id.tvArabic).performClick();
        TestSupport.idle();
        assertEquals("ar", CommonUtilities.appLanguage);
        assertEquals("ar", TestSupport.sentToPage("language_change_from_native").getString("lang"));
        assertTrue(LocalStore.getInstance().isLanguageChanged());
        assertEquals(more.getString(R.string.home_ar), text(more, R.id.tvHome));
        assertEquals(more.getString(R.string.submit_ar), text(more, R.id.tvSubmit));
        assertEquals(more.getString(R.string.Notification_ar), NotificationFragment.notificationTextView.getText().toString());
        assertEquals(more.getString(R.string.Searchbox_hint_ar), HomePageFragment.autocompleteSearchView.getHint().toString());

        // The Arabic layout's own labels are live and switch back.
        more.findViewById(R.id.tvEnglish).performClick();
        TestSupport.idle();
        // sentToPage returns the last message of an action, so this reads the switch back to
        // English, not the earlier Arabic one.
        assertEquals("en", TestSupport.sentToPage("language_change_from_native").getString("lang"));
        assertEquals(more.getString(R.string.home_en), text(more, R.id.tvHome));
        assertEquals(more.getString(R.string.Notification_en), NotificationFragment.notificationTextView.getText().toString());
    }

    @Test
    public void pageLoginShowsProfileNameAndPhotoAndLogoutTellsPage() throws Exception {
        MoreActivity more = openMore();
        // Until the page reports a login, the login prompt row is visible.
        assertEquals(View.VISIBLE, more.findViewById(R.id.llSmartPassLogin).getVisibility());

        // A login_status message with status 'true' swaps the prompt for the profile block, fills
        // in the name and puts the photo string, as a bitmap, into the picture view.
        TestSupport.pageSends("login_status", "{status:'true',name:'Sara Ali',photo:'" + PHOTO + "'}");
        assertEquals(View.VISIBLE, more.findViewById(R.id.rlProfileDetails).getVisibility());
        assertEquals(View.GONE, more.findViewById(R.id.llSmartPassLogin).getVisibility());
        assertEquals("Sara Ali", text(more, R.id.tvName));
        Bitmap photo = ((BitmapDrawable) ((ImageView) more.findViewById(R.id.ivPicture)).getDrawable()).getBitmap();
        assertEquals(3, photo.getWidth());
        assertEquals(2, photo.getHeight());

        // Logout first asks the page to log out with login_status_flag false. The profile block
        // hides only when the page answers with status 'false', and that answer also clears the
        // stored user.
        more.findViewById(R.id.rlLogout).performClick();
        assertEquals("false", TestSupport.sentToPage("login_status").getString("login_status_flag"));
        TestSupport.pageSends("login_status", "{status:'false'}");
        assertEquals(View.GONE, more.findViewById(R.id.rlProfileDetails).getVisibility());
        assertNull(LocalStore.getInstance().getUser());
    }

    @Test
    public void moreLogoutDialogClosesOnPageAnswerAndLoginShows() throws Exception {
        MoreActivity more = openMore();
        // This login carries an empty photo string.
        TestSupport.pageSends("login_status", "{status:'true',name:'Sara Ali',photo:''}");
        // Once logged in, the layout_login row acts as logout: it messages the page and shows
        // MoreFragment's static progress dialog until the page answers.
        more.findViewById(R.id.layout_login).performClick();
        assertEquals("false", TestSupport.sentToPage("login_status").getString("login_status_flag"));
        assertTrue(MoreFragment.progressDialog.isShowing());

        // The page's logged-out answer closes the dialog and brings back the Login row with its
        // English label.
        TestSupport.pageSends("login_status", "{status:'false'}");
        assertFalse(MoreFragment.progressDialog.isShowing());
        assertTrue(more.findViewById(R.id.tvLogin).isShown());
        assertEquals(more.getString(R.string.Login_en), text(more, R.id.tvLogin));
    }

    @Test
    public void moreHelpMarksAppTipsNotificationReadAndOpensTips() throws Exception {
        // Notifications are loaded from the page before More opens, so the help row finds them in
        // CommonUtilities.notificationMessagesArray.
        TestSupport.pageSends("notifications", "{notifications:["
                + "{_id:'1',json:{title:'Tips',content:'c',date:'01-01-2020 10:00:00',viewStatus:'0'}},"
                + "{_id:'2',json:{title:'Fees',content:'c',date:'01-01-2020 10:00:00',viewStatus:'0'}}]}");
        MoreActivity more = openMore();

        // The help row sets the Tips entry's view status to 1, leaves Fees at 0 and starts
        // AppTipsActivity; after loading, Tips is expected at index 1 and Fees at index 0.
        more.findViewById(R.id.layout_help).performClick();
        assertEquals(1, CommonUtilities.notificationMessagesArray.get(1).getNotificationViewStatus());
        assertEquals(0, CommonUtilities.notificationMessagesArray.get(0).getNotificationViewStatus());
        assertEquals(AppTipsActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tabBarRoutesAndBackClosesFeedbackFirst() throws Exception {
        MoreActivity more = openMore();
        // Feedback opens as a frame inside More, and the More tab hides it again as INVISIBLE
        // rather than GONE.
        more.findViewById(R.id.llFeedback).performClick();
        assertEquals(View.VISIBLE, more.findViewById(R.id.feedback_frame).getVisibility());
        more.findViewById(R.id.llMore).performClick();
        assertEquals(View.INVISIBLE, more.findViewById(R.id.feedback_frame).getVisibility());
        more.findViewById(R.id.llFeedback).performClick();
        // With feedback open, back only hides the frame and leaves More running.
        more.onBackPressed();
        assertEquals(View.INVISIBLE, more.findViewById(R.id.feedback_frame).getVisibility());
        assertFalse(more.isFinishing());

        // The other tabs finish More and store a tab-routing number for home. Dashboard returns
        // open_dashboard with 2, the llEmergency tab returns open_payment_history with 4, and home
        // just finishes with 1.
        more.findViewById(R.id.llDashboard).performClick();
        assertTrue(shadowOf(more).getResultIntent().getBooleanExtra("open_dashboard", false));
        assertEquals(2, LocalStore.getInstance().getTabRouting());

        more = openMore();
        more.findViewById(R.id.llEmergency).performClick();
        assertTrue(shadowOf(more).getResultIntent().getBooleanExtra("open_payment_history", false));
        assertEquals(4, LocalStore.getInstance().getTabRouting());

        more = openMore();
        more.findViewById(R.id.llHome).performClick();
        assertTrue(more.isFinishing());
        assertEquals(1, LocalStore.getInstance().getTabRouting());
    }

    @Test
    public void feedbackNeedsCommentUnlessHappyThenServerThanks() throws Exception {
        MoreActivity more = openMore();
        // The test server lives for the whole run and keeps every post, so the count before this
        // test is taken and only this test's post is measured.
        int before = TestSupport.server().feedback().size();
        more.findViewById(R.id.llFeedback).performClick();

        // A middle rating with an empty comment is refused with an error on the comment field; the
        // later count shows that nothing was posted.
        more.findViewById(R.id.img_soso).performClick();
        more.findViewById(R.id.tvSubmit).performClick();
        assertNotNull(((EditText) more.findViewById(R.id.etTellUsMore)).getError());

        // The good face is posted as the rating value happy, together with the typed comment.
        more.findViewById(R.id.img_good).performClick();
        ((EditText) more.findViewById(R.id.etTellUsMore)).setText("Great app");
        more.findViewById(R.id.tvSubmit).performClick();
        // The server's answer is delivered through the main looper, so the test keeps idling until
        // the success frame shows.
        TestSupport.idleUntil(() -> more.findViewById(R.id.feedback_success_frame).getVisibility() == View.VISIBLE);
        assertEquals(before + 1, TestSupport.server().feedback().size());
        JsonObject sent = TestSupport.server().feedback().get(before);
        assertEquals("happy", sent.get("rating").getAsString());
        assertEquals("Great app", sent.get("comments").getAsString());
        // Success hides the form frame and clears the comment field.
        assertEquals(View.INVISIBLE, more.findViewById(R.id.feedback_frame).getVisibility());
        assertEquals("", ((EditText) more.findViewById(R.id.etTellUsMore)).getText().toString());
        // The form is reset: no face chosen, so a second submit sends nothing.
        more.findViewById(R.id.tvSubmit).performClick();
        TestSupport.idle();
        assertEquals(before + 1, TestSupport.server().feedback().size());
    }

    @Test
    public void emergencyRowsAskCallPermissionThenDialAndBackRowLeaves() throws Exception {
        MoreActivity more = openMore();
        // The rlEmergency row opens EmergencyFragment, whose labels follow the current language.
        more.findViewById(R.id.rlEmergency).performClick();
        TestSupport.idle();
        assertEquals(more.getString(R.string.ambulance_en), text(more, R.id.tvAmbulance));

        // Without CALL_PHONE granted, a row requests it and dials nothing yet, and a denial in the
        // callback still dials nothing.
        more.findViewById(R.id.rlAmbulance).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(more).getLastRequestedPermission();
        assertEquals(Manifest.permission.CALL_PHONE, request.requestedPermissions[0]);
        assertNull(dialed(more));
        more.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        assertNull(dialed(more));

        // The grant is recorded on the application's shadow before the callback reports it, so
        // later permission checks see it too; the number picked before the request is then dialed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        more.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals("tel:998", dialed(more));

        // With the permission held, each remaining row dials its own number as soon as it is
        // clicked.
        int[] rows = {R.id.rlCivilDefense, R.id.rlPolice, R.id.rlFewa};
        String[] numbers = {"tel:997", "tel:999", "tel:991"};
        for (int i = 0; i < rows.length; i++) {
            more.findViewById(rows[i]).performClick();
            assertEquals(numbers[i], dialed(more));
        }

        // The back row removes EmergencyFragment from the fragment manager and shows the More list
        // again.
        more.findViewById(R.id.rlBack).performClick();
        TestSupport.idle();
        assertNull(more.getSupportFragmentManager().findFragmentByTag(EmergencyFragment.TAG));
        assertTrue(more.findViewById(R.id.rlEmergency).isShown());
    }

    /** The number of the last call started since the last look, or null. */
    private static String dialed(MoreActivity more) {
        String number = null;
        // getNextStartedActivity removes each intent it returns. This loop therefore drains
        // everything started since the previous call and keeps the data of the last ACTION_CALL,
        // so each check sees only newer starts.
        for (Intent started; (started = shadowOf(more).getNextStartedActivity()) != null; ) {
            if (Intent.ACTION_CALL.equals(started.getAction())) {
                number = started.getDataString();
            }
        }
        return number;
    }
}
