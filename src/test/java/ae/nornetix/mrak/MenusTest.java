/*
 * Robolectric tests for the native home's sliding menu and its notifications panel. Each test
 * starts mRAK, can first send a notifications message from the page, and then opens
 * MainScreenActivity from the recorded intent. The menu is opened with toggle() or with a
 * simulated edge swipe. Tests check that items share, finish the home with a service, or send
 * login_status and language_change_from_native to the page, and that page messages relabel the
 * menu, the home and the panel. The panel tests check list order, dates and the unread badge.
 */
package ae.nornetix.mrak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.worklight.androidgap.api.WL;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The native home's sliding menu (LeftMenuFragment) and its notifications panel (NotificationFragment). */
@RunWith(RobolectricTestRunner.class)
public class MenusTest {

    /**
     * Three page notifications: ids 1 and 2 unread (viewStatus 0) and id 3 read, with dates one
     * day apart so list order can be seen.
     */
    private static final String NOTIFICATIONS = "{notifications:["
            + "{_id:'1',json:{title:'Tips',content:'How to use',date:'01-01-2020 10:00:00',viewStatus:'0'}},"
            + "{_id:'2',json:{title:'Fees',content:'New fees',date:'02-01-2020 10:00:00',viewStatus:'0'}},"
            + "{_id:'3',json:{title:'Old',content:'Read one',date:'03-01-2020 10:00:00',viewStatus:'1'}}]}";

    @Before
    public void setUp() {
        // Menu and panel views live in static fields, so each test starts with the shared reset.
        TestSupport.reset();
    }

