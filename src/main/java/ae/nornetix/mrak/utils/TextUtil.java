/*
 * Judges text right-to-left from its first character alone.
 */
package ae.nornetix.mrak.utils;

import android.text.TextUtils;

public class TextUtil {

    public static boolean checkRtl(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        } else {
            char c = text.charAt(0);
            // This range spans the Hebrew and Arabic blocks; a leading space or digit gives false.
            return (c >= '\u0590' && c <= '\u06ff');
        }
    }
}
