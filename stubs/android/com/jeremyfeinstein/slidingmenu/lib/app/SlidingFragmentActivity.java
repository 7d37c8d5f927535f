// Stand-in for SlidingMenu's SlidingFragmentActivity, written for this project from its callers (called
// members only): the behind (menu) view lies over the content in the same window, hidden until toggle()
// or a rightward swipe from the left edge of the content; a leftward swipe over the open menu hides it.
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

public class SlidingFragmentActivity extends FragmentActivity {

    private View behindView;
    private float downX, downY;

    /** Inflates the menu layout and attaches it hidden, so fragments can be added to its containers. */
    public void setBehindContentView(int layoutResID) {
        behindView = getLayoutInflater().inflate(layoutResID, contentParent(), false);
        behindView.setVisibility(View.GONE);
        // Taps on the open menu stay off the content below it.
        behindView.setClickable(true);
        attachBehindView();
    }

    /** Opens the menu when hidden, hides it when open. */
    public void toggle() {
        if (behindView.getVisibility() == View.VISIBLE) {
            behindView.setVisibility(View.GONE);
        } else {
            behindView.setVisibility(View.VISIBLE);
            behindView.bringToFront();
        }
    }

    /** The library's default touch mode: a horizontal swipe from the left edge opens, one leftward closes. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (behindView != null && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (behindView != null && event.getActionMasked() == MotionEvent.ACTION_UP) {
            float edge = 48 * getResources().getDisplayMetrics().density;
            float dx = event.getX() - downX;
            boolean open = behindView.getVisibility() == View.VISIBLE;
            if (Math.abs(dx) > edge && Math.abs(dx) > Math.abs(event.getY() - downY)
                    && (open ? dx < 0 : dx > 0 && downX < edge)) {
                // The views under the swipe get a cancel, not a tap.
                MotionEvent cancel = MotionEvent.obtain(event);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(cancel);
                cancel.recycle();
                toggle();
                return true;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        attachBehindView();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        attachBehindView();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        attachBehindView();
    }

    private ViewGroup contentParent() {
        return (ViewGroup) findViewById(android.R.id.content);
    }

    // setContentView empties the content parent: put the behind view back on top.
    private void attachBehindView() {
        if (behindView == null) {
            return;
        }
        if (behindView.getParent() != null) {
            ((ViewGroup) behindView.getParent()).removeView(behindView);
        }
        contentParent().addView(behindView);
    }
}
