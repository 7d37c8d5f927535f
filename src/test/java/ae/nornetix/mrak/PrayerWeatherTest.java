/*
 * Checks the home screen's prayer-time and weather panels: which prayer is named next and its
 * countdown, and how day or night weather data is picked and converted. It also checks how
 * location permission, location settings and connectivity decide when a lookup runs and when the
 * cached Result in LocalStore is kept or cleared. Tests change the default time zone to make the
 * local hour predictable, and tearDown restores the zone captured when the test instance was
 * built. Results come either from the test server after a simulated GPS fix, or from JSON parsed
 * with Gson and passed straight to HomePageFragment.handleApiResult.
 */
package ae.nornetix.mrak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ae.nornetix.mrak.helpers.LocalStore;
import ae.nornetix.mrak.networks.responses.Prayer;
import ae.nornetix.mrak.networks.responses.Result;
import ae.nornetix.mrak.utils.DateAndTimeUtil;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PrayerWeatherTest {

    /**
     * Format for a weather object taking the day temperature, night temperature, max and min in
     * that order; the English tests pass Fahrenheit values that the screen converts.
     */
    private static final String WEATHER = "\"weather\":{\"day\":{\"phrase_32char\":\"Partly Cloudy\",\"pop\":10,\"temp\":%d},"
            + "\"night\":{\"phrase_32char\":\"Mostly Clear\",\"pop\":0,\"temp\":%d},\"max_temp\":%d,\"min_temp\":%d}";
    /**
     * Captured when the test instance is created, before any test changes the default zone.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    /**
     * Parses JSON into the same Result type the app stores, so tests can supply server answers
     * without the network.
     */
    private static Result result(String json) {
        return new Gson().fromJson(json, Result.class);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int icon(Activity activity) {
        // Compares weather icons by the drawable resource id the image was created from.
        return shadowOf(((ImageView) activity.findViewById(R.id.ivWeather)).getDrawable()).getCreatedFromResId();
    }

    /** A clock zone in which it is now between hour:00 and hour:59. */
    private static void localHour(int hour) {
        // Picks a whole-hour offset from UTC, kept between -12 and +11, that makes the local hour
        // equal hour. For example, hour 12 at 20:xx UTC gives 12-20+12 = 4, floorMod 4 in 24 is 4,
        // and 4-12 gives -8, so 20-8 = 12.
        int offset = Math.floorMod(hour - LocalTime.now(ZoneOffset.UTC).getHour() + 12, 24) - 12;
        // Produces ids such as GMT-08:00 or GMT+03:00; Locale.ROOT keeps the formatted digits
        // ASCII.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format(Locale.ROOT, "GMT%+03d:00", offset)));
    }

    private void gpsAt(double latitude, double longitude) {
        // Location permission is granted before the fix is delivered, and the fix carries the
        // current time as a real one would.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    /**
     * Both panels visible is used as the sign that a result has been applied to the screen.
     */
    private static boolean panelsShown(Activity home) {
        return home.findViewById(R.id.rlPrayerTime).getVisibility() == View.VISIBLE
                && home.findViewById(R.id.llWeather).getVisibility() == View.VISIBLE;
    }

    @Test
    public void gpsNearACityShowsNextPrayerPlaceAndWeatherFromTheServer() throws Exception {
        // Dubai's zone makes the device clock agree with the zone used below to work out the
        // expected prayer.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Dubai"));
        // Coordinates the server is expected to resolve to Ras Al Khaimah, as the assertions below
        // show.
        gpsAt(25.79, 55.95);
        MainScreenActivity home = MainScreenActivityTest.startHome("en");
        TestSupport.idleUntil(() -> panelsShown(home));

        // Works out the expected next prayer from the stored result: the earliest time after now,
        // or, if none is left, the earliest time of the day, meaning tomorrow's first.
        DateTimeFormatter hhmm = DateTimeFormatter.ofPattern("hh:mm a", Locale.ENGLISH);
        LocalTime now = LocalTime.now(ZoneId.of("Asia/Dubai"));
        Prayer next = null;
        Prayer first = null;
        for (Prayer p : LocalStore.getInstance().getResult().getPrayerDetail().getPrayerList()) {
            LocalTime time = LocalTime.parse(p.getPrayertime(), hhmm);
            if (first == null || time.isBefore(LocalTime.parse(first.getPrayertime(), hhmm))) {
                first = p;
            }
            if (time.isAfter(now) && (next == null || time.isBefore(LocalTime.parse(next.getPrayertime(), hhmm)))) {
                next = p;
            }
        }
        next = next == null ? first : next;
        assertEquals(next.getPrayername(), text(home, R.id.tvPrayerName));
        assertEquals(next.getPrayertime(), text(home, R.id.tvPrayerTime));
        assertTrue(text(home, R.id.tvNextPrayerTime).startsWith("Next prayer in "));
        assertTrue(text(home, R.id.tvDate).contains(" / "));
        assertEquals("Ras Al Khaimah, United Arab Emirates", text(home, R.id.tvCountryAndCity));
        assertEquals("Ras Al Khaimah", text(home, R.id.tvCityName));
        // The screen treats hours 5 to 16 as day. The server's day and night data differ, so the
        // expected label, rain chance, temperature and icon follow that choice, while the range is
        // the same either way.
        boolean day = DateAndTimeUtil.getHourOfDay() >= 5 && DateAndTimeUtil.getHourOfDay() < 17;
        assertEquals(day ? "Scattered Showers" : "Rainy", text(home, R.id.tvWeather));
        assertEquals(day ? "Chance of rain 40%" : "Chance of rain 50%", text(home, R.id.tvRainChance));
        assertEquals(day ? "34\u00B0" : "26\u00B0", text(home, R.id.tvTemperature));
        assertEquals("25\u00B0/35\u00B0", text(home, R.id.tvTemperatureRange));
        assertEquals(day ? R.drawable.icon_shower : R.drawable.icon_rain, icon(home));

        // A screen left before the server answers: the answer is still kept for the next one.
        LocalStore.getInstance().setResult(null);
        // The controller from MainScreenActivityTest.home is paused, stopped and destroyed before
        // any idling, so no screen is left when the lookup answer arrives.
        MainScreenActivityTest.home("en").pause().stop().destroy();
        TestSupport.idleUntil(() -> LocalStore.getInstance().getResult() != null);
    }

    @Test
    public void nextPrayerIsTheFirstStillAheadTodayElseTomorrowsFirst() {
        // At 12:xx local time, Asr at 03:30 PM is the first prayer still ahead, so the countdown
        // runs from 3:30 at 12:00 to 2:31 at 12:59, hence [23]. The list is out of order, so
        // position alone cannot give the answer, and the Sunrise entry without a time must be
        // passed over.
        localHour(12);
        LocalStore.getInstance().setResult(result("{\"prayerDetail\":{\"prayerData\":[{\"prayername\":\"Isha\",\"prayertime\":\"11:00 PM\"},"
                + "{\"prayername\":\"Fajr\",\"prayertime\":\"04:00 AM\"},{\"prayername\":\"Asr\",\"prayertime\":\"03:30 PM\"},"
                + "{\"prayername\":\"Dhuhr\",\"prayertime\":\"10:00 AM\"},{\"prayername\":\"Sunrise\"}]}}"));
        MainScreenActivity home = MainScreenActivityTest.startHome("en");
        assertEquals("Asr", text(home, R.id.tvPrayerName));
        assertEquals("03:30 PM", text(home, R.id.tvPrayerTime));
        assertTrue(text(home, R.id.tvNextPrayerTime).matches("Next prayer in [23]:\\d+:\\d+"));

        // A later result on the same screen: its countdown replaces the first one.
        ((HomePageFragment) home.getSupportFragmentManager().findFragmentByTag(HomePageFragment.TAG)).handleApiResult(
                result("{\"prayerDetail\":{\"prayerData\":[{\"prayername\":\"Dhuhr\",\"prayertime\":\"10:00 AM\"},"
                + "{\"prayername\":\"Fajr\",\"prayertime\":\"04:00 AM\"}]}}"), false);
        TestSupport.idle();
        // Both prayers are already past at 12:xx, so tomorrow's earliest, Fajr at 04:00 AM, comes
        // next. It is 16 hours away at 12:00 and just over 15 at 12:59, hence 1[56].
        assertEquals("Fajr", text(home, R.id.tvPrayerName));
        assertEquals("04:00 AM", text(home, R.id.tvPrayerTime));
        assertTrue(text(home, R.id.tvNextPrayerTime).matches("Next prayer in 1[56]:\\d+:\\d+"));
    }

    @Test
    public void weatherTakesDayDataByDayElseNightAndConvertsFahrenheitOnlyInEnglish() {
        MainScreenActivity home = MainScreenActivityTest.startHome("en");
        HomePageFragment fragment = (HomePageFragment) home.getSupportFragmentManager().findFragmentByTag(HomePageFragment.TAG);

        // At local noon the day block is used, and 100 F shows as 38, 37.8 rounded. The range is
        // min/max: 84 F and 102 F show as 29 and 39.
        localHour(12);
        fragment.handleApiResult(result("{" + String.format(WEATHER, 100, 86, 102, 84) + "}"), false);
        assertEquals("Partly Cloudy", text(home, R.id.tvWeather));
        assertEquals("Chance of rain 10%", text(home, R.id.tvRainChance));
        assertEquals("38\u00B0", text(home, R.id.tvTemperature));
        assertEquals("29\u00B0/39\u00B0", text(home, R.id.tvTemperatureRange));
        assertEquals(R.drawable.icon_partly_cloudy, icon(home));

        // With no day block, the night data is used even at noon. 86 F shows as 30, a max of 0
        // shows as a dash, and Mostly Clear maps to the sunny icon.
        fragment.handleApiResult(result("{\"weather\":{\"night\":{\"phrase_32char\":\"Mostly Clear\",\"pop\":0,\"temp\":86},"
                + "\"max_temp\":0,\"min_temp\":84}}"), false);
        assertEquals("Mostly Clear", text(home, R.id.tvWeather));
        assertEquals("30\u00B0", text(home, R.id.tvTemperature));
        assertEquals("29\u00B0/ -", text(home, R.id.tvTemperatureRange));
        assertEquals(R.drawable.icon_sunny, icon(home));

        // At 22:xx the night block is chosen from the same data.
        localHour(22);
        fragment.handleApiResult(result("{" + String.format(WEATHER, 100, 86, 102, 84) + "}"), false);
        assertEquals("Mostly Clear", text(home, R.id.tvWeather));
        assertEquals("Chance of rain 0%", text(home, R.id.tvRainChance));

        // In Arabic the temperatures are shown as received, with no conversion, so 38 stays 38. A
        // max of 0 still shows as a dash, and the rain label comes from the Arabic string.
        home = MainScreenActivityTest.startHome("ar");
        fragment = (HomePageFragment) home.getSupportFragmentManager().findFragmentByTag(HomePageFragment.TAG);
        localHour(12);
        fragment.handleApiResult(result("{" + String.format(WEATHER, 38, 30, 0, 29) + "}"), false);
        assertEquals("38\u00B0", text(home, R.id.tvTemperature));
        assertEquals("29\u00B0/ -", text(home, R.id.tvTemperatureRange));
        assertEquals(home.getString(R.string.rain_chance_ar) + " 10%", text(home, R.id.tvRainChance));
    }

    @Test
    public void cachedResultShownOnResumeAndLanguageChangeShowsPlaceholdersAndLooksUpAgain() {
        // With a Result already cached, home shows it on start and never asks for location
        // permission.
        LocalStore.getInstance().setResult(result("{\"location\":{\"state\":\"Dubai\",\"country\":\"United Arab Emirates\"},"
                + String.format(WEATHER, 100, 86, 102, 84) + "}"));
        ActivityController<MainScreenActivity> controller = MainScreenActivityTest.home("en");
        MainScreenActivity home = controller.get();
        assertTrue(panelsShown(home));
        assertEquals("Dubai", text(home, R.id.tvCityName));
        assertNull(shadowOf(home).getLastRequestedPermission());

        // A language change picked up on resume drops the shown data: placeholders come back, the
        // weather panel hides, and location permission is requested again for a new lookup.
        controller.pause();
        CommonUtilities.appLanguage = "ar";
        LocalStore.getInstance().setLanguageChanged(true);
        controller.resume();
        assertEquals(View.VISIBLE, home.findViewById(R.id.rlPrayerPlaceholder).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.llWeatherPlaceholder).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.llWeather).getVisibility());
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void warningIconOfflineShowsDialogAndNetworkBackLooksUpAgain() throws Exception {
        // A fix near Dubai, which the final assertion expects the server to name Dubai.
        gpsAt(25.2, 55.27);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored; setting it to null makes the app
        // see no connection.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        MainScreenActivity home = MainScreenActivityTest.startHome("en");

        // Tapped while offline, the warning icon shows the no-internet dialog, and the prayer
        // placeholder stays up.
        home.findViewById(R.id.ivWarning).performClick();
        TestSupport.idle();
        assertEquals(home.getString(R.string.internet_not_available_en),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(home.findViewById(R.id.rlPrayerPlaceholder).getVisibility() == View.VISIBLE);

        // Restoring the network and sending the connectivity broadcast makes the app look up the
        // location again, and the test waits until both panels show.
        shadowOf(cm).setActiveNetworkInfo(online);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestSupport.idleUntil(() -> panelsShown(home));
        assertEquals("Dubai", text(home, R.id.tvCityName));
    }

    @Test
    public void permissionOrSettingsDeniedClearsTheCachedResult() {
        String cached = "{" + String.format(WEATHER, 100, 86, 102, 84) + "}";
        LocalStore.getInstance().setResult(result(cached));
        MainScreenActivity home = MainScreenActivityTest.startHome("en");
        // Without location permission, the warning icon requests it under request code 2, and a
        // denial clears the cached Result.
        home.findViewById(R.id.ivWarning).performClick();
        TestSupport.idle();
        assertEquals(2, shadowOf(home).getLastRequestedPermission().requestCode);
        home.onRequestPermissionsResult(2, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(LocalStore.getInstance().getResult());

        // With permission granted but location off, the icon starts a settings request under code
        // 1. The cached Result is kept until that request returns RESULT_CANCELED, which clears
        // it.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
        LocalStore.getInstance().setResult(result(cached));
        home.findViewById(R.id.ivWarning).performClick();
        TestSupport.idle();
        assertEquals(1, shadowOf(home).getLastIntentSenderRequest().requestCode);
        assertNotNull(LocalStore.getInstance().getResult());
        home.onActivityResult(1, Activity.RESULT_CANCELED, null);
        assertNull(LocalStore.getInstance().getResult());
    }
}
