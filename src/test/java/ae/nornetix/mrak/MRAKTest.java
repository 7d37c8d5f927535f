/*
 * Robolectric tests for the mRAK activity, which loads the bundled web page into a WebView, adds a
 * bottom tab bar and hidden overlays, and exchanges named JSON actions with that page. Each test
 * starts the app through TestSupport, then clicks tabs or plays a page message with
 * TestSupport.pageSends. It then checks what came back through TestSupport.sentToPage, the views,
 * the static fields of CommonUtilities and LocalStore, and which activity was started. Deep-link
 * tests instead build mRAK directly from an ACTION_VIEW intent. The native-home tests open
 * MainScreenActivity for a result and check the service it finishes with.
 */
package ae.nornetix.mrak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ae.nornetix.mrak.helpers.LocalStore;
import ae.nornetix.mrak.signin.UAEPASSActivity;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.worklight.androidgap.api.WLInitWebFrameworkResult;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MRAKTest {

    @Before
    public void setUp() {
        // The assertions below read static fields and singletons that outlive a single activity,
        // so every test begins with this shared reset.
        TestSupport.reset();
    }

    @Test
    public void startShowsSplashLoadsPageAndAddsTabBarAndHiddenOverlay() {
        mRAK app = TestSupport.startApp();

        // The latest dialog is the splash; it is still showing once start-up returns.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The page is the bundled asset index file, loaded into the first WebView found in the
        // activity's hierarchy.
        assertEquals("file:///android_asset/www/index.html", shadowOf(TestSupport.first(app, WebView.class)).getLastLoadedUrl());
        assertEquals("Home", ((TextView) app.findViewById(R.id.tvHome)).getText().toString());
        // Both overlays are already in the layout but INVISIBLE rather than GONE, so they keep
        // their place in the layout.
        assertEquals(View.INVISIBLE, app.findViewById(R.id.feedback_frame).getVisibility());
        assertEquals(View.INVISIBLE, app.findViewById(R.id.emergency_frame).getVisibility());
    }

    @Test
    public void tabsSendFooterIdAndHighlightAndMoreSetsRouting() throws Exception {
        mRAK app = TestSupport.startApp();

        // Every tab click sends footer_id_clicked with that tab's id and swaps the icons, so the
        // chosen tab gets its selected drawable and the others go back to unselected.
        app.findViewById(R.id.llDashboard).performClick();
        assertEquals("dashboard", TestSupport.sentToPage("footer_id_clicked").getString("footer_id"));
        assertEquals(R.drawable.dashboard_icon_selected, icon(app, R.id.img_dashboard));
        assertEquals(R.drawable.home_icon_unselected, icon(app, R.id.img_home));

        // The llEmergency tab sends "payment_history" and shows the payment-history icon, whatever
        // its view id says.
        app.findViewById(R.id.llEmergency).performClick();
        assertEquals("payment_history", TestSupport.sentToPage("footer_id_clicked").getString("footer_id"));
        assertEquals(R.drawable.icon_payment_history_selected, icon(app, R.id.img_emergency));

        app.findViewById(R.id.llHome).performClick();
        assertEquals("home", TestSupport.sentToPage("footer_id_clicked").getString("footer_id"));
        assertEquals(R.drawable.home_icon_selected, icon(app, R.id.img_home));

        // More sends no footer id; instead it sets the LocalStore flag and tab routing 5.
        app.findViewById(R.id.llMore).performClick();
        assertTrue(LocalStore.getInstance().isMoreClickedFromMRAK());
        assertEquals(5, LocalStore.getInstance().getTabRouting());
    }

    @Test
    public void pageActionsSetStateReplyAndOpenSignIn() throws Exception {
        mRAK app = TestSupport.startApp();

        TestSupport.pageSends("serviceName", "{\"serviceName\":\"Dashboard\"}");
        assertEquals("Dashboard", CommonUtilities.ServiceName);
        // button_id 2 gives the same dashboard highlight as clicking the dashboard tab, so the
        // page can move the selection itself.
        TestSupport.pageSends("button_id", "{\"button_id\":2}");
        assertEquals(R.drawable.dashboard_icon_selected, icon(app, R.id.img_dashboard));
        // The loader flag arrives as the string "true", not a JSON boolean, and it sets the static
        // footerDisable.
        TestSupport.pageSends("dashboardLoader", "{\"isloading\":\"true\"}");
        assertTrue(mRAK.footerDisable);
        // A login page answers with keyboard_type, whose keyboard_third_party flag is false.
        TestSupport.pageSends("keyboard_status", "{\"isloginPage\":\"true\"}");
        assertFalse(TestSupport.sentToPage("keyboard_type").getBoolean("keyboard_third_party"));
        TestSupport.pageSends("hide_tab_bar", "{}");
        // The tab bar is llHome's parent, so its visibility shows whether the whole bar is hidden
        // (GONE) or shown.
        assertEquals(View.GONE, ((View) app.findViewById(R.id.llHome).getParent()).getVisibility());
        TestSupport.pageSends("show_tab_bar", "{}");
        assertEquals(View.VISIBLE, ((View) app.findViewById(R.id.llHome).getParent()).getVisibility());

        // A "true" login status stores the name and the photo string in LocalStore as sent, with
        // no decoding.
        TestSupport.pageSends("login_status", "{\"status\":\"true\",\"name\":\"Fatima Ali\",\"photo\":\"aGk=\"}");
        assertTrue(CommonUtilities.loginStatus);
        assertEquals("Fatima Ali", LocalStore.getInstance().getUser().getName());
        assertEquals("aGk=", LocalStore.getInstance().getUser().getImage());

        TestSupport.pageSends("action_uaepass_login", "{}");
        assertEquals(UAEPASSActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    // login_available hands the login service back through the native home
    @Test
    public void loginAvailableFinishesNativeHomeWithLogin() throws Exception {
        mRAK app = TestSupport.startApp();
        MainScreenActivity home = openNativeHome(app);

        // The status value login_available, rather than "true", sends the request on to the open
        // native home, which finishes with service "login" and the language it was opened with.
        TestSupport.pageSends("login_status", "{\"status\":\"login_available\"}");

        assertTrue(home.isFinishing());
        JSONObject result = new JSONObject(shadowOf(home).getResultIntent().getStringExtra("serviceName"));
        assertEquals("login", result.getString("service"));
        assertEquals("en", result.getString("language"));
    }

    // hide_native_show_hybrid reaches the native home through the local broadcast
    @Test
    public void hideNativeShowHybridFinishesNativeHomeWithDuePayments() throws Exception {
        mRAK app = TestSupport.startApp();
        MainScreenActivity home = openNativeHome(app);

        TestSupport.pageSends("hide_native_show_hybrid", "{}");

        assertTrue(home.isFinishing());
        assertEquals("search_duepayments",
                new JSONObject(shadowOf(home).getResultIntent().getStringExtra("serviceName")).getString("service"));
    }

    @Test
    public void paymentDeepLinkSendsBpAndMobileToPage() throws Exception {
        // A payments.court host sends deepLinkPayment with the host as uriData and the bp and mob
        // query values, and sends no smartpass message.
        Robolectric.buildActivity(mRAK.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("mrak://payments.court?bp=200045&mob=0501234567"))).setup();

        JSONObject sent = TestSupport.sentToPage("deepLinkPayment");
        assertEquals("payments.court", sent.getString("uriData"));
        assertEquals("200045", sent.getString("bpNumber"));
        assertEquals("0501234567", sent.getString("mobNumber"));
        assertNull(TestSupport.sentToPage("smartpass"));

        // Without a mob parameter the mobNumber key is left out entirely rather than sent empty.
        Robolectric.buildActivity(mRAK.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("mrak://payments.court?bp=200046"))).setup();
        sent = TestSupport.sentToPage("deepLinkPayment");
        assertEquals("200046", sent.getString("bpNumber"));
        assertFalse(sent.has("mobNumber"));
    }

    // The alert's OK ends the process, so it is never clicked
    @Test
    public void emulatorShowsBlockingAlertAndLoadsNoPage() {
        // An emulator-style build fingerprint makes start-up show the blocking alert.
        ShadowBuild.setFingerprint("generic/sdk_gphone_x86/generic_x86:11/RSR1/1:userdebug/dev-keys");

        mRAK app = TestSupport.startApp();

        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // On an emulator no URL is loaded and the tab bar is never added, so llHome cannot be
        // found.
        assertNull(shadowOf(TestSupport.first(app, WebView.class)).getLastLoadedUrl());
        assertNull(app.findViewById(R.id.llHome));

        // A failed web framework start shows its message, and later layout passes do nothing.
        app.onInitWebFrameworkComplete(new WLInitWebFrameworkResult(1, "Initialization failed"));
        app.getWindow().getDecorView().getViewTreeObserver().dispatchOnGlobalLayout();
        // Running the main looper for 200 ms lets posted work run before the latest alert is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("Initialization failed", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void otherDeepLinkHostSendsSmartPassWithHost() throws Exception {
        // Any host other than payments.court goes to the page as smartpass, with the host as
        // uriData.
        Robolectric.buildActivity(mRAK.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("mrak://smartpass.login?token=1"))).setup();

        assertEquals("smartpass.login", TestSupport.sentToPage("smartpass").getString("uriData"));
        assertNull(TestSupport.sentToPage("deepLinkPayment"));
    }

    @Test
    public void notificationsReplaceReversedAndPushAddsOnlyNewIdsInFront() throws Exception {
        TestSupport.startApp();

        // notifications replaces the whole list and stores it reversed, so a,b becomes "b,a".
        TestSupport.pageSends("notifications", notifications("a", "b"));
        assertEquals("b,a", ids());
        // A push adds only unseen ids, in front: "a" is already there, and "B" counts as the
        // stored "b", so the match ignores case and the stored entry is kept; only "c" is added,
        // giving "c,b,a".
        TestSupport.pageSends("pushnotifications", notifications("B", "c", "a"));
        assertEquals("c,b,a", ids());
        // A later full notifications message drops everything pushed before.
        TestSupport.pageSends("notifications", notifications("d"));
        assertEquals("d", ids());
    }

    /**
     * Robolectric only records the intent from startActivityForResult, so the native home is built
     * from the recorded intent and taken through setup; request code 1 and nameParam "en" are what
     * the language checks rely on.
     */
    private static MainScreenActivity openNativeHome(mRAK app) {
        app.startActivityForResult(new Intent(app, MainScreenActivity.class)
                .putExtra("nameParam", "en").putExtra("themeBackgroundImage", "0"), 1);
        return Robolectric.buildActivity(MainScreenActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    private static int icon(mRAK app, int id) {
        // Reads the resource id the drawable was created from, so icons can be compared by
        // resource id.
        return shadowOf(((ImageView) app.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String notifications(String... ids) {
        StringBuilder json = new StringBuilder("{\"notifications\":[");
        for (String id : ids) {
            // The first entry gets no leading comma because the builder still ends with '['; each
            // entry gets title "T"+id, a fixed date and unread viewStatus "0".
            json.append(json.charAt(json.length() - 1) == '[' ? "" : ",").append("{\"_id\":\"").append(id)
                    .append("\",\"json\":{\"title\":\"T").append(id).append("\",\"content\":\"C\",")
                    .append("\"date\":\"01-03-2024 10:15:00\",\"viewStatus\":\"0\"}}");
        }
        return json.append("]}").toString();
    }

    private static String ids() {
        StringBuilder ids = new StringBuilder();
        // Joins the stored ids in list order, e.g. "c,b,a", so the tests can check order and
        // duplicates with one string.
        for (NotificationMessages message : CommonUtilities.notificationMessagesArray) {
            ids.append(ids.length() == 0 ? "" : ",").append(message.getNotificationId());
        }
        return ids.toString();
    }
}
