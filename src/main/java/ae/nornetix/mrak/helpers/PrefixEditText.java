package ae.nornetix.mrak.helpers;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An EditText that draws the country prefix in front of the typed local number. The prefix is
 * only drawn: getText() returns the local number alone.
 */
public class PrefixEditText extends EditText {

    private static final String PREFIX = "+971 ";

    public PrefixEditText(Context context) {
        super(context);
    }

    public PrefixEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PrefixEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Text, hint and cursor start after the room the prefix takes.
     */
    @Override
    public int getCompoundPaddingLeft() {
        return super.getCompoundPaddingLeft() + (int) Math.ceil(getPaint().measureText(PREFIX));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // super.onDraw leaves the hint colour in the paint while the box is empty.
        getPaint().setColor(getCurrentTextColor());
        canvas.drawText(PREFIX, super.getCompoundPaddingLeft() + getScrollX(), getLineBounds(0, null), getPaint());
    }
}
