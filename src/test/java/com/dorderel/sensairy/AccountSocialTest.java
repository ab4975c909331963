/*
 * Robolectric tests of Google and Facebook sign-in and of start-up with an expired Facebook login,
 * run against a fresh BackendServer. The provider's answers come from the system properties in
 * ACCOUNT_PROPERTIES, which setUp and tearDown clear along with Facebook's current access token,
 * so no account leaks between tests. deliver taps a provider button, answers the screen that was
 * started for a result with a result code, and idles the looper. The app then signs in on the
 * server and starts the next screen, and assertSignedInOnServer checks the saved session with the
 * server's validate_token call.
 */
package com.dorderel.sensairy;

import static com.dorderel.sensairy.AccountTest.EMAIL;
import static com.dorderel.sensairy.AccountTest.PASSWORD;
import static com.dorderel.sensairy.AccountTest.loginPrefs;
import static com.dorderel.sensairy.AccountTest.openSignIn;
import static com.dorderel.sensairy.AccountTest.runAnswered;
import static com.dorderel.sensairy.AccountTest.serverSession;
import static com.dorderel.sensairy.AccountTest.storeLogin;
import static com.dorderel.sensairy.AccountTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dorderel.sensairy.backend.BackendServer;
import com.dorderel.sensairy.network.ApiClient;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Sign-in with Google and with Facebook, through the sign-in stand-ins, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountSocialTest {

    /**
     * Every property a test may set, so setUp and tearDown can clear them all by name.
     */
    private static final String[] ACCOUNT_PROPERTIES = {"stubs.google.email", "stubs.google.name", "stubs.google.token",
            "stubs.google.authcode", "stubs.facebook.token", "stubs.facebook.expiry", "stubs.facebook.id",
            "stubs.facebook.name", "stubs.facebook.email"};

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = AccountTest.startBackend();
        for (String property : ACCOUNT_PROPERTIES) {
            System.clearProperty(property);
        }
        // Without this, a token that startWithAnExpiredFacebookLoginOpensSignIn sets would still
        // be current in later tests.
        com.facebook.AccessToken.setCurrentAccessToken(null);
    }

    @After
    public void tearDown() {
        server.stop();
        for (String property : ACCOUNT_PROPERTIES) {
            System.clearProperty(property);
        }
    }

    @Test
    public void signInWithGoogleCreatesTheAccountAndOpensHome() throws Exception {
        // The Google account that sign-in will report. The email decides the server account, and
        // the screen shows "gina", the lowercase local part of the email, not the given name
        // "Gina".
        System.setProperty("stubs.google.email", "gina@gmail.com");
        System.setProperty("stubs.google.name", "Gina");
        System.setProperty("stubs.google.token", "ya29.gina");
        System.setProperty("stubs.google.authcode", "4/gina");

        Activity login = signInWith(R.id.logingmail, Activity.RESULT_OK);
        // The next screen is started only after the backend has answered, so the looper is polled
        // until it appears.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);

        // A fresh account has no vehicles, so the next screen is AddFirstVehicleScreen.
        Activity home = StartApp.run(shadowOf(login).getNextStartedActivity());
        assertEquals("AddFirstVehicleScreen", home.getClass().getSimpleName());
        assertEquals("gina", TestState.text(home, R.id.user_name));
        assertSignedInOnServer("gina@gmail.com");
    }

    @Test
    public void signInWithFacebookCreatesTheAccountAndOpensHome() throws Exception {
        // No expiry property is set, and sign-in still succeeds.
        System.setProperty("stubs.facebook.token", "EAAB.fred");
        System.setProperty("stubs.facebook.id", "1001");
        System.setProperty("stubs.facebook.name", "Fred");
        System.setProperty("stubs.facebook.email", "fred@example.com");

        Activity login = signInWith(R.id.loginfb, Activity.RESULT_OK);
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);

        assertEquals("AddFirstVehicleScreen", StartApp.run(shadowOf(login).getNextStartedActivity()).getClass().getSimpleName());
        assertSignedInOnServer("fred@example.com");
    }

    @Test
    public void cancelledOrEmaillessSocialSignInStaysOnSignIn() throws Exception {
        // A cancelled Google sign-in shows a failure toast and starts nothing.
        Activity login = signInWith(R.id.logingmail, Activity.RESULT_CANCELED);
        assertEquals("LogIn Failed!", ShadowToast.getTextOfLatestToast());

        // Clearing the toast record lets the null check below see only what the Facebook cancel
        // produced, which is no toast at all.
        ShadowToast.reset();
        deliver(login, R.id.loginfb, Activity.RESULT_CANCELED);
        assertNull(ShadowToast.getLatestToast());

        // A token and id with no email property: the provider answers, but without an email the
        // app shows unable_to_login_fb.
        System.setProperty("stubs.facebook.token", "EAAB.noemail");
        System.setProperty("stubs.facebook.id", "1002");
        // Reuses the same sign-in screen, so all three failures must leave it in place.
        deliver(login, R.id.loginfb, Activity.RESULT_OK);
        AccountTest.idle();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.unable_to_login_fb), ShadowToast.getTextOfLatestToast());

        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(loginPrefs().getBoolean("ISLOGEDIN", false));
    }

    @Test
    public void startWithAnExpiredFacebookLoginOpensSignIn() throws Exception {
        storeLogin(serverSession(server, EMAIL, PASSWORD));
        com.facebook.AccessToken.setCurrentAccessToken(new com.facebook.AccessToken("EAAB.old",
                new java.util.Date(System.currentTimeMillis() - 1000)));

        Activity shown = runAnswered(StartApp.launcher("com.dorderel.sensairy.splash."));

        assertEquals("LoginMainActivity", shown.getClass().getSimpleName());
    }

    /** On the sign-in screen, taps the provider's button and answers its sign-in screen with the result code. */
    private static Activity signInWith(int button, int resultCode) throws Exception {
        Activity login = openSignIn();
        deliver(login, button, resultCode);
        return login;
    }

    /**
     * The caller must have the sign-in screen in front, because the button has to start an
     * activity for a result.
     */
    private static void deliver(Activity login, int button, int resultCode) {
        login.findViewById(button).performClick();
        // Takes the intent that the click started for a result, which carries the request code the
        // answer must match.
        ShadowActivity.IntentForResult signIn = shadowOf(login).getNextStartedActivityForResult();
        // Robolectric also records the same start in the plain started list, so draining it here
        // leaves only the screen opened after sign-in for the tests to read.
        shadowOf(login).getNextStartedActivity();
        // Hands the result code and an empty data intent to the screen's result handling, as if
        // the provider's screen had closed.
        shadowOf(login).receiveResult(signIn.intent, resultCode, new Intent());
        // Runs the work that the result posted to the main looper, such as toasts or the server
        // request.
        AccountTest.idle();
    }

    /** The session the app saved is the server's session of the provider's email. */
    private void assertSignedInOnServer(String email) throws Exception {
        // The default of false and the USERID default of -1 make a missing login fail these checks
        // rather than pass them.
        assertTrue(loginPrefs().getBoolean("ISLOGEDIN", false));
        assertEquals(email, loginPrefs().getString("EMAIL", null));
        // The saved token and user id are posted in the same shape that serverLogin returns.
        JSONObject check = new JSONObject().put("token_string", loginPrefs().getString("TOKEN", null))
                .put("user_id", loginPrefs().getInt("USERID", -1));
        assertEquals("success", new JSONObject(ApiClient.post(server.baseUrl() + "/user/validate_token",
                check.toString())).getString("status"));
    }
}
