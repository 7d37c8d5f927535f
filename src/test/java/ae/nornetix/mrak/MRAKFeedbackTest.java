/*
 * Drives the feedback form in the mRAK activity under Robolectric and reads back what reached a
 * server. Each test resets shared state and starts the app; the form opens from the llFeedback tab
 * or when the page sends a feedback or service_info message. Most tests use the TestSupport server
 * and index its stored feedback by a count taken before submitting. Others point the
 * mrak.adapters.url property elsewhere, and the @After method sets it back.
 */
package ae.nornetix.mrak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The happiness meter in mRAK, through the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MRAKFeedbackTest {

    private mRAK app;

    @Before
    public void setUp() {
        TestSupport.reset();
        app = TestSupport.startApp();
    }

    /**
     * Without this, a test that redirects the adapters URL would leave later tests calling a
     * server that is stopped or a port that is closed.
     */
    @After
    public void restoreServer() {
        System.setProperty("mrak.adapters.url", TestSupport.server().adaptersUrl());
    }

    @Test
    public void feedbackTabOpensFormAndSubmitShowsThanksAndResetsForm() throws Exception {
        app.findViewById(R.id.llFeedback).performClick();
        assertEquals(View.VISIBLE, app.findViewById(R.id.feedback_frame).getVisibility());

        // The new entry lands at this index, whatever earlier tests stored.
        int before = TestSupport.server().feedback().size();
        app.findViewById(R.id.img_good).performClick();
        text(R.id.etTellUsMore).setText("Quick and easy");
        text(R.id.etMobile).setText("501234567");
        app.findViewById(R.id.tvSubmit).performClick();
        // Submission is asynchronous, so the test waits for the thank-you frame instead of
        // checking at once.
        TestSupport.idleUntil(() -> app.findViewById(R.id.feedback_success_frame).getVisibility() == View.VISIBLE);

        JsonObject sent = TestSupport.server().feedback().get(before);
        assertEquals("happy", sent.get("rating").getAsString());
        assertEquals("Quick and easy", sent.get("comments").getAsString());
        // The field holds local digits only; the request carries them with "+971" prepended.
        assertEquals("+971501234567", sent.get("mobile").getAsString());
        // After success the form is hidden and both text fields are emptied for the next use.
        assertEquals(View.INVISIBLE, app.findViewById(R.id.feedback_frame).getVisibility());
        assertEquals("", text(R.id.etTellUsMore).getText().toString());
        assertEquals("", text(R.id.etMobile).getText().toString());
    }

    @Test
    public void invalidFormsAreNotSentAndRefusalShowsServerMessage() throws Exception {
        List<String> received = new CopyOnWriteArrayList<>();
        // Port 0 lets the system pick a free port. The handler strips "params=", URL-decodes the
        // rest, and answers every request with 200 and messageStatus false.
        HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        refusing.createContext("/", ex -> {
            received.add(URLDecoder.decode(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
                    .replaceFirst("^params=", ""), StandardCharsets.UTF_8));
            byte[] body = "{\"messageStatus\":false,\"message\":\"Service closed today\"}".getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().add("Content-Type", "application/json");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        refusing.start();
        System.setProperty("mrak.adapters.url", "http://127.0.0.1:" + refusing.getAddress().getPort() + "/adapters/");
        try {
            // The page's feedback message with serviceName showFeedback opens the form without the
            // tab.
            TestSupport.pageSends("feedback", "{\"serviceName\":\"showFeedback\"}");
            assertEquals(View.VISIBLE, app.findViewById(R.id.feedback_frame).getVisibility());

            // No face is picked, so nothing is sent, as the single received request below proves.
            text(R.id.etTellUsMore).setText("No face chosen");
            app.findViewById(R.id.tvSubmit).performClick();

            // A comment of blank spaces only is refused with an error on etTellUsMore, though an
            // empty comment passes elsewhere in this class.
            app.findViewById(R.id.img_soso).performClick();
            text(R.id.etTellUsMore).setText("  ");
            app.findViewById(R.id.tvSubmit).performClick();
            assertNotNull(text(R.id.etTellUsMore).getError());

            app.findViewById(R.id.img_bad).performClick();
            text(R.id.etTellUsMore).setText("Long queue");
            // Five digits are refused as a mobile number; an empty mobile is accepted just below.
            text(R.id.etMobile).setText("12345");
            app.findViewById(R.id.tvSubmit).performClick();
            assertNotNull(text(R.id.etMobile).getError());

            text(R.id.etMobile).setText("");
            app.findViewById(R.id.tvSubmit).performClick();
            // The toast shows the server's message text rather than a fixed one.
            TestSupport.idleUntil(() -> "Service closed today".equals(ShadowToast.getTextOfLatestToast()));

            // Of the four submits, only this last one reached the server: unhappy, the comment as
            // typed, and an empty mobile without the prefix.
            assertEquals(1, received.size());
            assertEquals("[{\"rating\":\"unhappy\",\"comments\":\"Long queue\",\"mobile\":\"\"}]", received.get(0));
            // refused: the form stays open with its input for a retry
            assertEquals(View.VISIBLE, app.findViewById(R.id.feedback_frame).getVisibility());
            assertEquals("Long queue", text(R.id.etTellUsMore).getText().toString());
        } finally {
            refusing.stop(0);
        }
    }

    @Test
    public void serviceDetailsOnlyForOtherDepartmentOrPaymentHistory() throws Exception {
        // depName mRAK with an ordinary service labels the form "this app" and sends no
        // serviceDetails.
        JsonObject sent = submitAfter("{\"depName\":\"mRAK\",\"serviceName\":\"Traffic fines\"}");
        assertEquals("this app", text(R.id.tvServiceName).getText().toString());
        assertNull(sent.get("serviceDetails"));

        // Payment History under mRAK keeps its own name on the form and is sent as
        // serviceDetails.service_Name.
        sent = submitAfter("{\"depName\":\"mRAK\",\"serviceName\":\"Payment History\"}");
        assertEquals("Payment History", text(R.id.tvServiceName).getText().toString());
        assertEquals("Payment History", sent.getAsJsonObject("serviceDetails").get("service_Name").getAsString());

        sent = submitAfter("{\"depName\":\"DSSH\",\"serviceName\":\"Siham card\"}");
        assertEquals("Siham card", text(R.id.tvServiceName).getText().toString());
        assertEquals("DSSH", sent.getAsJsonObject("serviceDetails").get("dep_Name").getAsString());
        assertEquals("Siham card", sent.getAsJsonObject("serviceDetails").get("service_Name").getAsString());
    }

    @Test
    public void failedCallShowsSomethingWentWrong() throws Exception {
        // Binding port 0 and then closing the socket leaves a port with no listener, so the call
        // fails to connect.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("mrak.adapters.url", "http://127.0.0.1:" + closedPort + "/adapters/");

        // Only a face is chosen, so empty comments and mobile pass and the failure comes from the
        // network call.
        app.findViewById(R.id.llFeedback).performClick();
        app.findViewById(R.id.img_good).performClick();
        app.findViewById(R.id.tvSubmit).performClick();

        TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Something went wrong. Please try again later.", ShadowToast.getTextOfLatestToast());
        assertFalse(app.findViewById(R.id.feedback_success_frame).getVisibility() == View.VISIBLE);
    }

    /** The page names the service, the user opens the form, picks happy and submits; returns what the server kept. */
    private JsonObject submitAfter(String pageOptions) throws Exception {
        // service_info sets the department and service names that the next form uses.
        TestSupport.pageSends("service_info", pageOptions);
        int before = TestSupport.server().feedback().size();
        app.findViewById(R.id.llFeedback).performClick();
        app.findViewById(R.id.img_good).performClick();
        app.findViewById(R.id.tvSubmit).performClick();
        // Waits for both the server's new entry and the thank-you frame, then closes that frame so
        // the next call starts from a closed form.
        TestSupport.idleUntil(() -> TestSupport.server().feedback().size() > before
                && app.findViewById(R.id.feedback_success_frame).getVisibility() == View.VISIBLE);
        app.findViewById(R.id.ibCloseOnThankYou).performClick();
        assertTrue(app.findViewById(R.id.feedback_success_frame).getVisibility() != View.VISIBLE);
        return TestSupport.server().feedback().get(before);
    }

    /**
     * The unchecked cast lets callers take an EditText or TextView without casting; a view of
     * another type fails with ClassCastException where it is used.
     */
    @SuppressWarnings("unchecked")
    private <T extends TextView> T text(int id) {
        return (T) app.findViewById(id);
    }
}
