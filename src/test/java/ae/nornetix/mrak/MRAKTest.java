package ae.nornetix.mrak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MRAKTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @Test
    public void startShowsSplashLoadsPageAndAddsTabBarAndHiddenOverlay() {
        mRAK app = TestSupport.startApp();

        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("file:///android_asset/www/index.html", shadowOf(TestSupport.first(app, android.webkit.WebView.class)).getLastLoadedUrl());
        assertEquals("Home", ((TextView) app.findViewById(R.id.tvHome)).getText().toString());
        assertEquals(View.INVISIBLE, app.findViewById(R.id.feedback_frame).getVisibility());
        assertEquals(View.INVISIBLE, app.findViewById(R.id.emergency_frame).getVisibility());
    }
}
