/*
 * Builds AlertDialogs and shows them at once. Each fixed-button method adds the title and message
 * only when non-empty and labels its buttons from string resources chosen by
 * CommonUtilities.appLanguage. Every button gets the same listener, which tells them apart by its
 * which argument. customDialog takes its own button texts and tolerates null. internetNotAvailable
 * and enableLocation wrap okDialog and customDialog with localized text.
 */
package ae.nornetix.mrak.utils;

import ae.nornetix.mrak.CommonUtilities;
import ae.nornetix.mrak.R;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtil {

    /**
     * title and msg must not be null, since isEmpty is called on them; an empty string just leaves
     * that part out. The context must be able to host a window, such as an Activity, or show()
     * throws.
     */
    public static void okDialog(Context context, final String title, final String msg,
                                DialogInterface.OnClickListener listener) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        if (!title.isEmpty())
            alertDialog.setTitle(title);
        if (!msg.isEmpty())
            alertDialog.setMessage(msg);
        // A null listener is accepted; the button then only dismisses the dialog.
        alertDialog.setPositiveButton(getOKText(context), listener);
        alertDialog.create().show();
    }

    public static void cancelDialog(Context context, final String title, final String msg,
                                    DialogInterface.OnClickListener listener) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        if (!title.isEmpty())
            alertDialog.setTitle(title);
        if (!msg.isEmpty())
            alertDialog.setMessage(msg);
        // The listener receives which = DialogInterface.BUTTON_NEGATIVE (-2) for this button.
        alertDialog.setNegativeButton(getCancelText(context), listener);
        alertDialog.create().show();
    }

    public static void okCancelDialog(Context context, final String title, final String msg,
                                      DialogInterface.OnClickListener listener) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        if (!title.isEmpty())
            alertDialog.setTitle(title);
        if (!msg.isEmpty())
            alertDialog.setMessage(msg);
        // Both buttons share the listener: which is BUTTON_POSITIVE (-1) for OK and
        // BUTTON_NEGATIVE (-2) for Cancel.
        alertDialog.setPositiveButton(getOKText(context), listener);
        alertDialog.setNegativeButton(getCancelText(context), listener);
        alertDialog.create().show();
    }

    public static void yesDialog(Context context, final String title, final String msg,
                                 DialogInterface.OnClickListener listener) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        if (!title.isEmpty())
            alertDialog.setTitle(title);
        if (!msg.isEmpty())
            alertDialog.setMessage(msg);
        alertDialog.setPositiveButton(getYesText(context), listener);
        alertDialog.create().show();
    }

    public static void noDialog(Context context, final String title, final String msg,
                                DialogInterface.OnClickListener listener) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        if (!title.isEmpty())
            alertDialog.setTitle(title);
        if (!msg.isEmpty())
            alertDialog.setMessage(msg);
        alertDialog.setNegativeButton(getNoText(context), listener);
        alertDialog.create().show();
    }

    public static void yesNoDialog(Context context, final String title, final String msg,
                                   DialogInterface.OnClickListener listener) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        if (!title.isEmpty())
            alertDialog.setTitle(title);
        if (!msg.isEmpty())
            alertDialog.setMessage(msg);
        // As in okCancelDialog, branch on which to tell yes (-1) from no (-2).
        alertDialog.setPositiveButton(getYesText(context), listener);
        alertDialog.setNegativeButton(getNoText(context), listener);
        alertDialog.create().show();
    }

    /**
     * Unlike the other builders, null and empty texts are both skipped. With both button texts
     * absent, the dialog has no buttons and closes only by back press or an outside touch, since
     * dialogs are cancelable by default.
     */
    public static void customDialog(Context context, final String title, final String msg,
                                    final String positiveButtonText, final String negativeButtonText,
                                    DialogInterface.OnClickListener listener) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        if (title != null && !title.isEmpty())
            alertDialog.setTitle(title);
        if (msg != null && !msg.isEmpty())
            alertDialog.setMessage(msg);
        if (positiveButtonText != null && !positiveButtonText.isEmpty())
            alertDialog.setPositiveButton(positiveButtonText, listener);
        if (negativeButtonText != null && !negativeButtonText.isEmpty())
            alertDialog.setNegativeButton(negativeButtonText, listener);
        alertDialog.create().show();
    }

    private static String getOKText(Context context) {
        // Only "en", in any letter case, picks the English resource. Any other value, such as "ar"
        // or "fr", gets the Arabic one, and a null appLanguage throws NullPointerException.
        if (CommonUtilities.appLanguage.equalsIgnoreCase("en")) {
            return context.getString(R.string.alert_ok_en);
        } else {
            return context.getString(R.string.alert_ok_ar);
        }
    }

    private static String getCancelText(Context context) {
        // Same language rule as getOKText; the yes and no labels below follow it too.
        if (CommonUtilities.appLanguage.equalsIgnoreCase("en")) {
            return context.getString(R.string.cancel_en);
        } else {
            return context.getString(R.string.cancel_ar);
        }
    }

    private static String getYesText(Context context) {
        if (CommonUtilities.appLanguage.equalsIgnoreCase("en")) {
            return context.getString(R.string.alert_yes_en);
        } else {
            return context.getString(R.string.alert_yes_ar);
        }
    }

    private static String getNoText(Context context) {
        if (CommonUtilities.appLanguage.equalsIgnoreCase("en")) {
            return context.getString(R.string.alert_no_en);
        } else {
            return context.getString(R.string.alert_no_ar);
        }
    }

    public static void internetNotAvailable(Context context, DialogInterface.OnClickListener listener) {
        if (CommonUtilities.appLanguage.equalsIgnoreCase("en")) {
            // English strings when appLanguage is "en" ignoring case, Arabic otherwise; the dialog
            // has a single OK button wired to the listener.
            okDialog(context, context.getString(R.string.alert_en), context.getString(R.string.internet_not_available_en), listener);
        } else {
            okDialog(context, context.getString(R.string.alert_ar), context.getString(R.string.internet_not_available_ar), listener);
        }
    }

    public static void enableLocation(Context context, DialogInterface.OnClickListener listener) {
        if (CommonUtilities.appLanguage.equalsIgnoreCase("en")) {
            // customDialog only wires labels, so the listener must check which for BUTTON_POSITIVE
            // (Settings) to act on that choice.
            customDialog(context, context.getString(R.string.location_disabled_en),
                    context.getString(R.string.re_enable_location_en),
                    context.getString(R.string.Settings_en),
                    context.getString(R.string.cancel_en),
                    listener);
        } else {
            customDialog(context, context.getString(R.string.location_disabled_ar),
                    context.getString(R.string.re_enable_location_ar),
                    context.getString(R.string.Settings_ar),
                    context.getString(R.string.cancel_ar),
                    listener);
        }
    }
}
