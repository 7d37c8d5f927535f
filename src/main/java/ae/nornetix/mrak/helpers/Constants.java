/*
 * Shared string keys and values used for intent extras, broadcast actions, JSON fields, feedback
 * ratings and weather labels across the app.
 */
package ae.nornetix.mrak.helpers;

public class Constants {

    /**
     * The action string follows the app package, so it does not clash with other apps' broadcasts.
     */
    public static final String ACTION_CONNECTIVITY = "ae.nornetix.mrak.action.CONNECTIVITY";

    /**
     * HappinessMeterHelper reads this JSON key and compares its value with ACTION_SHOW_FEEDBACK,
     * ignoring case.
     */
    public static final String SERVICE_NAME = "serviceName";
    public static final String SERVICE_PAYMENT_HISTORY = "Payment History";
    public static final String INTENT_OPEN_DASHBOARD = "open_dashboard";
    public static final String INTENT_OPEN_PAYMENT_HISTORY = "open_payment_history";
    public static final String ACTION_HIDE_TAB_BAR = "hide_tab_bar";
    public static final String ACTION_SHOW_TAB_BAR = "show_tab_bar";
    public static final String ACTION_HIDE_NATIVE_SHOW_HYBRID = "hide_native_show_hybrid";
    public static final String ACTION_SHOW_FEEDBACK = "showFeedback";
    public static final String LOGIN_FROM_SETTINGS = "login";
    public static final String LOGIN_WITH_SMARTPASS = "login_smartpass";
    public static final String ACTION_UAEPASS_LOGIN = "action_uaepass_login";
    public static final String DEPT_NAME = "depName";
    public static final String DEPT_MRAK = "mRAK";
    /**
     * The three rating values correspond to the happy, neutral and sad choices offered by
     * FeedbackHelper.
     */
    public static final String HAPPY = "happy";
    public static final String NEUTRAL = "neutral";
    public static final String UNHAPPY = "unhappy";

    /**
     * Comparisons must use these exact strings; for example WEATHER_SUNNY holds "Clear", not
     * "Sunny".
     */
    public static final String WEATHER_PARTLY_CLOUDY = "Partly Cloudy";
    public static final String WEATHER_CLOUDY = "Cloudy";
    public static final String WEATHER_SUNNY = "Clear";
    public static final String WEATHER_SHOWERS = "Shower";
    public static final String WEATHER_RAINY = "Rainy";
    public static final String WEATHER_THUNDER = "Thunder";

}
