/*
 * Adds a single method to the platform auto-complete field; the three constructors only pass
 * through, so layouts and code build it like the base class.
 */
package ae.nornetix.mrak.customviews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * An AutoCompleteTextView whose font is the file in assets/fonts that a string resource names.
 */
public class CustomAutoCompleteTextView extends AutoCompleteTextView {

    public CustomAutoCompleteTextView(Context context) {
        super(context);
    }

    public CustomAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Builds a new Typeface from the asset on each call; a name with no matching file under fonts/
     * makes createFromAsset throw.
     */
    public void setFontName(int fontNameRes) {
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/" + getContext().getString(fontNameRes)));
    }
}
