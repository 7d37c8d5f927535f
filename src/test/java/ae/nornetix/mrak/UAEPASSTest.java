/*
 * Plays the UAE PASS sign-in end to end under Robolectric. The page's login action starts
 * UAEPASSActivity, and the test stands in for its WebView by fetching the authorize URL itself. It
 * then hands the server's redirect back to the activity as a VIEW intent. The assertions read the
 * profile action sent to the page and check whether the activity is finishing. Each test opens its
 * own sign-in with openSignIn, and the state from authorize is what makes a redirect count as
 * genuine.
 */
package ae.nornetix.mrak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ae.nornetix.mrak.signin.UAEPASSActivity;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.worklight.androidgap.api.WL;

import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class UAEPASSTest {

    private static final String PROFILE = "action_uaepass_profile_data";

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @Test
    public void pageActionOpensSignInAndRedirectBringsProfileToPage() throws Exception {
        ActivityController<UAEPASSActivity> signIn = openSignIn();

        redirect(signIn, authorize(signIn));
        // The profile is sent after further work, so the test idles until the page has it instead
        // of asserting right after the redirect.
        TestSupport.idleUntil(() -> TestSupport.sentToPage(PROFILE) != null);

        // The profile is a JSON string inside the action's data, so it is parsed a second time.
        JSONObject profile = new JSONObject(TestSupport.sentToPage(PROFILE).getString("key_uaepass_profile_data"));
        assertEquals("Test", profile.getString("firstnameEN"));
        assertEquals("971501234567", profile.getString("mobile"));
        assertTrue(signIn.get().isFinishing());
    }

    @Test
    public void errorRedirectAndRefusedTokenSendEmptyAndFinish() throws Exception {
        ActivityController<UAEPASSActivity> cancelled = openSignIn();
        redirect(cancelled, "mrak://uaepass.login/?error=access_denied&state=" + state(authorize(cancelled)));
        // Unlike the refused code below, the error redirect must already have sent the empty
        // profile by the time the redirect's idle returns.
        assertEquals("", TestSupport.sentToPage(PROFILE).getString("key_uaepass_profile_data"));
        assertTrue(cancelled.get().isFinishing());

        ActivityController<UAEPASSActivity> refused = openSignIn();
        // The state is genuine but the code is one the server refuses, so the empty profile comes
        // only after that refusal.
        redirect(refused, "mrak://uaepass.login/?code=unknown&state=" + state(authorize(refused)));
        TestSupport.idleUntil(() -> refused.get().isFinishing());
        assertEquals("", TestSupport.sentToPage(PROFILE).getString("key_uaepass_profile_data"));
    }

    @Test
    public void redirectWithWrongStateIsIgnored() throws Exception {
        ActivityController<UAEPASSActivity> signIn = openSignIn();
        String location = authorize(signIn);

        // A forged redirect, if taken, would spend the pending login on a code the server refuses.
        redirect(signIn, "mrak://uaepass.login/?code=forged&state=" + state(location).replace(state(location).charAt(0), 'x'));
        // The forged state leaves the page unanswered and the activity open, still waiting for the
        // real redirect.
        assertNull(TestSupport.sentToPage(PROFILE));
        assertFalse(signIn.get().isFinishing());

        // The genuine redirect still works after the forged one.
        redirect(signIn, location);
        TestSupport.idleUntil(() -> TestSupport.sentToPage(PROFILE) != null);
        // Takes the first profile action sent, so an empty answer caused by the forged redirect
        // would fail this check.
        JSONObject first = WL.getInstance().getActionsSentToJS().stream()
                .filter(a -> a.getAction().equals(PROFILE)).findFirst().get().getData();
        assertEquals("Test", new JSONObject(first.getString("key_uaepass_profile_data")).getString("firstnameEN"));
    }

    /**
     * Starts the app, plays the page's login action and builds UAEPASSActivity from the intent the
     * app started, after checking that it targets that activity.
     */
    private static ActivityController<UAEPASSActivity> openSignIn() throws Exception {
        mRAK app = TestSupport.startApp();
        TestSupport.pageSends("action_uaepass_login", "{}");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(UAEPASSActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(UAEPASSActivity.class, started).setup();
    }

    /** What the WebView's page does: opens the authorize URL; the server answers with the redirect. */
    private static String authorize(ActivityController<UAEPASSActivity> signIn) throws Exception {
        WebView webView = signIn.get().findViewById(R.id.wvPage);
        // The activity's last loaded URL is the authorize URL, which the test fetches itself in
        // place of the WebView.
        HttpURLConnection connection = (HttpURLConnection) new URL(shadowOf(webView).getLastLoadedUrl()).openConnection();
        // Redirects are not followed, so the 302 and its Location header come back to the test as
        // the redirect to the app.
        connection.setInstanceFollowRedirects(false);
        try {
            assertEquals(302, connection.getResponseCode());
            return connection.getHeaderField("Location");
        } finally {
            connection.disconnect();
        }
    }

    private static String state(String location) {
        // Returns null when the location has no state parameter.
        return Uri.parse(location).getQueryParameter("state");
    }

    private static void redirect(ActivityController<UAEPASSActivity> signIn, String location) {
        // Delivers the redirect to the running activity as a new intent, the way a browser's jump
        // to the app's scheme would.
        signIn.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(location)));
        TestSupport.idle();
    }
}
