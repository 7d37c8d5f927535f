package ae.nornetix.mrak;

import static org.robolectric.Shadows.shadowOf;

import ae.nornetix.mrak.helpers.LocalStore;

import android.content.Intent;
import android.os.Looper;

import com.worklight.androidgap.api.WL;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

/** Shared by the tests: the server stand-in, the app's process state reset, and waiting on the main looper. */
public final class TestSupport {

    private static StandInServer server;

    private TestSupport() {
    }

    /** One server for the whole run; the URL settings point the app at it before any network class loads. */
    public static synchronized StandInServer server() {
        if (server == null) {
            server = StandInServer.start(0);
            System.setProperty("mrak.adapters.url", server.adaptersUrl());
            System.setProperty("mrak.uaepass.url", server.uaePassUrl());
        }
        return server;
    }

    /** The process state a fresh start of the app has. */
    public static void reset() {
        server();
        // The database singleton would keep an earlier test's application, and so its files.
        try {
            java.lang.reflect.Field database = DatabaseHandler.class.getDeclaredField("instance");
            database.setAccessible(true);
            database.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        CommonUtilities.appLanguage = "en";
        CommonUtilities.notificationMessagesArray.clear();
        CommonUtilities.footerClickPosition = 1;
        CommonUtilities.loginStatus = false;
        CommonUtilities.CustomerName = "";
        CommonUtilities.rootedFlag = false;
        CommonUtilities.footerFlag = false;
        CommonUtilities.keyboardFlag = false;
        CommonUtilities.emergencyNum = "";
        CommonUtilities.ServiceName = "mRAK";
        mRAK.activityInstanceMRAK = null;
        mRAK.footerDisable = false;
        LeftMenuFragment.progressDialog = null;
        MoreFragment.progressDialog = null;
        LocalStore store = LocalStore.getInstance();
        store.setUser(null);
        store.setMoreClickedFromMRAK(false);
        store.setLoggedInWithSmartPass(false);
        store.setTabRouting(1);
        store.setLocation(null);
        store.setResult(null);
        store.setLanguageChanged(false);
        store.setPreviouslySelectedLanguage("en");
    }

    /** Starts the app from its launcher intent, as the launcher does. */
    public static mRAK startApp() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Robolectric.buildActivity(mRAK.class, launcher).setup().get();
    }

    /** The page's side of an action: sent to the native receivers. */
    public static void pageSends(String action, String json) throws Exception {
        WL.getInstance().sendActionToNative(action, new org.json.JSONObject(json));
        idle();
    }

    /** The last action of that name sent to the page, or null. */
    public static org.json.JSONObject sentToPage(String action) {
        org.json.JSONObject last = null;
        for (WL.Action a : WL.getInstance().getActionsSentToJS()) {
            if (a.getAction().equals(action)) {
                last = a.getData();
            }
        }
        return last;
    }

    /** The first view of that type in the activity's window (e.g. the page's WebView). */
    public static <T extends android.view.View> T first(android.app.Activity activity, Class<T> type) {
        java.util.ArrayDeque<android.view.View> views = new java.util.ArrayDeque<>();
        views.add(activity.getWindow().getDecorView());
        while (!views.isEmpty()) {
            android.view.View view = views.poll();
            if (type.isInstance(view)) {
                return type.cast(view);
            }
            if (view instanceof android.view.ViewGroup) {
                for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                    views.add(((android.view.ViewGroup) view).getChildAt(i));
                }
            }
        }
        return null;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (server answers arrive on it), for at most 10 s. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
            idle();
        }
    }
}
