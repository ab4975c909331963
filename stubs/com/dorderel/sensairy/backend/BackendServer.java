// Stand-in for the SensAiry backend server (the hosts behind AppState.baseUrl and the production
// URLs at the call sites). A small real HTTP server on the JDK's com.sun.net.httpserver that keeps
// accounts, session tokens, the users' vehicles with tyres and sensors, a registry of known sensors
// and their daily history in memory, and answers every endpoint the app posts to (backend notes,
// section 1) from what it holds. Every answer is HTTP 200 with a JSON body carrying "status" and
// "message", spelled as each screen checks them: "success", "error", "session_error" for a missing
// or stale session, and "session-expire" from validate_token for a token that ran out.
//
// Start: java -cp <app classes + android-all jar> com.dorderel.sensairy.backend.BackendServer 8080
// (port 0 picks a free port; the chosen port is printed). The app reaches it through the
// non-production base URL: -Dsensairy.backend.port=8080, or -Dsensairy.baseUrl=http://127.0.0.1:8080,
// or AppState.baseUrl = server.baseUrl() in a test.
package com.dorderel.sensairy.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public class BackendServer {

    static final String SUCCESS = "success";
    static final String ERROR = "error";
    static final String SESSION_ERROR = "session_error";
    static final String SESSION_EXPIRE = "session-expire";

    // Messages the app compares word for word.
    static final String INVALID_EMAIL = "Please enter a valid email Id";
    static final String INVALID_PASSWORD = "Please enter a valid password";
    static final String EMAIL_ALREADY_PRESENT = "Email already present";
    static final String SENSOR_NOT_FOUND = "Sensor details not found";

    private static final String SESSION_EXPIRED = "Your session has expired. Please sign in again.";
    private static final long TOKEN_LIFETIME_MS = TimeUnit.DAYS.toMillis(30);
    private static final Pattern EMAIL = Pattern.compile("[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}");

    private static final class Account {
        final int userId;
        final String email;
        String passwordHash;
        String deviceChannelId;
        boolean disclaimerAccepted;
        JSONArray vehicles = new JSONArray();
        JSONObject settings = new JSONObject();

        Account(int userId, String email) {
            this.userId = userId;
            this.email = email;
        }
    }

    private static final class Session {
        final int userId;
        long expiresAt;

        Session(int userId, long expiresAt) {
            this.userId = userId;
            this.expiresAt = expiresAt;
        }
    }

    private static final class KnownSensor {
        final String type;
        final String calibration;
        Integer ownerId;

        KnownSensor(String type, String calibration) {
            this.type = type;
            this.calibration = calibration;
        }
    }

    private final Map<String, Account> accountsByEmail = new HashMap<>();
    private final Map<Integer, Account> accountsById = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, KnownSensor> sensors = new HashMap<>();
    private final Map<String, JSONArray> history = new HashMap<>();
    // Reset links "sent" by forgot_password, by email.
    private final Map<String, String> outbox = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextUserId = 1;

    private HttpServer server;

    /** Starts listening on 127.0.0.1 at the port; 0 picks a free one. */
    public synchronized BackendServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return this;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The value for AppState.baseUrl. */
    public String baseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /*
     * Data the server holds before the app talks to it.
     */

    /** An email account as /user/signup makes it; returns its user id. */
    public synchronized int addAccount(String email, String password) {
        Account account = createAccount(email);
        account.passwordHash = hash(password);
        return account.userId;
    }

    /** A sensor the server knows: 12 hex digits, its type ("iG1", "eG1", ...) and calibration text. */
    public synchronized void registerSensor(String sensorId, String sensorType, String calibration) {
        sensors.put(plainId(sensorId), new KnownSensor(sensorType, calibration));
    }

    /** One day of a sensor's history, as get_sensor_updates returns it. */
    public synchronized void addHistory(String sensorId, String date, double pressure, double minPressure,
                                        double midPressure, double maxPressure) {
        try {
            JSONObject day = new JSONObject();
            day.put("date", date);
            day.put("pressure", pressure);
            day.put("min_pressure", minPressure);
            day.put("mid_pressure", midPressure);
            day.put("max_pressure", maxPressure);
            history.computeIfAbsent(plainId(sensorId), id -> new JSONArray()).put(day);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Lets a session token run out, as after 30 days. */
    public synchronized void expireToken(String token) {
        Session session = sessions.get(token);
        if (session != null) {
            session.expiresAt = 0;
        }
    }

    /** The reset link last mailed to the address by forgot_password, or null. */
    public synchronized String resetLinkFor(String email) {
        return outbox.get(normalizeEmail(email));
    }

    /*
     * HTTP
     */

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject answer;
        int code = 200;
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                code = 405;
                answer = reply(ERROR, "Only POST is accepted");
            } else {
                JSONObject request = new JSONObject(readBody(exchange.getRequestBody()));
                answer = dispatch(exchange.getRequestURI().getPath(), request);
                if (answer == null) {
                    code = 404;
                    answer = reply(ERROR, "Unknown endpoint");
                }
            }
        } catch (JSONException e) {
            answer = replyQuietly(ERROR, "Malformed request");
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized JSONObject dispatch(String path, JSONObject request) throws JSONException {
        switch (path) {
            case "/user/signup":
                return signup(request);
            case "/user/login":
                return login(request);
            case "/user/validate_token":
                return validateToken(request);
            case "/user/forgot_password":
                return forgotPassword(request);
            case "/user/logout":
                return logout(request);
            case "/sensairy/get_vehicles_data":
                return getVehiclesData(request);
            case "/sensairy/save_vehicles_data":
                return saveVehiclesData(request);
            case "/sensairy/get_sensor_updates":
                return getSensorUpdates(request);
            case "/sensairy/get_sensor_details":
                return getSensorDetails(request);
            case "/sensairy/save_disclaimer_status":
                return saveDisclaimerStatus(request);
            default:
                return null;
        }
    }

    /*
     * Accounts and sessions
     */

    // Email form: creates the account (the user then signs in). Facebook or Google: finds or
    // creates the account by email and answers like login.
    private JSONObject signup(JSONObject request) throws JSONException {
        String email = normalizeEmail(request.optString("email"));
        if (!EMAIL.matcher(email).matches()) {
            return reply(ERROR, INVALID_EMAIL);
        }
        String socialToken = request.optString("fb_token", request.optString("gmail_token", ""));
        if (!request.has("password") && !socialToken.isEmpty()) {
            Account account = accountsByEmail.get(email);
            if (account == null) {
                account = createAccount(email);
            }
            account.deviceChannelId = request.optString("device_channel_id", null);
            return loginAnswer(account);
        }
        String password = request.optString("password");
        if (password.length() < 8 || !password.equals(request.optString("confirm_password"))) {
            return reply(ERROR, INVALID_PASSWORD);
        }
        if (accountsByEmail.containsKey(email)) {
            return reply(ERROR, EMAIL_ALREADY_PRESENT);
        }
        Account account = createAccount(email);
        account.passwordHash = hash(password);
        return reply(SUCCESS, "Account created");
    }

    private JSONObject login(JSONObject request) throws JSONException {
        Account account = accountsByEmail.get(normalizeEmail(request.optString("email")));
        if (account == null) {
            return reply(ERROR, INVALID_EMAIL);
        }
        if (account.passwordHash == null || !account.passwordHash.equals(hash(request.optString("password")))) {
            return reply(ERROR, INVALID_PASSWORD);
        }
        account.deviceChannelId = request.optString("device_channel_id", null);
        return loginAnswer(account);
    }

    private JSONObject validateToken(JSONObject request) throws JSONException {
        Session session = sessions.get(request.optString("token_string"));
        if (session == null || session.userId != request.optInt("user_id", -1)) {
            return reply(ERROR, "Invalid token");
        }
        if (session.expiresAt < System.currentTimeMillis()) {
            sessions.remove(request.optString("token_string"));
            return reply(SESSION_EXPIRE, SESSION_EXPIRED);
        }
        JSONObject answer = reply(SUCCESS, "Token is valid");
        answer.put("isValid", true);
        return answer;
    }

    private JSONObject forgotPassword(JSONObject request) throws JSONException {
        String email = normalizeEmail(request.optString("email"));
        if (!EMAIL.matcher(email).matches()) {
            return reply(ERROR, INVALID_EMAIL);
        }
        if (!accountsByEmail.containsKey(email)) {
            return reply(ERROR, "The email ID is not registered");
        }
        outbox.put(email, "/user/reset_password?token=" + newToken());
        return reply(SUCCESS, "A password reset link has been sent to " + email);
    }

    private JSONObject logout(JSONObject request) throws JSONException {
        String token = request.optString("token_string");
        Session session = sessions.get(token);
        Account account = accountsByEmail.get(normalizeEmail(request.optString("email")));
        if (session == null || account == null || session.userId != account.userId) {
            return reply(SESSION_ERROR, SESSION_EXPIRED);
        }
        sessions.remove(token);
        return reply(SUCCESS, "Logged out");
    }

    /*
     * Vehicles and sensors
     */

    private JSONObject getVehiclesData(JSONObject request) throws JSONException {
        Account account = authenticate(request);
        if (account == null) {
            return reply(SESSION_ERROR, SESSION_EXPIRED);
        }
        JSONObject answer = reply(SUCCESS, "");
        answer.put("vehicles", new JSONArray(account.vehicles.toString()));
        answer.put("settings", new JSONObject(account.settings.toString()));
        return answer;
    }

    // The app always sends all its vehicles, so they replace what was stored. Their sensors become
    // bound to the account.
    private JSONObject saveVehiclesData(JSONObject request) throws JSONException {
        Account account = authenticate(request);
        if (account == null) {
            return reply(SESSION_ERROR, SESSION_EXPIRED);
        }
        JSONArray vehicles = request.optJSONArray("vehicles");
        if (vehicles != null) {
            account.vehicles = new JSONArray(vehicles.toString());
            for (int i = 0; i < vehicles.length(); i++) {
                JSONArray tires = vehicles.getJSONObject(i).optJSONArray("tires");
                for (int j = 0; tires != null && j < tires.length(); j++) {
                    KnownSensor sensor = sensors.get(plainId(tires.getJSONObject(j).optString("sensor_id")));
                    if (sensor != null && sensor.ownerId == null) {
                        sensor.ownerId = account.userId;
                    }
                }
            }
        }
        JSONObject settings = request.optJSONObject("settings");
        if (settings != null) {
            account.settings = new JSONObject(settings.toString());
        }
        return reply(SUCCESS, "Vehicle data saved");
    }

    private JSONObject getSensorUpdates(JSONObject request) throws JSONException {
        Account account = authenticate(request);
        if (account == null) {
            return reply(SESSION_ERROR, SESSION_EXPIRED);
        }
        JSONArray requested = request.optJSONArray("sensor");
        JSONObject days = new JSONObject();
        for (int i = 0; requested != null && i < requested.length(); i++) {
            String sensorId = plainId(requested.optString(i));
            JSONArray sensorHistory = history.get(sensorId);
            days.put(sensorId, sensorHistory == null ? new JSONArray() : new JSONArray(sensorHistory.toString()));
        }
        JSONObject answer = reply(SUCCESS, "");
        answer.put("history", days);
        return answer;
    }

    // Every id must be a known sensor. One bound to another account is reported as not available;
    // an available one becomes bound to this account.
    private JSONObject getSensorDetails(JSONObject request) throws JSONException {
        Account account = authenticate(request);
        if (account == null) {
            return reply(SESSION_ERROR, SESSION_EXPIRED);
        }
        JSONArray ids = request.optJSONArray("sensairy_ids");
        if (ids == null || ids.length() == 0) {
            return reply(ERROR, SENSOR_NOT_FOUND);
        }
        for (int i = 0; i < ids.length(); i++) {
            if (!sensors.containsKey(plainId(ids.optString(i)))) {
                return reply(ERROR, SENSOR_NOT_FOUND);
            }
        }
        JSONArray details = new JSONArray();
        for (int i = 0; i < ids.length(); i++) {
            String sensorId = plainId(ids.optString(i));
            KnownSensor sensor = sensors.get(sensorId);
            boolean available = sensor.ownerId == null || sensor.ownerId == account.userId;
            if (available) {
                sensor.ownerId = account.userId;
            }
            JSONObject item = new JSONObject();
            item.put("sensor_id", sensorId);
            item.put("sensor_type", sensor.type);
            item.put("available", available);
            item.put("calibration", sensor.calibration == null ? JSONObject.NULL : sensor.calibration);
            details.put(item);
        }
        JSONObject answer = reply(SUCCESS, "");
        answer.put("sensors", details);
        return answer;
    }

    private JSONObject saveDisclaimerStatus(JSONObject request) throws JSONException {
        Account account = authenticate(request);
        if (account == null) {
            return reply(SESSION_ERROR, SESSION_EXPIRED);
        }
        account.disclaimerAccepted = request.optBoolean("disclaimer_accepted", false);
        return reply(SUCCESS, "Disclaimer status saved");
    }

    /*
     * Helpers
     */

    private Account createAccount(String email) {
        Account account = new Account(nextUserId++, normalizeEmail(email));
        accountsByEmail.put(account.email, account);
        accountsById.put(account.userId, account);
        return account;
    }

    private JSONObject loginAnswer(Account account) throws JSONException {
        String token = newToken();
        long expiresAt = System.currentTimeMillis() + TOKEN_LIFETIME_MS;
        sessions.put(token, new Session(account.userId, expiresAt));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        JSONObject answer = reply(SUCCESS, "Login successful");
        answer.put("token_string", token);
        answer.put("user_id", account.userId);
        answer.put("token_expired_date", format.format(new Date(expiresAt)));
        return answer;
    }

    // The account of a live session whose user_id matches; null otherwise.
    private Account authenticate(JSONObject request) {
        Session session = sessions.get(request.optString("token_string"));
        if (session == null || session.userId != request.optInt("user_id", -1)
                || session.expiresAt < System.currentTimeMillis()) {
            return null;
        }
        return accountsById.get(session.userId);
    }

    private static JSONObject reply(String status, String message) throws JSONException {
        JSONObject answer = new JSONObject();
        answer.put("status", status);
        answer.put("message", message);
        return answer;
    }

    private static JSONObject replyQuietly(String status, String message) {
        try {
            return reply(status, message);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private String newToken() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        return hex(bytes);
    }

    private static String hash(String password) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            return hex(digest.digest(("sensairy:" + password).getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) {
            text.append(String.format("%02x", b));
        }
        return text.toString();
    }

    private static String normalizeEmail(String email) {
        return email == null ? "" : email.trim().toLowerCase(Locale.US);
    }

    // Sensor ids are kept as 12 upper-case hex digits without colons.
    private static String plainId(String sensorId) {
        return sensorId == null ? "" : sensorId.replace(":", "").trim().toUpperCase(Locale.US);
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int count;
        while ((count = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, count);
        }
        String body = new String(buffer.toByteArray(), StandardCharsets.UTF_8).trim();
        return body.isEmpty() ? "{}" : body;
    }

    /** Starts the server on the port given as the first argument (default 8080; 0 = free port). */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        BackendServer backend = new BackendServer().start(port);
        System.out.println("SensAiry backend stand-in listening on " + backend.baseUrl());
    }
}
