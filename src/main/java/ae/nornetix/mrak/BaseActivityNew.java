package ae.nornetix.mrak;

import android.os.Bundle;

import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

/**
 * Base of the native home: a sliding activity whose menu, behind the content, is LeftMenuFragment.
 */
public class BaseActivityNew extends SlidingFragmentActivity {

    private int mTitleRes;

    public BaseActivityNew(int titleRes) {
        mTitleRes = titleRes;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(mTitleRes);

        setBehindContentView(R.layout.menu_frame);
        // After a recreation the fragment manager brings the menu fragment back itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, new LeftMenuFragment()).commit();
        }
    }
}
