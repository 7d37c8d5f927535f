/*
 * Supplies a fixed English error message, whatever CommonUtilities.appLanguage is.
 */
package ae.nornetix.mrak.utils;

public class MessageUtil {

    public static String somethingWentWrong() {
        return "Something went wrong. Please try again later";
    }
}
