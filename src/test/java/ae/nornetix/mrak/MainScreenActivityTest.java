/*
 * Robolectric tests for MainScreenActivity, the native home that mRAK starts for a result. Most
 * actions end it with RESULT_OK and a serviceName extra whose JSON has the service and language;
 * the serviceName helper checks that finish and parses the extra. The tests also cover English or
 * Arabic styling chosen by nameParam, the rooted-device and screen-reader warnings, the search
 * autocomplete, the results that come back from the More screen, and the feedback overlay with its
 * back-button order. Each test opens a fresh home through home or startHome, because a home that
 * has finished cannot be reused.
 */
package ae.nornetix.mrak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ae.nornetix.mrak.activities.MoreActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenActivityTest {

    @Before
    public void setUp() {
        // Every test reads static fields such as HomePageFragment's views and CommonUtilities, so
        // each one starts with the shared reset.
        TestSupport.reset();
    }

    /** The page's native-page call: mRAK starts the native home for a result. */
    static ActivityController<MainScreenActivity> home(String language) {
        // Opens the home the way the page's call does, with request code 1, and returns the
        // controller so a test can still pause, stop and destroy it.
        mRAK app = TestSupport.startApp();
        app.startActivityForResult(new Intent(app, MainScreenActivity.class)
                .putExtra("nameParam", language).putExtra("themeBackgroundImage", "0"), 1);
        return Robolectric.buildActivity(MainScreenActivity.class, shadowOf(app).getNextStartedActivity()).setup();
    }

    static MainScreenActivity startHome(String language) {
        return home(language).get();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling after the click lets posted work run before any assertion reads the result.
        TestSupport.idle();
    }

    private static JSONObject serviceName(Activity activity) throws Exception {
        // The result is checked only once the activity is finishing with RESULT_OK, so a tile that
        // forgot to finish fails here rather than with a null extra.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return new JSONObject(shadowOf(activity).getResultIntent().getStringExtra("serviceName"));
    }

    @Test
    public void tilesFinishWithTheirServiceAndStoredPushNotificationsAreCleared() throws Exception {
        // A push notification is stored before any home opens; each new home then finds the store
        // empty, so opening the home clears it.
        DatabaseHandler.getInstance(RuntimeEnvironment.getApplication()).addNotification(new PushNotification("t", "c", "d"));
        // tiles and services are parallel arrays: tile i must finish with services[i].
        int[] tiles = {R.id.llGovDirectory, R.id.llPayment, R.id.llCitizens, R.id.llResidents, R.id.llBusiness, R.id.llVisitors};
        String[] services = {"government_services", "payments", "citizens", "residents", "business_information", "visitors"};
        for (int i = 0; i < tiles.length; i++) {
            // A new home is needed for every tile, because each click finishes the one before.
            MainScreenActivity home = startHome("en");
            assertTrue(DatabaseHandler.getInstance(home).getAllPushNotification().isEmpty());
            click(home, tiles[i]);
            JSONObject result = serviceName(home);
            assertEquals(services[i], result.getString("service"));
            assertEquals("en", result.getString("language"));
        }
    }

    @Test
    public void nameParamChoosesEnglishOrArabicStyling() {
        MainScreenActivity home = startHome("en");
        assertEquals(View.LAYOUT_DIRECTION_LTR, home.findViewById(R.id.rlRoot).getLayoutDirection());
        assertEquals("Home Page", ((TextView) home.findViewById(R.id.tvHomepage)).getText().toString());
        // tvGovDirectory2 is GONE in English and VISIBLE in Arabic, so its visibility shows which
        // layout variant was applied.
        assertEquals(View.GONE, home.findViewById(R.id.tvGovDirectory2).getVisibility());
        assertEquals("Search for a service", HomePageFragment.autocompleteSearchView.getHint().toString());

        home = startHome("ar");
        // Arabic also sets the static appLanguage that other screens read.
        assertEquals("ar", CommonUtilities.appLanguage);
        assertEquals(View.LAYOUT_DIRECTION_RTL, home.findViewById(R.id.rlRoot).getLayoutDirection());
        assertEquals(home.getString(R.string.homepage_ar), ((TextView) home.findViewById(R.id.tvHomepage)).getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.tvGovDirectory2).getVisibility());
        assertEquals(home.getString(R.string.home_ar), HomePageFragment.tvHome.getText().toString());
        assertEquals(home.getString(R.string.Searchbox_hint_ar), HomePageFragment.autocompleteSearchView.getHint().toString());
    }

    @Test
    public void rootedDeviceToastAndScreenReaderAlertShowOnce() {
        // Test-keys build tags and an enabled accessibility service trigger the rooted and
        // screen-reader warnings, together with rootedFlag.
        ShadowBuild.setTags("test-keys");
        shadowOf((AccessibilityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACCESSIBILITY_SERVICE)).setEnabled(true);
        CommonUtilities.rootedFlag = true;
        MainScreenActivity home = startHome("en");

        assertEquals(home.getString(R.string.rooted_device_en), ShadowToast.getTextOfLatestToast());
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals(home.getString(R.string.talkback_enabled_en), shadowOf(alert).getMessage().toString());

        // Opening a second home adds neither a toast nor a new alert (the count stays 1 and the
        // alert is the same object), so each warning shows once across homes.
        startHome("en");
        assertEquals(1, ShadowToast.shownToastCount());
        assertSame(alert, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void searchSuggestsEnglishAndArabicLabelsAndChoosingOneFinishesWithItsService() throws Exception {
        MainScreenActivity home = startHome("en");
        AutoCompleteTextView search = HomePageFragment.autocompleteSearchView;
        search.performClick();

        // Typing "Track" narrows the list to the English track-license label alone.
        suggest(search, "Track", home.getString(R.string.track_license_en));
        // The clear icon appears only while there is text; clicking it empties the field and hides
        // it again.
        assertEquals(View.VISIBLE, home.findViewById(R.id.imageViewClear).getVisibility());
        click(home, R.id.imageViewClear);
        assertEquals("", search.getText().toString());
        assertEquals(View.GONE, home.findViewById(R.id.imageViewClear).getVisibility());

        String arabic = home.getString(R.string.public_prosecution_case_ar);
        // Typing the whole Arabic label leaves that label as the only suggestion, so Arabic labels
        // are searchable too.
        suggest(search, arabic, arabic);
        search.showDropDown();
        TestSupport.idle();
        // Selecting row 0 and completing it runs the item-chosen path, which finishes with that
        // service's key.
        search.setListSelection(0);
        search.performCompletion();
        TestSupport.idle();
        assertEquals("public_prosecution_case", serviceName(home).getString("service"));
    }

    /** Types the text and waits for the filter to leave exactly that one suggestion. */
    private static void suggest(AutoCompleteTextView search, String text, String label) throws Exception {
        search.performClick();
        search.requestFocus();
        search.setText(text);
        // Filtering runs off the main thread, so the helper polls until the adapter holds exactly
        // the expected single label instead of reading it at once.
        TestSupport.idleUntil(() -> search.getAdapter().getCount() == 1 && label.equals(search.getAdapter().getItem(0)));
    }

    @Test
    public void footerDashboardAndPaymentHistoryFinishWithTheirService() throws Exception {
        MainScreenActivity home = startHome("en");
        // The llEmergency footer finishes with payment_history, matching the tab mapping in mRAK.
        click(home, R.id.llDashboard);
        assertEquals("dashboard", serviceName(home).getString("service"));

        home = startHome("en");
        click(home, R.id.llEmergency);
        assertEquals("payment_history", serviceName(home).getString("service"));
    }

    @Test
    public void moreOpensMoreScreenForResultAndItsResultsAreHandled() throws Exception {
        MainScreenActivity home = startHome("en");
        click(home, R.id.llMore);
        // More does not finish the home; it starts MoreActivity for a result with request code 2.
        ShadowActivity.IntentForResult more = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(MoreActivity.class.getName(), more.intent.getComponent().getClassName());
        assertEquals(2, more.requestCode);

        // A fresh home for every key, because every result finishes the home that received it.
        String[] keys = {"login", "login_smartpass", "open_dashboard", "open_payment_history", "serviceName"};
        for (String key : keys) {
            home = startHome("en");
            click(home, R.id.llMore);
            // Only the serviceName key carries JSON; the other keys are plain "true" flags.
            Intent data = new Intent().putExtra(key, key.equals("serviceName") ? "{\"service\":\"news\"}" : "true");
            // Hands the result back through onActivityResult, matched to the recorded More intent.
            shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
            TestSupport.idle();
            assertTrue(key, home.isFinishing());
            switch (key) {
                case "login":
                    assertEquals("mrak_login", TestSupport.sentToPage("mrak_login").getString("uriData"));
                    break;
                case "login_smartpass":
                    assertEquals("smartpass.login", TestSupport.sentToPage("smartpass").getString("uriData"));
                    break;
                case "open_dashboard":
                    assertEquals("dashboard", serviceName(home).getString("service"));
                    // Dashboard and payment history also set footerClickPosition, 2 and 4, the
                    // positions of those footer tabs.
                    assertEquals(2, CommonUtilities.footerClickPosition);
                    break;
                case "open_payment_history":
                    assertEquals("payment_history", serviceName(home).getString("service"));
                    assertEquals(4, CommonUtilities.footerClickPosition);
                    break;
                default:
                    // A serviceName result is passed on unchanged as the home's own result.
                    assertEquals(Activity.RESULT_OK, shadowOf(home).getResultCode());
                    assertEquals("{\"service\":\"news\"}", shadowOf(home).getResultIntent().getStringExtra("serviceName"));
            }
        }
    }

    @Test
    public void feedbackTabSubmitShowsThankYouAndBackClosesOverlaysThenAsks() throws Exception {
        // The controller is kept so the last part can destroy the activity while a request is
        // still pending.
        ActivityController<MainScreenActivity> controller = home("en");
        MainScreenActivity home = controller.get();
        click(home, R.id.llFeedback);
        // Running the looper for 300 ms lets delayed work run before the overlay's visibility is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.VISIBLE, HomePageFragment.feedbackFrameLayout.getVisibility());
        // Back while feedback is open hides only the overlay and puts footerClickPosition back to
        // 1.
        home.onBackPressed();
        assertEquals(View.INVISIBLE, HomePageFragment.feedbackFrameLayout.getVisibility());
        assertEquals(1, CommonUtilities.footerClickPosition);

        click(home, R.id.llFeedback);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The good face is sent as rating "happy".
        click(home, R.id.img_good);
        // A nanoTime suffix makes the comment unique, so the last feedback entry on the test
        // server can be tied to this submit.
        String comment = "native home " + System.nanoTime();
        ((EditText) home.findViewById(R.id.etTellUsMore)).setText(comment);
        click(home, R.id.tvSubmit);
        // The submit is answered asynchronously, so the test waits for the thank-you frame; by
        // then the form is hidden and its text cleared.
        TestSupport.idleUntil(() -> HomePageFragment.feedbackSuccessFrameLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, HomePageFragment.feedbackFrameLayout.getVisibility());
        assertEquals("", ((EditText) home.findViewById(R.id.etTellUsMore)).getText().toString());
        List<JsonObject> kept = TestSupport.server().feedback();
        JsonObject last = kept.get(kept.size() - 1);
        assertEquals(comment, last.get("comments").getAsString());
        assertEquals("happy", last.get("rating").getAsString());

        // Back closes the thank-you frame first; only the next back asks to close the app.
        home.onBackPressed();
        assertEquals(View.INVISIBLE, HomePageFragment.feedbackSuccessFrameLayout.getVisibility());
        home.onBackPressed();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to close the app?", shadowOf(prompt).getMessage().toString());
        // The negative button dismisses the prompt and leaves the activity running.
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.idle();
        assertFalse(prompt.isShowing());
        assertFalse(home.isFinishing());

        // The screen is left before the server answers: the answer still resets the form.
        click(home, R.id.llFeedback);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        click(home, R.id.img_good);
        // No idle after the submit, so the request is still pending while the activity is
        // destroyed.
        home.findViewById(R.id.tvSubmit).performClick();
        controller.pause().stop().destroy();
        // The late answer must still show the thank-you frame without the destroyed activity
        // stopping it.
        TestSupport.idleUntil(() -> HomePageFragment.feedbackSuccessFrameLayout.getVisibility() == View.VISIBLE);
    }
}
