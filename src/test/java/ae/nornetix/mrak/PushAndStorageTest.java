/*
 * Checks how push messages delivered to GCMIntentService are handled: they are posted as a
 * notification with id 9999 and passed to the page through the WL action bridge. When the WL
 * singleton is null they are saved with DatabaseHandler instead, and the home screen forwards them
 * once it opens. The tests that need the page unreachable null that singleton through reflection.
 * A last test drives DatabaseHandler directly to check insertion order and deleting all rows.
 */
package ae.nornetix.mrak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.worklight.androidgap.api.WL;

import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushAndStorageTest {

    private Context context;

    @Before
    public void setUp() {
        TestSupport.reset();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void pushShowsNotificationAndGoesToPage() throws Exception {
        // The app is started first so that the page side can be reached.
        TestSupport.startApp();

        push("Fine due", "RAK Courts");

        Notification shown = notification();
        assertEquals("RAK Courts", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Fine due", shown.extras.getString(Notification.EXTRA_TEXT));
        JSONObject toPage = TestSupport.sentToPage("notification_received_from_native");
        assertEquals("Fine due", toPage.getString("notification_message"));
        assertEquals("RAK Courts", toPage.getString("notification_title"));
        // A push that reaches the page is not also saved.
        assertTrue(new DatabaseHandler(context).getAllPushNotification().isEmpty());
    }

    @Test
    public void emptyTitleShowsAlertAsTitleWithoutText() throws Exception {
        TestSupport.startApp();

        // With an empty title, the alert text becomes the notification title and no body text is
        // set.
        push("Hearing tomorrow", "");

        assertEquals("Hearing tomorrow", notification().extras.getString(Notification.EXTRA_TITLE));
        assertNull(notification().extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    @Test
    public void alertIsStoredOnlyWhenPageCannotBeReachedAndNotEmpty() throws Exception {
        // Nulls the WL singleton so the push service finds no page. The saved value is put back in
        // finally, so it returns even if a push throws.
        Field field = WL.class.getDeclaredField("instance");
        field.setAccessible(true);
        Object saved = field.get(null);
        field.set(null, null);
        try {
            push("Case updated", "RAK Courts");
            // An empty alert is not stored, so only one row is expected.
            push("", "Empty");
        } finally {
            field.set(null, saved);
        }

        List<PushNotification> stored = new DatabaseHandler(context).getAllPushNotification();
        assertEquals(1, stored.size());
        assertEquals("RAK Courts", stored.get(0).getTitle());
        assertEquals("Case updated", stored.get(0).getContent());
        // The stored time stamp has two two-digit fields, a four-digit year, then a time with
        // seconds.
        assertTrue(stored.get(0).getDateTime().matches("\\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void storedPushReachesPageWhenItOpensNativeHome() throws Exception {
        // The singleton is left null here; once home opens, the stored push reaches the page as
        // notification_received_from_bg and the table is emptied.
        Field field = WL.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
        push("Case updated", "RAK Courts");

        MenusTest.startHome(null);
        JSONObject toPage = TestSupport.sentToPage("notification_received_from_bg");
        assertEquals("RAK Courts", toPage.getString("notification_title"));
        assertEquals("Case updated", toPage.getString("notification_message"));
        assertTrue(toPage.getString("notification_date").matches("\\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d:\\d\\d"));
        assertTrue(new DatabaseHandler(context).getAllPushNotification().isEmpty());
    }

    @Test
    public void databaseAddsListsAndDeletesAll() {
        DatabaseHandler db = new DatabaseHandler(context);
        // Rows come back in insertion order, each with its title, content and date string as
        // given.
        db.addNotification(new PushNotification("First", "One", "01-01-2024 09:00:00"));
        db.addNotification(new PushNotification("Second", "Two", "02-01-2024 10:00:00"));

        List<PushNotification> stored = db.getAllPushNotification();
        assertEquals(2, stored.size());
        assertEquals("First", stored.get(0).getTitle());
        assertEquals("One", stored.get(0).getContent());
        assertEquals("01-01-2024 09:00:00", stored.get(0).getDateTime());
        assertEquals("Two", stored.get(1).getContent());

        db.deletePushNotification();
        assertTrue(db.getAllPushNotification().isEmpty());
    }

    private void push(String alert, String title) throws Exception {
        // Builds the library's message type with the alert and the title in separate JSON objects,
        // then starts the app's GCMIntentService with it as the message extra. startCommand runs
        // onStartCommand before returning.
        com.worklight.wlclient.push.GCMIntentService.Message message = new com.worklight.wlclient.push.GCMIntentService.Message(
                new JSONObject().put("alert", alert), new JSONObject().put("title", title));
        Robolectric.buildService(GCMIntentService.class,
                new Intent(context, GCMIntentService.class).putExtra("message", message)).create().startCommand(0, 1);
    }

    private Notification notification() {
        // Reads the notification the service posted under id 9999 from the shadow of the
        // notification manager.
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(9999);
    }
}
