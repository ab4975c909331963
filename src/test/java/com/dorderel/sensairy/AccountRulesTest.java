/*
 * Robolectric tests that drive the sign-in, sign-up, start-up, forgot-password and log-out screens
 * against a fresh BackendServer in each test, and check which error label shows and what login
 * state is left behind. setUp and tearDown start and stop the server around every test, so
 * accounts and tokens never carry over from one test to the next. The helpers imported from
 * AccountTest seed the login preferences, open the sign-in screen and poll the main looper until
 * the app's server answers arrive. Server-side checks post straight to the same base URL through
 * ApiClient, and the private helpers text and shown read string resources and visible labels.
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
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dorderel.sensairy.Activity.ForgetPassword;
import com.dorderel.sensairy.Activity.LoginMainActivity;
import com.dorderel.sensairy.Activity.NavigationBarActivity;
import com.dorderel.sensairy.backend.BackendServer;
import com.dorderel.sensairy.network.ApiClient;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The form checks, the server's error answers and the session gates the account jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

    /**
     * Replaced in every setUp, so each test talks to an empty server unless it adds accounts
     * itself.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Besides starting the server, this resets the database and sensor singletons and the app
        // mode flags, so no vehicles or settings from an earlier test remain.
        server = AccountTest.startBackend();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void signInChecksTheFormThenMarksTheFieldTheServerRejects() throws Exception {
        server.addAccount(EMAIL, PASSWORD);
        Activity login = openSignIn();
        EditText email = login.findViewById(R.id.username);
        EditText password = login.findViewById(R.id.type_password);
        TextView emailError = login.findViewById(R.id.error_email);
        TextView passwordError = login.findViewById(R.id.error_password);

        login.findViewById(R.id.signIn).performClick();
        assertEquals(text(R.string.please_enter_mail), shown(emailError));
        // "ana@example" has no dot after the at sign, and the app rejects it with the validity
        // message rather than the empty-field one.
        email.setText("ana@example");
        login.findViewById(R.id.signIn).performClick();
        assertEquals(text(R.string.please_enter_valied_e_id), shown(emailError));

        email.setText(EMAIL);
        login.findViewById(R.id.signIn).performClick();
        assertEquals(text(R.string.sign_in_password_error), shown(passwordError));

        // The email is well formed but no account exists for it, so only the server can reject it.
        email.setText("nobody@example.com");
        password.setText(PASSWORD);
        login.findViewById(R.id.signIn).performClick();
        // The label is hidden right after the click, so the form passed its local checks and the
        // error can only come from the server's answer, which waitFor then lets arrive.
        assertEquals(View.GONE, emailError.getVisibility());
        waitFor(() -> emailError.getVisibility() == View.VISIBLE);
        assertEquals(text(R.string.please_enter_valied_e_id), shown(emailError));

        // The account exists, but the password is wrong, so the server's rejection must mark the
        // password field instead of the email field.
        email.setText(EMAIL);
        password.setText("Wrong1234");
        login.findViewById(R.id.signIn).performClick();
        assertEquals(View.GONE, passwordError.getVisibility());
        waitFor(() -> passwordError.getVisibility() == View.VISIBLE);
        assertEquals(text(R.string.sign_in_password_error), shown(passwordError));
        // Both rejections leave the phone signed out and start no other screen.
        assertFalse(loginPrefs().getBoolean("ISLOGEDIN", false));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void signUpRefusesWeakPasswordsMismatchesUntickedTermsAndAKnownEmail() throws Exception {
        Activity login = openSignIn();
        login.findViewById(R.id.sign_up_button).performClick();
        EditText email = login.findViewById(R.id.user);
        EditText password = login.findViewById(R.id.desired_password);
        EditText confirm = login.findViewById(R.id.reenter_password);
        CheckBox terms = login.findViewById(R.id.check_box);
        email.setText(EMAIL);
        for (String weak : new String[]{"Ab1", "abcdefg1", "ABCDEFG1", "Abcdefgh"}) {
            password.setText(weak);
            confirm.setText(weak);
            terms.setChecked(true);
            login.findViewById(R.id.sign_up).performClick();
            // The weak password is the assertion message, so a failure names the one that got
            // through.
            assertEquals(weak, text(R.string.error_password), shown(login.findViewById(R.id.hint_password)));
        }
        password.setText(PASSWORD);
        // Differs from PASSWORD only in its last digit, which is enough to trip the mismatch hint.
        confirm.setText("Secret124");
        login.findViewById(R.id.sign_up).performClick();
        assertEquals(text(R.string.password_mismatch_alert), shown(login.findViewById(R.id.hint_password_confirm)));

        confirm.setText(PASSWORD);
        // With the terms unticked, the check is made on the server instead of on a label. The
        // sleep gives any stray request time to land before a login attempt proves that no account
        // was made.
        terms.setChecked(false);
        login.findViewById(R.id.sign_up).performClick();
        Thread.sleep(500);
        AccountTest.idle();
        assertEquals("error", status("/user/login", new JSONObject().put("email", EMAIL).put("password", PASSWORD)));

        // The account now exists, so the same valid form reaches the server's "already registered"
        // answer.
        server.addAccount(EMAIL, PASSWORD);
        terms.setChecked(true);
        login.findViewById(R.id.sign_up).performClick();
        TextView registered = login.findViewById(R.id.hint_email_2);
        waitFor(() -> registered.getVisibility() == View.VISIBLE);
        assertEquals(text(R.string.email_already_registered), registered.getText().toString());

        // The user leaves the screen while the server answers: the answer is dropped.
        ActivityController<LoginMainActivity> left = Robolectric.buildActivity(LoginMainActivity.class).setup();
        // There is no assertion after this; the test fails only if handling the late answer on a
        // destroyed screen throws.
        left.get().findViewById(R.id.sign_up_button).performClick();
        ((EditText) left.get().findViewById(R.id.user)).setText(EMAIL);
        ((EditText) left.get().findViewById(R.id.desired_password)).setText(PASSWORD);
        ((EditText) left.get().findViewById(R.id.reenter_password)).setText(PASSWORD);
        ((CheckBox) left.get().findViewById(R.id.check_box)).setChecked(true);
        left.get().findViewById(R.id.sign_up).performClick();
        left.pause().stop().destroy();
        Thread.sleep(1000);
        AccountTest.idle();
    }

    @Test
    public void startWithAnExpiredOrUnknownTokenOpensSignIn() throws Exception {
        JSONObject session = serverSession(server, EMAIL, PASSWORD);
        storeLogin(session);
        server.expireToken(session.getString("token_string"));

        // runAnswered launches the splash entry and follows the screen it starts once the token
        // check has been answered.
        Activity shown = runAnswered(StartApp.launcher("com.dorderel.sensairy.splash."));
        assertEquals("LoginMainActivity", shown.getClass().getSimpleName());
        assertEquals("Your session has expired. Please sign in again.", ShadowToast.getTextOfLatestToast());

        // put changes the session object in place, so the login stored now carries a token the
        // server never issued.
        storeLogin(session.put("token_string", "not-a-token"));
        shown = runAnswered(StartApp.launcher("com.dorderel.sensairy.splash."));
        assertEquals("LoginMainActivity", shown.getClass().getSimpleName());
    }

    @Test
    public void forgotPasswordNeedsAValidAndRegisteredEmail() throws Exception {
        Activity forget = StartApp.run(new Intent(RuntimeEnvironment.getApplication(),
                ForgetPassword.class));
        EditText email = forget.findViewById(R.id.email);
        email.setText("ana@");
        // The enabled reset button becomes visible as the text changes, with no click, so typing
        // alone decides its state.
        assertEquals(View.INVISIBLE, forget.findViewById(R.id.reset_btn_enabled).getVisibility());

        email.setText(EMAIL);
        assertEquals(View.VISIBLE, forget.findViewById(R.id.reset_btn_enabled).getVisibility());
        forget.findViewById(R.id.reset_password).performClick();
        TextView error = forget.findViewById(R.id.hint_email_error);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("We're sorry! The email ID is not registered with us!", error.getText().toString());
        // A rejected reset records no link on the server.
        assertNull(server.resetLinkFor(EMAIL));
    }

    @Test
    public void logOutWithoutInternetAsksThenSignsOutLocally() throws Exception {
        storeLogin(serverSession(server, EMAIL, PASSWORD));
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the app must decide log-out without reaching the server.
        shadowOf(network).setActiveNetworkInfo(null);
        Activity drawer = StartApp.run(new Intent(RuntimeEnvironment.getApplication(), NavigationBarActivity.class));

        // The last row of the drawer menu is the log-out entry that these tests use.
        TestState.tapLastMenuRow(drawer);
        // btn_allow accepts the dialog that asks whether to sign out anyway.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_allow).performClick();
        // A single idle is enough because no request is made, so the sign-in screen is started at
        // once.
        AccountTest.idle();

        assertEquals(LoginMainActivity.class.getName(), shadowOf(drawer).getNextStartedActivity().getComponent().getClassName());
        assertFalse(loginPrefs().getBoolean("ISLOGEDIN", true));
        assertNull(loginPrefs().getString("TOKEN", null));
    }

    /**
     * Posts the body to the given server path and returns the "status" field of the reply, such as
     * "success" or "error".
     */
    private String status(String path, JSONObject body) throws Exception {
        return new JSONObject(ApiClient.post(server.baseUrl() + path, body.toString())).getString("status");
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The text of a label the user can see. */
    private static String shown(View label) {
        // Failing on a hidden label keeps the test from passing on text that is set but not shown.
        assertTrue(label.getVisibility() == View.VISIBLE);
        return ((TextView) label).getText().toString();
    }
}