    /** The app's start, then the page's native-page call for the home; the menu opened as a swipe opens it. */
    static MainScreenActivity startHome(String notifications) throws Exception {
        mRAK app = TestSupport.startApp();
        // Notifications are sent before the home exists, so the panel must fill from stored state
        // when it is built.
        if (notifications != null) {
            TestSupport.pageSends("notifications", notifications);
        }
        app.startActivityForResult(new Intent(app, MainScreenActivity.class)
                .putExtra("nameParam", "en").putExtra("themeBackgroundImage", "0"), 1);
        MainScreenActivity home = Robolectric.buildActivity(MainScreenActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        TestSupport.idle();
        return home;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void menuSharesAndItemFinishesHomeWithItsService() throws Exception {
        MainScreenActivity home = startHome(null);
        home.toggle();
        assertTrue(home.findViewById(R.id.menu_frame).isShown());

        // Share starts a chooser around an ACTION_SEND intent and leaves the home open.
        home.findViewById(R.id.layout_sharevia).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        assertFalse(home.isFinishing());

        // A content item such as news finishes the home with the param_news service and the
        // current language.
        home.findViewById(R.id.layout_news).performClick();
        assertTrue(home.isFinishing());
        JSONObject service = new JSONObject(shadowOf(home).getResultIntent().getStringExtra("serviceName"));
        assertEquals(home.getString(R.string.param_news), service.getString("service"));
        assertEquals("en", service.getString("language"));
    }

    @Test
    public void menuLoginAsksPageOfflineLoginAlertsAndLogoutNeedsNoNetwork() throws Exception {
        MainScreenActivity home = startHome(null);
        home.toggle();
        View login = home.findViewById(R.id.layout_login);

        // While logged out, login asks the page with flag "true" and shows a progress dialog until
        // the page answers.
        login.performClick();
        assertEquals("true", TestSupport.sentToPage("login_status").getString("login_status_flag"));
        assertTrue(LeftMenuFragment.progressDialog.isShowing());

        // With no active network the click sends nothing (the count of sent actions stays the
        // same) and shows the offline alert instead.
        shadowOf(home.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        int sent = WL.getInstance().getActionsSentToJS().size();
        login.performClick();
        assertEquals(sent, WL.getInstance().getActionsSentToJS().size());
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals(home.getString(R.string.internet_unavailable_alert_en), shadowOf(alert).getMessage().toString());

        // Once logged in, the same item sends flag "false" even with the network still off, so
        // logout needs no network.
        TestSupport.pageSends("login_status", "{status:'true',name:'Sara',photo:''}");
        login.performClick();
        assertEquals("false", TestSupport.sentToPage("login_status").getString("login_status_flag"));
    }

    @Test
    public void pageLoginNameShowsInMenuWelcomeUntilLogout() throws Exception {
        MainScreenActivity home = startHome(null);
        TestSupport.pageSends("login_status", "{status:'true',name:'Sara Ali',photo:''}");
        home.toggle();
        // The name the page reports becomes the menu greeting, and a "false" status puts back the
        // guest greeting.
        assertEquals("Sara Ali", text(home, R.id.txt_welcome_user));

        TestSupport.pageSends("login_status", "{status:'false'}");
        assertEquals(home.getString(R.string.Welcomeguest_en), text(home, R.id.txt_welcome_user));
    }

    @Test
    public void menuLogoutDialogClosesOnPageAnswerAndMenuShowsLogin() throws Exception {
        MainScreenActivity home = startHome(null);
        TestSupport.pageSends("login_status", "{status:'true',name:'Sara',photo:''}");
        home.toggle();
        home.findViewById(R.id.layout_login).performClick();
        assertTrue(LeftMenuFragment.progressDialog.isShowing());

        // The page's logout answer closes the progress dialog and puts the item's label back to
        // Login.
        TestSupport.pageSends("login_status", "{status:'false'}");
        assertFalse(LeftMenuFragment.progressDialog.isShowing());
        assertEquals(home.getString(R.string.Login_en), text(home, R.id.txt_login));
    }

    @Test
    public void swipeFromLeftEdgeOpensMenuAndLeftwardSwipeClosesIt() throws Exception {
        MainScreenActivity home = startHome(null);
        View menu = home.findViewById(R.id.menu_frame);
        // A swipe starting at x=150 is too far from the edge to open the menu; one starting at x=5
        // opens it, and a leftward swipe closes it.
        swipe(home, 150, 300);
        assertFalse(menu.isShown());

        swipe(home, 5, 300);
        assertTrue(menu.isShown());
        swipe(home, 300, 5);
        assertFalse(menu.isShown());

        swipe(home, 5, 300);
        // A menu opened by swipe works the same as a toggled one.
        home.findViewById(R.id.layout_news).performClick();
        assertTrue(home.isFinishing());
        assertEquals(home.getString(R.string.param_news),
                new JSONObject(shadowOf(home).getResultIntent().getStringExtra("serviceName")).getString("service"));
    }

    @Test
    public void menuLanguageSwitchRelabelsMenuHomeAndNotificationsAndTellsPage() throws Exception {
        MainScreenActivity home = startHome(null);
        home.toggle();

        ((Switch) home.findViewById(R.id.switch_language)).toggle();
        TestSupport.idle();
        assertEquals("ar", CommonUtilities.appLanguage);
        assertEquals("ar", TestSupport.sentToPage("language_change_from_native").getString("lang"));
        assertFalse(home.findViewById(R.id.menu_frame).isShown());
        assertEquals(home.getString(R.string.Login_ar), text(home, R.id.txt_login));
        assertEquals(home.getString(R.string.Welcomeguest_ar), text(home, R.id.txt_welcome_user));
        assertEquals(home.getString(R.string.Notification_ar), NotificationFragment.notificationTextView.getText().toString());
        assertEquals(home.getString(R.string.Searchbox_hint_ar), HomePageFragment.autocompleteSearchView.getHint().toString());

        // The Arabic menu's own switch is live and switches back.
        home.toggle();
        ((Switch) home.findViewById(R.id.switch_language)).toggle();
        TestSupport.idle();
        assertEquals("en", TestSupport.sentToPage("language_change_from_native").getString("lang"));
        assertEquals(home.getString(R.string.Login_en), text(home, R.id.txt_login));
        assertEquals(home.getString(R.string.Notification_en), NotificationFragment.notificationTextView.getText().toString());
        assertEquals(home.getString(R.string.Searchbox_hint_en), HomePageFragment.autocompleteSearchView.getHint().toString());
    }

    @Test
    public void pageNotificationsListedWithHeaderAndUnreadBadge() throws Exception {
        MainScreenActivity home = startHome(NOTIFICATIONS);
        View panel = home.findViewById(R.id.notification_frame);

        assertEquals(home.getString(R.string.Notification_en), text(panel, R.id.tvNotificationHeader));
        ListView list = panel.findViewById(R.id.lvNotifications);
        // All three notifications are listed, in reverse of the page's order.
        assertEquals(3, list.getAdapter().getCount());
        // The ListView makes no child rows until it is measured and laid out, so getChildAt would
        // return null without these calls.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        // Row 0 is the page's last entry ("Old") and row 2 the first, and the date shows only the
        // day part of the timestamp.
        assertEquals("Old", text(list.getChildAt(0), R.id.tvNotificationItemHeader));
        assertEquals("01-01-2020", text(list.getChildAt(2), R.id.tvNotificationItemDate));
        // The badge counts unread entries: two of the three have viewStatus 0.
        assertEquals("2", text(panel, R.id.tvNotificationBadge));
        assertEquals(View.VISIBLE, panel.findViewById(R.id.tvNotificationBadge).getVisibility());
    }

    @Test
    public void menuHelpMarksAppTipsNotificationReadAndOpensTips() throws Exception {
        MainScreenActivity home = startHome(NOTIFICATIONS);
        home.toggle();

        home.findViewById(R.id.layout_help).performClick();
        TestSupport.idle();
        // Help marks the Tips notification read, so the badge drops from 2 to 1.
        assertEquals("1", text(home, R.id.tvNotificationBadge));
        // Index 2 holds Tips because the list is stored reversed; Fees at index 1 stays unread.
        assertEquals(1, CommonUtilities.notificationMessagesArray.get(2).getNotificationViewStatus());
        assertEquals(0, CommonUtilities.notificationMessagesArray.get(1).getNotificationViewStatus());
        assertEquals(AppTipsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertFalse(home.findViewById(R.id.menu_frame).isShown());
    }

    private static String text(android.app.Activity activity, int id) {
        // Reads from the decor view, so views in the menu and panel fragments are found as well.
        return text(activity.getWindow().getDecorView(), id);
    }

    private static void swipe(MainScreenActivity home, float fromX, float toX) {
        long now = android.os.SystemClock.uptimeMillis();
        // Down, move to the midpoint and up, 50 ms apart with a small vertical drift, so the
        // gesture reads as a horizontal swipe.
        home.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 200, 0));
        home.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 205, 0));
        home.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, 210, 0));
        TestSupport.idle();
    }
}
