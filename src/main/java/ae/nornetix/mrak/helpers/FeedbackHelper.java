/*
 * Makes three face images act as a single-choice rating control. The helper registers itself as
 * the click listener of each image. A click highlights the chosen face, resets the other two, and
 * then notifies an optional listener. reset() returns all three faces to their unselected images.
 */
package ae.nornetix.mrak.helpers;

import ae.nornetix.mrak.R;

import android.view.View;
import android.widget.ImageView;

public class FeedbackHelper implements View.OnClickListener {

    public static final String TAG = FeedbackHelper.class.getSimpleName();

    /**
     * Each callback receives the clicked view, so one listener can serve several helper instances.
     */
    public interface FeedBackHelperListener {
        public void onHappySelected(View v);
        public void onNeutralSelected(View v);
        public void onSadSelected(View v);
    }

    private ImageView happy;
    private ImageView neutral;
    private ImageView sad;

    /**
     * Null until setFeedBackHelperListener is called; clicks before then still update the images,
     * but nobody is notified.
     */
    private FeedBackHelperListener feedBackHelperListener = null;

    public void setFeedBackHelperListener(FeedBackHelperListener feedBackHelperListener) {
        this.feedBackHelperListener = feedBackHelperListener;
    }

    /**
     * The views must be non-null. Creating the helper replaces any click listener the images
     * already had.
     */
    public FeedbackHelper(ImageView happy, ImageView neutral, ImageView sad) {
        this.happy = happy;
        this.happy.setOnClickListener(this);
        this.neutral = neutral;
        this.neutral.setOnClickListener(this);
        this.sad = sad;
        this.sad.setOnClickListener(this);
    }

    public void reset() {
        this.happy.setImageResource(R.drawable.happy_face_icon);
        this.neutral.setImageResource(R.drawable.face);
        this.sad.setImageResource(R.drawable.sad_face_icon);
    }

    /**
     * The branches match layout IDs img_good, img_soso and img_bad rather than the stored fields,
     * so a view with any other ID changes nothing and notifies no one.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_bad:
                this.happy.setImageResource(R.drawable.happy_face_icon);
                this.neutral.setImageResource(R.drawable.face);
                // Each branch sets all three images, so exactly one face shows as selected after
                // any click.
                this.sad.setImageResource(R.drawable.sad_face_icon_selected);
                if (this.feedBackHelperListener != null) {
                    this.feedBackHelperListener.onSadSelected(v);
                }
                break;
            case R.id.img_good:
                this.happy.setImageResource(R.drawable.happy_face_icon_selected);
                this.neutral.setImageResource(R.drawable.face);
                this.sad.setImageResource(R.drawable.sad_face_icon);
                if (this.feedBackHelperListener != null) {
                    this.feedBackHelperListener.onHappySelected(v);
                }
                break;
            case R.id.img_soso:
                this.happy.setImageResource(R.drawable.happy_face_icon);
                this.neutral.setImageResource(R.drawable.face_selected);
                this.sad.setImageResource(R.drawable.sad_face_icon);
                if (this.feedBackHelperListener != null) {
                    this.feedBackHelperListener.onNeutralSelected(v);
                }
                break;
        }
    }
}
