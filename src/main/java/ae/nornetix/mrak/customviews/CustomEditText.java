/*
 * The platform EditText plus setFontName; the constructors only pass through.
 */
package ae.nornetix.mrak.customviews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An EditText whose font is the file in assets/fonts that a string resource names.
 */
public class CustomEditText extends EditText {

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Reads the file name from the resource, prefixes "fonts/" and loads a fresh Typeface on each
     * call; a missing asset throws.
     */
    public void setFontName(int fontNameRes) {
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/" + getContext().getString(fontNameRes)));
    }
}
