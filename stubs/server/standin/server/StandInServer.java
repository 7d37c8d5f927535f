/*
 * Stand-in for the servers the app calls (not the real services), served on 127.0.0.1:
 * - Worklight adapters under /adapters/: FeedbackService/postFeedback checks and keeps feedback;
 *   PrayerWeatherService/getPrayerAndWeather answers the nearest emirate city, the day's prayer
 *   times computed with adhan, and the city's forecast. Both take form field "params" = "[{...}]".
 * - UAE PASS: the authorize redirect, the token exchange and the user profile.
 * Data files beside this class: forecast.json (day and night forecast per city, Fahrenheit, phrases
 * in English and Arabic), profile.json (the UAE PASS user profile), client.json (the UAE PASS client
 * id and secret the app sends).
 * Run: java -cp <test class path> standin.server.StandInServer [port]
 */
package standin.server;

import com.batoulapps.adhan.CalculationMethod;
import com.batoulapps.adhan.Coordinates;
import com.batoulapps.adhan.PrayerTimes;
import com.batoulapps.adhan.data.DateComponents;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class StandInServer {

    private static final String COUNTRY_EN = "United Arab Emirates";
    private static final String COUNTRY_AR = "الإمارات العربية المتحدة";
    private static final TimeZone ZONE = TimeZone.getTimeZone("Asia/Dubai");
    private static final List<String> RATINGS = Arrays.asList("happy", "neutral", "unhappy");

    // English name, Arabic name, latitude, longitude
    private static final Object[][] CITIES = {
            {"Abu Dhabi", "أبوظبي", 24.4539, 54.3773},
            {"Dubai", "دبي", 25.2048, 55.2708},
            {"Sharjah", "الشارقة", 25.3463, 55.4209},
            {"Ajman", "عجمان", 25.4052, 55.5136},
            {"Umm Al Quwain", "أم القيوين", 25.5647, 55.5552},
            {"Ras Al Khaimah", "رأس الخيمة", 25.8007, 55.9762},
            {"Fujairah", "الفجيرة", 25.1288, 56.3265},
    };

    private static final String[][] PRAYER_NAMES = {
            {"Fajr", "الفجر"}, {"Dhuhr", "الظهر"}, {"Asr", "العصر"}, {"Maghrib", "المغرب"}, {"Isha", "العشاء"},
    };

    private final HttpServer server;
    private final JsonObject forecast = load("forecast.json");
    private final JsonObject profile = load("profile.json");
    private final JsonObject client = load("client.json");
    private final List<JsonObject> feedback = new CopyOnWriteArrayList<>();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final SecureRandom random = new SecureRandom();

    private StandInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static StandInServer start(int port) {
        try {
            return new StandInServer(port);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String adaptersUrl() {
        return uaePassUrl() + "adapters/";
    }

    public String uaePassUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The accepted feedback requests, oldest first. */
    public List<JsonObject> feedback() {
        return new ArrayList<>(feedback);
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("adapters: " + s.adaptersUrl());
        System.out.println("UAE PASS: " + s.uaePassUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        String route = ex.getRequestMethod() + " " + ex.getRequestURI().getPath();
        try {
            switch (route) {
                case "POST /adapters/FeedbackService/postFeedback":
                    send(ex, 200, postFeedback(params(ex)));
                    break;
                case "POST /adapters/PrayerWeatherService/getPrayerAndWeather":
                    send(ex, 200, prayerAndWeather(params(ex)));
                    break;
                case "GET /trustedx-authserver/oauth/main-as":
                    authorize(ex, query(ex.getRequestURI().getRawQuery()));
                    break;
                case "POST /trustedx-authserver/oauth/main-as/token":
                    token(ex, query(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                    break;
                // Any token in the set gets the same fixed profile from profile.json, whichever
                // code it came from, whereas a real userinfo endpoint answers with the user the
                // token was issued for.
                case "GET /trustedx-resources/openid/v1/users/me":
                    String auth = ex.getRequestHeaders().getFirst("Authorization");
                    if (auth != null && auth.startsWith("Bearer ") && tokens.contains(auth.substring(7)))
                        send(ex, 200, profile);
                    else
                        send(ex, 401, error("invalid_token"));
                    break;
                default:
                    send(ex, 404, error("not_found"));
            }
        } catch (RuntimeException e) {
            send(ex, 400, error("invalid_request"));
        }
    }

    private JsonObject postFeedback(JsonObject request) {
        String rating = string(request, "rating");
        String mobile = string(request, "mobile");
        String reason = null;
        if (!RATINGS.contains(rating))
            reason = "Unknown rating";
        else if (!rating.equals("happy") && string(request, "comments").trim().isEmpty())
            reason = "Please tell us more";
        else if (!mobile.isEmpty() && !isValidMobile(mobile))
            reason = "Invalid mobile number";
        if (reason == null)
            feedback.add(request);
        JsonObject answer = new JsonObject();
        answer.addProperty("messageStatus", reason == null);
        answer.addProperty("message", reason == null ? "Thank you for your feedback" : reason);
        return answer;
    }

    private static boolean isValidMobile(String mobile) {
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        try {
            return util.isValidNumber(util.parse(mobile, "AE"));
        } catch (NumberParseException e) {
            return false;
        }
    }

    private JsonObject prayerAndWeather(JsonObject request) {
        boolean en = string(request, "language").equalsIgnoreCase("en");
        double latitude = request.get("latitude").getAsDouble();
        double longitude = request.get("longitude").getAsDouble();
        Object[] city = CITIES[0];
        for (Object[] c : CITIES)
            if (distance(c, latitude, longitude) < distance(city, latitude, longitude))
                city = c;
        String cityName = (String) city[en ? 0 : 1];
        String country = en ? COUNTRY_EN : COUNTRY_AR;

        Calendar today = Calendar.getInstance(ZONE);
        DateComponents date = new DateComponents(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH));
        PrayerTimes times = new PrayerTimes(new Coordinates(latitude, longitude), date, CalculationMethod.DUBAI.getParameters());
        Date[] prayerDates = {times.fajr, times.dhuhr, times.asr, times.maghrib, times.isha};
        SimpleDateFormat hhmm = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
        hhmm.setTimeZone(ZONE);
        JsonArray prayers = new JsonArray();
        for (int i = 0; i < prayerDates.length; i++) {
            JsonObject prayer = new JsonObject();
            prayer.addProperty("prayername", PRAYER_NAMES[i][en ? 0 : 1]);
            prayer.addProperty("prayertime", hhmm.format(prayerDates[i]));
            prayers.add(prayer);
        }
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        day.setTimeZone(ZONE);
        JsonObject prayerDetail = new JsonObject();
        prayerDetail.addProperty("city", cityName);
        prayerDetail.addProperty("country", country);
        prayerDetail.addProperty("date", day.format(today.getTime()));
        prayerDetail.add("prayerData", prayers);

        JsonObject location = new JsonObject();
        location.addProperty("state", cityName);
        location.addProperty("country", country);

        JsonObject cityForecast = forecast.getAsJsonObject((String) city[0]);
        JsonObject weather = new JsonObject();
        for (String part : new String[]{"day", "night"}) {
            JsonObject source = cityForecast.getAsJsonObject(part);
            JsonObject target = new JsonObject();
            target.addProperty("phrase_32char", string(source, en ? "phrase_en" : "phrase_ar"));
            target.addProperty("pop", source.get("pop").getAsInt());
            target.addProperty("temp", temperature(source.get("temp").getAsInt(), en));
            weather.add(part, target);
        }
        weather.addProperty("max_temp", temperature(cityForecast.get("max_temp").getAsInt(), en));
        weather.addProperty("min_temp", temperature(cityForecast.get("min_temp").getAsInt(), en));

        JsonObject result = new JsonObject();
        result.add("prayerDetail", prayerDetail);
        result.add("location", location);
        result.add("weather", weather);
        return result;
    }

    private static double distance(Object[] city, double latitude, double longitude) {
        double dy = (Double) city[2] - latitude;
        double dx = ((Double) city[3] - longitude) * Math.cos(Math.toRadians(latitude));
        return dx * dx + dy * dy;
    }

    /** The data file holds Fahrenheit; Arabic answers get Celsius. */
    private static int temperature(int fahrenheit, boolean en) {
        return en ? fahrenheit : Math.round((fahrenheit - 32) * 5 / 9f);
    }

    private void authorize(HttpExchange ex, Map<String, String> q) throws IOException {
        String redirectUri = q.get("redirect_uri");
        if (redirectUri == null || redirectUri.isEmpty()) {
            send(ex, 400, error("invalid_request"));
            return;
        }
        String answer;
        if (!string(client, "client_id").equals(q.get("client_id"))) {
            answer = "error=unauthorized_client";
        } else if (!"code".equals(q.get("response_type"))) {
            answer = "error=unsupported_response_type";
        } else {
            // Issues a code at once, with no sign-in step, whereas an OAuth authorization endpoint
            // first authenticates the user before redirecting back. Each code is kept with its
            // redirect_uri until token() removes it, so a code works for one exchange only, but
            // codes that are never exchanged stay in the map.
            String code = newSecret();
            codes.put(code, redirectUri);
            answer = "code=" + code;
        }
        if (q.containsKey("state"))
            answer += "&state=" + URLEncoder.encode(q.get("state"), StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Location", redirectUri + (redirectUri.contains("?") ? "&" : "?") + answer);
        ex.sendResponseHeaders(302, -1);
        ex.close();
    }

    private void token(HttpExchange ex, Map<String, String> form) throws IOException {
        String expected = "Basic " + Base64.getEncoder().encodeToString(
                (string(client, "client_id") + ":" + string(client, "client_secret")).getBytes(StandardCharsets.UTF_8));
        if (!expected.equals(ex.getRequestHeaders().getFirst("Authorization"))) {
            send(ex, 401, error("invalid_client"));
            return;
        }
        if (!"authorization_code".equals(form.get("grant_type"))) {
            send(ex, 400, error("unsupported_grant_type"));
            return;
        }
        String redirectUri = form.get("code") == null ? null : codes.remove(form.get("code"));
        if (redirectUri == null || !redirectUri.equals(form.get("redirect_uri"))) {
            send(ex, 400, error("invalid_grant"));
            return;
        }
        String token = newSecret();
        tokens.add(token);
        JsonObject answer = new JsonObject();
        answer.addProperty("access_token", token);
        answer.addProperty("token_type", "Bearer");
        // expires_in states 3600 seconds, but tokens are added to the set and never removed, so
        // the profile route here keeps accepting a token for the whole life of the server, unlike
        // a real server that rejects tokens once their lifetime ends.
        answer.addProperty("expires_in", 3600);
        send(ex, 200, answer);
    }

    private String newSecret() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes)
            hex.append(String.format("%02x", b));
        return hex.toString();
    }

    /** The one request object of the form field "params", sent as "[{...}]" (or a bare object). */
    private static JsonObject params(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonElement params = JsonParser.parseString(query(body).get("params"));
        return params.isJsonArray() ? params.getAsJsonArray().get(0).getAsJsonObject() : params.getAsJsonObject();
    }

    private static Map<String, String> query(String text) {
        Map<String, String> values = new HashMap<>();
        if (text == null)
            return values;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                values.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return values;
    }

    private static String string(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static JsonObject error(String code) {
        JsonObject error = new JsonObject();
        error.addProperty("error", code);
        return error;
    }

    private static void send(HttpExchange ex, int status, JsonObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JsonObject load(String name) {
        try (InputStream in = StandInServer.class.getResourceAsStream(name)) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
