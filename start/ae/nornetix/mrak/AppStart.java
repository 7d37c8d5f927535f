package ae.nornetix.mrak;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import standin.server.StandInServer;

/**
 * The app's start under Robolectric, its host here: `mvn -B -ntp test -Dtest=AppStart`. Runs the server stand-in,
 * launches the launcher activity, plays the page's opening of the native home and of the More screen, and writes
 * each screen to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start(0);
        System.setProperty("mrak.adapters.url", server.adaptersUrl());
        System.setProperty("mrak.uaepass.url", server.uaePassUrl());

        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        ActivityController<mRAK> launched = Robolectric.buildActivity(mRAK.class, launcher).setup();
        Activity app = launched.get();

        // The page opens the native home as Worklight's native page: for a result, with string extras.
        Intent home = new Intent(app, MainScreenActivity.class)
                .putExtra("nameParam", "en").putExtra("themeBackgroundImage", "0");
        app.startActivityForResult(home, 1);
        Activity native_ = Robolectric.buildActivity(MainScreenActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().get();
        shot(native_, "native-home");
        // Back on the page: the native home has set the footer flag, so the tab bar shows under the page.
        launched.pause().resume();
        shot(app, "mrak");

        native_.findViewById(R.id.llMore).performClick();
        Activity more = Robolectric.buildActivity(ae.nornetix.mrak.activities.MoreActivity.class,
                shadowOf(native_).getNextStartedActivity()).setup().get();
        shot(more, "more");
        server.stop();
    }

    private static void shot(Activity activity, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View view = activity.getWindow().getDecorView();
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written: " + new File(dir, name + ".png").getAbsolutePath());
    }
}
