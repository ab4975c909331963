/*
 * Runs the sign-up form: an email field, a password field, a confirmation field, a terms checkbox
 * with tappable terms and privacy links, and a skip button. Focus listeners check each field as
 * the user moves between them. Paired show/clear methods switch each field's hint text, tint,
 * title color and icon, and boolean flags record which errors are showing so they can be saved and
 * restored. Submitting runs the email, password and confirmation checks, then the terms check,
 * then posts JSON from an AsyncTask and hands the reply to the host LoginMainActivity. onConfirm
 * enters demo mode: it writes preference flags, seeds a demo vehicle with tires, sensor data and
 * 31 days of history into VehicleDatabase, and opens the next activity.
 */
package com.dorderel.sensairy.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorderel.sensairy.R;
import com.dorderel.sensairy.Activity.LoginMainActivity;
import com.dorderel.sensairy.Activity.Privacypolicy;
import com.dorderel.sensairy.Activity.TermsAndCondition;
import com.dorderel.sensairy.AddNewProfile.AddFirstVehicleScreen;
import com.dorderel.sensairy.Common.SensairyApplication;
import com.dorderel.sensairy.ListVehicle.ListVehicleScreenActivity;
import com.dorderel.sensairy.ReadingDisplay.viewmodel.TireReading;
import com.dorderel.sensairy.units.UnitConverter;
import com.dorderel.sensairy.model.DailyReading;
import com.dorderel.sensairy.model.DemoVehicleViewModel;
import com.dorderel.sensairy.model.SensorData;
import com.dorderel.sensairy.model.TireInfo;
import com.dorderel.sensairy.network.ApiClient;
import com.dorderel.sensairy.config.AppState;
import com.dorderel.sensairy.config.PrefKeys;
import com.dorderel.sensairy.database.VehicleDatabase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host activity must be both a LoginMainActivity and a SkipListener, and onAttach enforces
 * this. The class is a click listener only for the sign-up button, which onCreateView wires to
 * onClick.
 */
public class SignUpFragmentViewPager extends Fragment implements View.OnClickListener {
    /**
     * Set only in seedDemoVehicle. saveVehicleData and seedHistoryData both write into it, so they
     * must run after seedDemoVehicle has assigned it.
     */
    private DemoVehicleViewModel vehicleViewModel;
    public static String TAG = "SignUp_Fragment";
    /**
     * Built in onCreateView and put back on the fields by every clear method. Each must therefore
     * run only after onCreateView has assigned it.
     */
    public ColorStateList defaultTint;
    @BindView(R.id.check_box)
    CheckBox agree_terms;
    /**
     * Set to true by showEmailError. clearEmailError does not reset it; only
     * clearEmailErrorIfEmpty sets it back to false. It steers the confirmation field's focus-loss
     * branch and is saved in onSaveInstanceState.
     */
    private boolean hasEmailError;
    /**
     * Set to true by showPasswordError and never set back to false in this class. It is read when
     * the confirmation field loses focus and is saved across state changes.
     */
    private boolean hasPasswordError;
    /**
     * Filled with the demo sensor codes by saveVehicleData and passed to insertHistory by
     * seedHistoryData. saveVehicleData must therefore run first, or the history is written against
     * a null or stale list.
     */
    ArrayList<String> emails;
    @BindView(R.id.reenter_password)
    EditText mConfirmPassword;
    @BindView(R.id.hint_email)
    TextView mErrorEmail;
    @BindView(R.id.hint_email_2)
    TextView mErrorEmail_1;
    @BindView(R.id.hint_password)
    TextView mErrorPassword;
    @BindView(R.id.hint_password_confirm)
    TextView mErrorPasswordConfirm;
    @BindView(R.id.title_confirm_password)
    TextView mTitleConfirmPassword;
    @BindView(R.id.title_choose_password)
    TextView mTitleChoosePassword;
    @BindView(R.id.title_username)
    TextView mtitleUsername;
    @BindView(R.id.user)
    EditText mUserName;
    @BindView(R.id.desired_password)
    EditText mPassWord;
    @BindView(R.id.show_password_text)
    TextView mPasswordShowText;
    @BindView(R.id.show_conform_password)
    TextView mPasswordConfirmShowText;

    @BindView(R.id.terms_text)
    TextView mtermsText;
    @BindView(R.id.sign_up)
    Button mSignUp;
    /**
     * The three patterns are used with find(), so one matching character anywhere in the password
     * is enough. For example, "x9Y" satisfies all three.
     */
    private final Pattern uppercasePattern = Pattern.compile("[A-Z]");
    private final Pattern lowercasePattern = Pattern.compile("[a-z]");
    private final Pattern digitPattern = Pattern.compile("\\d");

    /**
     * Written only by validatePassword and read by validateConfirmPassword. The confirmation check
     * therefore reflects the last password check, not the current text.
     */
    private boolean passwordValid = false;
    /**
     * resetForm sets this to true, and then the email field no longer validates when it loses
     * focus. No method here sets it back to false.
     */
    public boolean formCleared = false;
    private boolean hasConfirmError;


    /**
     * Assigned in onAttach. It is used as a Context fallback for the keyboard and the Toasts, and
     * it receives showSignIn after a successful sign-up.
     */
    private LoginMainActivity loginActivity;
    @BindView(R.id.skip_btn)
    Button mskipNowButton;
    @BindView(R.id.root_layout)
    RelativeLayout mRootLayout;
    /**
     * true shows the second hint, used when the server says the email is already registered. false
     * shows the first hint, whose text is chosen by whether the field is empty. Both paths then
     * apply the shared error tint, title color and icon, and set hasEmailError.
     */
    public void showEmailError(boolean successfulSignup) {
        if(successfulSignup){
            // Focus is requested before the error is drawn. Gaining focus runs the email focus
            // listener, which clears every error display, so the error styling applied after it is
            // what remains visible.
            mUserName.requestFocus();
            mUserName.setTextColor(Color.parseColor("#CCFFFFFF"));
            mErrorEmail_1.setVisibility(View.VISIBLE);
        }else{
            mUserName.setTextColor(Color.parseColor("#CCFFFFFF"));
            mErrorEmail.setVisibility(View.VISIBLE);
            Log.e(TAG, " got username entered "+mUserName.getText().toString().isEmpty());
            // An empty field gets the "please enter" text and anything else gets the "valid email"
            // text. For example, "abc" gets the second.
            if(mUserName.getText().toString().isEmpty()){
                mErrorEmail.setText(getResources().getString(R.string.please_enter_mail));
            }else{
                mErrorEmail.setText(getResources().getString(R.string.please_enter_valied_e_id));
                mErrorEmail.setVisibility(View.VISIBLE);
            }
        }
        // This error styling is shared by both branches, so the field, its title and its icon
        // always agree whichever hint is visible.
        mUserName.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#FF4848")));
        mtitleUsername.setTextColor(Color.parseColor("#FF4848"));
        mUserName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.usernameerror_signin, 0, 0, 0);
        hasEmailError = true;
    }

    /**
     * Undoes only the visuals of showEmailError. It leaves hasEmailError as it was.
     */
    public void clearEmailError() {
        mErrorEmail.setVisibility(View.GONE);
        mErrorEmail_1.setVisibility(View.GONE);
        mUserName.setBackgroundTintList(defaultTint);
        mtitleUsername.setTextColor(Color.parseColor("#AAAAAA"));
        mUserName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.edittext_username, 0, 0, 0);
    }

    /**
     * The hint text depends on whether the field is empty; any other failure (short, no uppercase,
     * no lowercase, no digit) gets the same generic error text.
     */
    @SuppressLint("SetTextI18n")
    public void showPasswordError() {
        Log.e(TAG, " validate password called ");
        if(mPassWord.length()==0){
            mErrorPassword.setText(getResources().getString(R.string.please_enter_string));
        }
        else{
            mErrorPassword.setText(getResources().getString(R.string.error_password));
        }
        mErrorPassword.setVisibility(View.VISIBLE);
        mPassWord.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#FF4848")));
        mTitleChoosePassword.setTextColor(Color.parseColor("#FF4848"));
        mPassWord.setCompoundDrawablesWithIntrinsicBounds(R.drawable.passworderror_signin, 0, 0, 0);
        hasPasswordError = true;
    }

    /**
     * Resets the password field to defaultTint and its normal icon. It does not clear
     * hasPasswordError.
     */
    public void clearPasswordError() {
        mErrorPassword.setVisibility(View.GONE);
        mPassWord.setBackgroundTintList(defaultTint);
        mTitleChoosePassword.setTextColor(Color.parseColor("#AAAAAA"));
        mPassWord.setCompoundDrawablesWithIntrinsicBounds(R.drawable.edittext_password, 0, 0, 0);
    }

    /**
     * An empty confirmation gets the "enter confirm password" text. Anything else, including a
     * mismatch or a password that failed its own check, gets the mismatch text.
     */
    @SuppressLint("SetTextI18n")
    public void showConfirmError() {
        if(mConfirmPassword.length()==0){
            mErrorPasswordConfirm.setText(getResources().getString(R.string.enter_confirm_password));
        }
        else{
            mErrorPasswordConfirm.setText(getResources().getString(R.string.password_mismatch_alert));
        }
        mErrorPasswordConfirm.setVisibility(View.VISIBLE);
        mConfirmPassword.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#FF4848")));
        mTitleConfirmPassword.setTextColor(Color.parseColor("#FF4848"));
        mConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.passworderror_signin, 0, 0, 0);
        hasConfirmError = true;
    }

    /**
     * Resets the confirmation field's look. It leaves hasConfirmError unchanged.
     */
    public void clearConfirmError() {
        mErrorPasswordConfirm.setVisibility(View.GONE);
        mConfirmPassword.setBackgroundTintList(defaultTint);
        mTitleConfirmPassword.setTextColor(Color.parseColor("#AAAAAA"));
        mConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.edittext_password, 0, 0, 0);
    }

    /**
     * Kept so the checkbox listener and submitSignUp can rebuild the normal and error spans from
     * the same source text.
     */
    private String termsText;
    private SkipListener skipListener;
    private VehicleDatabase vehicleDatabase;

    /**
     * Inflates the form, builds the terms link spans, clears all three error looks, and attaches
     * every listener. The focus listeners defined here carry most of the field-by-field
     * validation.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflate, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout's root layout parameters are not resolved
        // against the container.
        View inflate1 = inflate.inflate(R.layout.signup_layout_new, (ViewGroup) null);
        ButterKnife.bind(this, inflate1);
        termsText = getResources().getString(R.string.termscondition);
        mtermsText.setMovementMethod(LinkMovementMethod.getInstance());
        // The movement method set above is what lets taps reach the clickable spans in this text.
        mtermsText.setText(buildTermsSpannable(termsText), TextView.BufferType.SPANNABLE);
        // The first state entry matches "not focused" (the negated attribute) and gets
        // rgb(74,74,74). The second matches "focused" and gets rgb(225,225,225). The underline
        // tint therefore changes with focus.
        this.defaultTint = new ColorStateList(new int[][]{new int[]{-android.R.attr.state_focused}, new int[]{android.R.attr.state_focused}}, new int[]{Color.rgb(74,74,74), Color.rgb(225,225,225)});
        // These calls apply defaultTint to the fields, so they must stay after it is built.
        clearEmailError();
        clearPasswordError();
        clearConfirmError();
        mSignUp.setOnClickListener(this);
        // Dims the skip button while it is pressed. The listener returns false, so the click
        // listener set later still fires.
        mskipNowButton.setOnTouchListener(new SignUpFragmentViewPager.TouchAlphaListener());

        mUserName.clearFocus();
        mPassWord.clearFocus();
        mConfirmPassword.clearFocus();

        // Gaining focus wipes all three error displays so the user starts clean. Losing focus
        // validates the email unless resetForm has marked the form as cleared.
        mUserName.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                mErrorEmail.setVisibility(View.GONE);
                clearEmailError();
                clearPasswordError();
                clearConfirmError();
            } else if (!formCleared){
                validateEmail();
                hideKeyboard(mUserName);
            }
        });

        // Any touch on the email field removes a showing email error. Returning false lets the
        // EditText still handle the touch for focus and the cursor.
        mUserName.setOnTouchListener((v, event) -> {
                if (hasEmailError) {
                    clearEmailError();
                }
            return false;
        });

        // Keeps the show/hide label in step with the password text. When the field becomes empty,
        // masking is forced back on and the label turns to its inactive color, so the next typed
        // characters are hidden.
        TextWatcher passwordTextWatcher = new TextWatcher() {

            @SuppressLint("SetTextI18n")
            public void onTextChanged(CharSequence c, int start, int before, int count) {

                if (mPassWord.getText().toString().length() == 0) {
                    mPasswordShowText.setTextColor(getResources().getColorStateList(R.color.show_password_color));
                    mPasswordShowText.setText(getResources().getString(R.string.show_password));
                    mPassWord.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    // The comparison is by identity with the singleton from getInstance(). This
                    // works because every place that unmasks the field sets that same instance.
                    if (mPassWord.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()) {
                        mPasswordShowText.setText(getString(R.string.hide));
                        mPasswordShowText.setTextColor(getResources().getColorStateList(R.color.colorAccent_new));
                    } else {
                        mPasswordShowText.setText(getResources().getString(R.string.show_password));
                        mPasswordShowText.setTextColor(getResources().getColorStateList(R.color.colorAccent_new));
                    }
                }
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void afterTextChanged(Editable s) {}
        };

        // Mirrors the password watcher for the confirmation field and its own label.
        TextWatcher passwordConfirmTextWatcher = new TextWatcher()
        {
            @SuppressLint("SetTextI18n")
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (mConfirmPassword.getText().toString().length() == 0) {
                    mPasswordConfirmShowText.setTextColor(getResources().getColorStateList(R.color.show_password_color));
                    mPasswordConfirmShowText.setText(getResources().getString(R.string.show_password));
                    mConfirmPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    if (mConfirmPassword.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()) {
                        mPasswordConfirmShowText.setText(getString(R.string.hide));
                        mPasswordConfirmShowText.setTextColor(getResources().getColorStateList(R.color.colorAccent_new));
                    } else {
                        mPasswordConfirmShowText.setText(getResources().getString(R.string.show_password));
                        mPasswordConfirmShowText.setTextColor(getResources().getColorStateList(R.color.colorAccent_new));
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };

        mPassWord.addTextChangedListener(passwordTextWatcher);
        mConfirmPassword.addTextChangedListener(passwordConfirmTextWatcher);

        // Gaining focus first re-checks the email, so moving from email to password shows an email
        // error right away. The password itself is not checked on leaving; that happens when the
        // confirmation field gains focus.
        mPassWord.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                validateEmail();
                clearPasswordError();
                clearConfirmError();
                if (mPassWord.getText().toString().length() == 0) {
                    mPasswordShowText.setTextColor(getResources().getColorStateList(R.color.show_password_color));
                    mPasswordShowText.setText(getResources().getString(R.string.show_password));
                } else {
                    if (mPassWord.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()) {
                        mPasswordShowText.setText(getString(R.string.hide));
                        mPasswordShowText.setTextColor(getResources().getColorStateList(R.color.colorAccent_new));
                    } else {
                        mPasswordShowText.setText(getResources().getString(R.string.show_password));
                        mPasswordShowText.setTextColor(getResources().getColorStateList(R.color.colorAccent_new));
                    }
                }
            } else {
                // On leaving, the label keeps its show/hide word but switches to the inactive
                // color set.
                if (mPassWord.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()) {
                    mPasswordShowText.setText(getString(R.string.hide));
                    mPasswordShowText.setTextColor(getResources().getColorStateList(R.color.show_password_color));
                } else {
                    mPasswordShowText.setText(getResources().getString(R.string.show_password));
                    mPasswordShowText.setTextColor(getResources().getColorStateList(R.color.show_password_color));
                }
                hideKeyboard(mPassWord);
            }
        });

        mConfirmPassword.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                if (validateEmail()) {
                    validatePassword();
                } else {
                    validateEmail();
                }
                clearConfirmError();
                if (mConfirmPassword.getText().toString().length() == 0) {
                    mPasswordConfirmShowText.setTextColor(getResources().getColorStateList(R.color.show_password_color));
                    mPasswordConfirmShowText.setText(getResources().getString(R.string.show_password));
                } else {
                    if (mConfirmPassword.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()) {
                        mPasswordConfirmShowText.setText(getString(R.string.hide));
                        mPasswordConfirmShowText.setTextColor(getResources().getColorStateList(R.color.colorAccent_new));
                    } else {
                        mPasswordConfirmShowText.setText(getResources().getString(R.string.show_password));
                        mPasswordConfirmShowText.setTextColor(getResources().getColorStateList(R.color.colorAccent_new));
                    }
                }
            } else {
                // On leaving, the branch depends on the error flags. With an email error flagged,
                // only the password error is cleared. With a password error flagged, the
                // confirmation error is cleared. Only with neither flag set is the confirmation
                // checked.
                if(hasEmailError){
                    clearPasswordError();
                }else if (hasPasswordError) {
                    clearConfirmError();
                } else {
                    validateConfirmPassword();
                }
                if (mConfirmPassword.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()) {
                    mPasswordConfirmShowText.setText(getString(R.string.hide));
                    mPasswordConfirmShowText.setTextColor(getResources().getColorStateList(R.color.show_password_color));
                } else {
                    mPasswordConfirmShowText.setText(getResources().getString(R.string.show_password));
                    mPasswordConfirmShowText.setTextColor(getResources().getColorStateList(R.color.show_password_color));
                }
                hideKeyboard(mConfirmPassword);
            }
        });

        // Tapping the label moves focus to the password field, which runs that field's focus
        // listeners. It then toggles masking only when there is text; an empty field is left
        // masked.
        mPasswordShowText.setOnClickListener(view -> {
            mUserName.clearFocus();
            mPassWord.requestFocus();
            mConfirmPassword.clearFocus();
            if (mPassWord.getText().toString().length() > 0) {
                if (mPassWord.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()) {
                    mPassWord.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    // Moves the cursor back to the end of the text after switching the
                    // transformation method.
                    mPassWord.setSelection(mPassWord.getText().length());
                    mPasswordShowText.setText(getResources().getString(R.string.show_password));
                    mPasswordShowText.setTextColor(getResources().getColorStateList(R.color.colorAccent_new));
                } else {
                    mPassWord.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mPassWord.setSelection(mPassWord.getText().length());
                    mPasswordShowText.setText(getString(R.string.hide));
                    mPasswordShowText.setTextColor(getResources().getColorStateList(R.color.colorAccent_new));
                }
            } else {
                Log.d(TAG, " Don't do any actions");
            }
        });

        // Same toggle as the password label, for the confirmation field.
        mPasswordConfirmShowText.setOnClickListener(view -> {
            mUserName.clearFocus();
            mPassWord.clearFocus();
            mConfirmPassword.requestFocus();
            if (mConfirmPassword.getText().toString().length() > 0) {
                if (mConfirmPassword.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()) {
                    mConfirmPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mConfirmPassword.setSelection(mConfirmPassword.getText().length());
                    mPasswordConfirmShowText.setText(getResources().getString(R.string.show_password));
                    mPasswordConfirmShowText.setTextColor(getResources().getColorStateList(R.color.colorAccent_new));
                } else {
                    mConfirmPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mConfirmPassword.setSelection(mConfirmPassword.getText().length());
                    mPasswordConfirmShowText.setText(getString(R.string.hide));
                    mPasswordConfirmShowText.setTextColor(getResources().getColorStateList(R.color.colorAccent_new));
                }
            } else {
                Log.d(TAG, " Don't do any actions");
            }
        });

        // Checking the box undoes the error look that submitSignUp applies to the checkbox and
        // terms text. Unchecking changes nothing visually.
        agree_terms.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                Log.e(TAG, " checkbox state changed ");
                agree_terms.setButtonDrawable(R.drawable.checkbox_background);
                mtermsText.setText(buildTermsSpannable(termsText), TextView.BufferType.SPANNABLE);
            }
        });

        // The button is disabled at once so repeated taps do not call the host again;
        // enableSkipButton turns it back on. showScreen(1) is the host's hook for the skip screen.
        mskipNowButton.setOnClickListener(view -> {
            mskipNowButton.setEnabled(false);
            Log.d(TAG, " User pressed skip now button in signIn.Popup will display");
            skipListener.showScreen(1);
        });



        // Focus on the root layout clears the email error only when the email field is empty.
        mRootLayout.setOnFocusChangeListener((v, hasFocus) -> clearEmailErrorIfEmpty(v, hasFocus));
        return inflate1;
    }




    /**
     * Unlike clearEmailError, this also resets hasEmailError. It does nothing while the field has
     * text.
     */
    private void clearEmailErrorIfEmpty(View view, boolean hasFocus) {
        if (mUserName != null) {
            if (mUserName.getText().toString().isEmpty()) {
                mErrorEmail.setVisibility(View.GONE);
                mErrorEmail_1.setVisibility(View.GONE);
                mUserName.setBackgroundTintList(defaultTint);
                mtitleUsername.setTextColor(Color.parseColor("#AAAAAA"));
                mUserName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.edittext_username, 0, 0, 0);
                hasEmailError = false;
            }
        }
    }

    /**
     * Both casts share one try block, so a host that lacks either type fails here with a
     * ClassCastException carrying the message below. The fragment cannot be attached to any other
     * activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

            try {
                skipListener = (SkipListener) activity;
                loginActivity = (LoginMainActivity) activity;
            } catch (final ClassCastException unused) {
                throw new ClassCastException(activity.toString() + " must implement onSomeEventListener");
            }
    }

    /**
     * Both branches set DEMO_MODE and ENTERED_DEMO_MODE to true and set the application-wide
     * demoMode flag. Both open AddFirstVehicleScreen when AppState.vehicleCount is 0 and
     * ListVehicleScreenActivity otherwise, then finish the host. The branches differ only in that
     * seedDemoVehicle runs when ENTERED_DEMO_MODE was not yet set.
     */
    public void onConfirm() {
        Log.d(TAG, " onConfirm called in signUp");

        // With the flag already stored from an earlier entry, seeding is skipped.
        // seedDemoVehicle's own name check would also skip an existing demo vehicle.
        if (isDemoModeEnabled()) {
            this.setDemoMode(true);

            SharedPreferences.Editor edt = getActivity().getSharedPreferences(AppState.PREFS_NAME, Context.MODE_PRIVATE).edit();
            edt.putBoolean("ENTERED_DEMO_MODE", true);
            // commit() writes synchronously, so the read-back on the next line already sees the
            // new value.
            edt.commit();

            boolean demo_mode = getActivity().getSharedPreferences(AppState.PREFS_NAME, Context.MODE_PRIVATE).getBoolean("ENTERED_DEMO_MODE", false);
            Log.e(TAG, " entered demo mode "+demo_mode);
            SensairyApplication.demoMode = true;
            Intent intent;
            if(AppState.vehicleCount == 0) {
                intent = new Intent(getActivity(), AddFirstVehicleScreen.class);
            } else{
                intent = new Intent(getActivity(), ListVehicleScreenActivity.class);
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            // Finishing the host removes the sign-up screen, so the new activity is not stacked
            // above it.
            getActivity().finish();
        } else {
            this.setDemoMode(true);

            SharedPreferences.Editor edt = getActivity().getSharedPreferences(AppState.PREFS_NAME, Context.MODE_PRIVATE).edit();
            edt.putBoolean("ENTERED_DEMO_MODE", true);
            edt.commit();
            boolean demo_mode = getActivity().getSharedPreferences(AppState.PREFS_NAME, Context.MODE_PRIVATE).getBoolean("ENTERED_DEMO_MODE", false);
            Log.e(TAG, " entered demo mode "+demo_mode);

            // The flags are written before seeding, so a seeding failure still leaves the app in
            // demo mode.
            seedDemoVehicle();
            SensairyApplication.demoMode = true;
            Log.e(TAG, " active vehicle count "+AppState.vehicleCount);
            Intent intent;
            if(AppState.vehicleCount == 0){
                intent = new Intent(getActivity(), AddFirstVehicleScreen.class);
            } else{
                intent = new Intent(getActivity(), ListVehicleScreenActivity.class);
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            getActivity().finish();
        }

    }

    /**
     * Re-enables the skip button that its own click handler disabled.
     */
    public void enableSkipButton() {
        mskipNowButton.setEnabled(true);
    }

    /**
     * Seeds only when no "Demo Vehicle" exists yet (its id is -1). Each stage (vehicle, tires, sensors, history)
     * runs only if the previous one reported success, so a failure leaves the later stages
     * unwritten.
     */
    private void seedDemoVehicle() {
        // Units and altitude come from the "Sensairyprefrences" file, which is a different file
        // from AppState.PREFS_NAME used for the demo flags.
        SharedPreferences sharedpreferences = getActivity().getSharedPreferences("Sensairyprefrences", Context.MODE_PRIVATE);

        vehicleDatabase = new VehicleDatabase(getContext());
        // ViewModelProviders.of(this) scopes the view model to this fragment, so repeated calls
        // here return the same instance while the fragment lives.
        vehicleViewModel = ViewModelProviders.of(this).get(DemoVehicleViewModel.class);
        // The vehicle is later looked up by this exact name through getVehicleIdByName, so it must stay
        // the same as the literals in this method and in saveVehicleData.
        vehicleViewModel.setVehicleName("Demo Vehicle");
        vehicleViewModel.setVehicleType("2");
        // The count of 5 matches the tire loop below and the length of tireNames.
        vehicleViewModel.setTireCount(5);
        vehicleViewModel.setDemoVehicle(true);
        vehicleViewModel.setSynced(false);
        // The stored pressure unit defaults to index 0 and the temperature setting defaults to
        // true when absent; each is turned into a unit name by UnitConverter.
        vehicleViewModel.setPressureUnit(UnitConverter.getInstance(com.facebook.FacebookSdk.getApplicationContext()).getPressureUnitName(sharedpreferences.getInt(PrefKeys.PRESSURE_UNIT, 0)));
        vehicleViewModel.setTemperatureUnit(UnitConverter.getInstance(com.facebook.FacebookSdk.getApplicationContext()).getTemperatureUnitName(
                sharedpreferences.getBoolean(PrefKeys.TEMPERATURE_UNIT, true)));
        // Altitude defaults to 0 when the preference is absent.
        vehicleViewModel.setAltitude(sharedpreferences.getFloat(PrefKeys.ALTITUDE, 0));
        vehicleViewModel.setLastUpdated(0);

        if (vehicleDatabase == null)
            vehicleDatabase = VehicleDatabase.getInstance(getContext());

        Log.e(TAG, " demo vehicle present " + vehicleDatabase.getVehicleCount());

        // -1 means no vehicle with that name exists. Only then is anything inserted, so calling
        // this twice does not create a second demo vehicle.
        if (vehicleDatabase.getVehicleIdByName("Demo Vehicle") == -1){
            long id = vehicleDatabase.insertVehicle(vehicleViewModel, -1, false);

            // A row id of 0 or less is treated as a failed insert, and every later stage is
            // skipped.
            if (id > 0) {
                Log.d(TAG, " added demo vehicle screen in db success");

                List<TireInfo> tires = new ArrayList<>();
                // The id is looked up again by name instead of using the value returned by
                // insertVehicle.
                int vehicle_id = vehicleDatabase.getVehicleIdByName("Demo Vehicle");

                //adding demo vehicle tires

                for (int i = 0; i < 5; i++) {
                    TireInfo tire = new TireInfo();
                    tire.setName(tireNames[i]);
                    Log.d(TAG, " tire name demo " + SensairyApplication.tyreLabel + (i + 1));
                    tire.setPosition(i);
                    tire.setLowThreshold(27);
                    tire.setHighPressureThreshold(40);
                    tire.setHighTemperatureThreshold(70);
                    tires.add(tire);
                }

                vehicleViewModel.setTires(tires);

                boolean tires_insert = vehicleDatabase.insertTires(tires, vehicle_id, false);
                if (tires_insert) {
                    Log.d(TAG, " added demo tires for vehicle in db success ");

                    // insert/update sensor data
                    if (saveVehicleData(tires)) {
                        Log.d(TAG, " added demo SensorData for vehicle in db success ");

                        boolean createHistory = seedHistoryData();
                        if (createHistory) {
                            Log.d(TAG, " added demo createHistoryData for vehicle in db success ");
                        }
                    }
                }
            }
        }
    }

    /**
     * setHasOptionsMenu(true) registers the fragment for options-menu callbacks; none are
     * overridden here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * Indexed by tire position. The seeding loop reads indexes 0 to 4, so the array must keep at
     * least five names.
     */
    public String[] tireNames = new String[]{"Front Left", "Front Right", "Rear Left", "Rear Right", "Spare"};


    /**
     * apply() writes asynchronously, unlike the commit() calls in onConfirm.
     */
    private void setDemoMode(boolean enable) {
        SharedPreferences.Editor edt = getActivity().getSharedPreferences(AppState.PREFS_NAME, Context.MODE_PRIVATE).edit();
        edt.putBoolean("DEMO_MODE", enable);
        edt.apply();
    }

    /**
     * Builds one sensor per tire from parallel lists indexed by the tire's position. tire_id must
     * come back in the same order as tireList and with at least as many entries. The fixed lists
     * hold five entries, so more than five tires would throw IndexOutOfBoundsException. The return
     * value reports only the final insertSensorData call.
     */
    private boolean saveVehicleData(List<TireInfo> tireList) {
        List<SensorData> sensors = new ArrayList<>();

        int vehicle_id = vehicleDatabase.getVehicleIdByName("Demo Vehicle");
        List<Integer> tire_id = vehicleDatabase.getTireIds(vehicle_id);

        emails = new ArrayList<>();

        // Despite its name, this list supplies each sensor's pressure reading, not a threshold.
        List<String> max = new ArrayList<>();
        max.add("42");
        max.add("35");
        max.add("34");
        max.add("26");
        max.add("32");

        // These entries become the sensors' battery values.
        List<String> values = new ArrayList<>();
        values.add("32");
        values.add("28");
        values.add("29");
        values.add("73");
        values.add("27");

        List<String> codes = new ArrayList<>();
        codes.add("987BF34F1234");
        codes.add("987BF34F2134");
        codes.add("987BF34F2314");
        codes.add("987BF34F2341");
        codes.add("987BF34F3214");

        for (int i = 0; i < tireList.size(); i++) {
            SensorData sensor = new SensorData();

            // The thresholds are read back as strings. A null or non-numeric value makes the
            // parseFloat calls below throw NumberFormatException or NullPointerException.
            String min = vehicleDatabase.getLowThreshold(tire_id.get(i));
            String max_th = vehicleDatabase.getHighThreshold(tire_id.get(i));

            // The same code goes into emails, which later keys the history rows.
            emails.add(codes.get(i));
            sensor.setSensorId(codes.get(i));
            sensor.setTireId(tire_id.get(i));
            int rndValue = (int) Math.floor(Math.random() * 55);

            // With the thresholds 27 and 40 stored above, tire 0 (42 > 40) and tire 3 (26 < 27)
            // get alerts, while 35, 34 and 32 stay within limits.
            sensor.setPressure(Float.parseFloat(max.get(i)));

            // flag the tire with an alert when the demo threshold falls outside the stored limits
            if (Float.parseFloat(max.get(i)) < Float.parseFloat(min) || Float.parseFloat(max.get(i)) > Float.parseFloat(max_th)) {
                Log.e(TAG, " if called "+vehicle_id);
                tireList.get(i).setAlert(true);
            } else {
                tireList.get(i).setAlert(false);
            }

            // The battery value is stored as the string from the list, for example "32" for tire
            // 0.
            sensor.setBattery(values.get(i));

            sensor.setFirmwareVersion("1.22");
            sensor.setStatus(3);
            sensor.setHardwareVersion("4iG1");

            sensors.add(sensor);
        }

        vehicleViewModel.setSensors(sensors);
        vehicleViewModel.setTires(tireList);

        // The sensors are first passed to updateSensorData together with the alert-marked tires,
        // and then inserted.
        vehicleDatabase.updateSensorData(sensors, tireList, vehicle_id);
        return vehicleDatabase.insertSensorData(sensors);
    }

    /**
     * Builds 31 daily readings for each of five tires into one list, 155 in total, and stores them
     * with the sensor codes gathered by saveVehicleData. The pressure base is redrawn on days 0,
     * 3, 6 and so on as floor(random*55)+20, which gives 20 to 74. Each reading stores the base,
     * base-4, base+6 and base+10. For example, a base of 30 gives 30, 26, 36 and 40.
     */
    private boolean seedHistoryData() {
        // Each array has one row of 32 slots, and the loop fills indexes 0 to 30.
        String[][] min = new String[1][32];
        String[][] value = new String[1][32];
        String[][] avg = new String[1][32];
        String[][] max = new String[1][32];

        List<DailyReading> dailyReadings;
        dailyReadings = new ArrayList<>();

        // The starting value of 20 is replaced on day 0 of every tire, since 0 % 3 is 0.
        double rndValue = 20;
        for (int k = 0; k < 5; k++) {
            TireReading tire = new TireReading();
            for (int i = 0; i < 31; i++) {
                DailyReading daily = new DailyReading();
                // Steps back i whole days from now. With i = 30 the product is 2,592,000,000 ms,
                // which is beyond int range, so the double literals keep it from wrapping.
                String stringDate = formatDate((long) (System.currentTimeMillis() - i * 86400.0 * 1000.0), "yyyy-MM-dd");
                daily.setDate(stringDate);
                if(i%3==0)        // new random value every third day
                    rndValue = Math.floor(Math.random() * 55) + 20;
                daily.setPressure(rndValue);
                daily.setMinPressure(rndValue - 4);
                daily.setMidPressure(rndValue + 6);
                daily.setMaxPressure(rndValue + 10);
                dailyReadings.add(daily);
                Log.d(TAG, " Time stamp for lat 31 days " + stringDate +  " rndValue " + rndValue);

                min[0][i] = String.valueOf(rndValue - 4);
                value[0][i] = String.valueOf(rndValue);
                max[0][i] =  String.valueOf(rndValue + 6);
                max[0][i] =  String.valueOf(rndValue + 10);
            }
            tire.lowPressures = min;
            tire.pressures = value;
            tire.midPressures = avg;
            tire.highPressures   = max;
        }


        vehicleViewModel.setHistory(dailyReadings);

        // insertHistory also receives the emails list filled by saveVehicleData, which must
        // therefore have run first.
        return vehicleDatabase.insertHistory(dailyReadings, emails);
    }

    /**
     * formCleared is set before focus is cleared so the email field's focus-loss listener does not
     * validate the now-empty field and show an error. Clearing the text runs the watchers, which
     * put masking back on. Unchecking the box leaves its look as it was, because that listener
     * acts only on checking.
     */
    public void resetForm() {
        formCleared = true;
        mUserName.getText().clear();
        mPassWord.getText().clear();
        mConfirmPassword.getText().clear();
        mUserName.clearFocus();
        mPassWord.clearFocus();
        mConfirmPassword.clearFocus();
        agree_terms.setChecked(false);
        clearEmailError();
        clearPasswordError();
        clearConfirmError();
    }

    /**
     * Formats with the default locale and the device time zone. For example, "yyyy-MM-dd" gives a
     * date such as 2000-01-31.
     */
    public String formatDate(long d, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(d);
        return sdf.format(calendar.getTime());
    }

    /**
     * Finds the two link ranges by searching the text for characters. For Afrikaans, the terms
     * link runs 18 characters from the first "t" and the privacy link 14 characters from the next
     * "v" after it. Otherwise the terms link runs 24 characters from the first "t", and the
     * privacy link 14 from the next "P". For example, a first "t" at 5 gives a terms range of 5 to
     * 29, and "P" is then searched from 29.
     */
    private SpannableStringBuilder buildTermsSpannable(String text) {
        Log.e(TAG, " spannable string set for terms and conditions "+ text+" "+ Locale.getDefault().getDisplayLanguage());

        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        try {
            ForegroundColorSpan privacy_color = new ForegroundColorSpan(this.getResources().getColor(R.color.checkbox_text));
            ForegroundColorSpan face_book_color = new ForegroundColorSpan(getResources().getColor(R.color.checkbox_text));
            ForegroundColorSpan twitter_color = new ForegroundColorSpan(getResources().getColor(R.color.terms_and_condition));
            ForegroundColorSpan google_color = new ForegroundColorSpan(getResources().getColor(R.color.terms_and_condition));

            int length;
            int length2;
            int length3;
            int length4;

            // The choice depends on the display language name as returned in the device's current
            // locale, compared to "Afrikaans" exactly.
            if(Locale.getDefault().getDisplayLanguage().compareTo("Afrikaans")==0)
            {
                 length = text.indexOf("t");
                 length2 = length + 18;
                 length3 = text.indexOf("v", length2);
                 length4 = length3 + 14;
                Log.d(TAG, "Afrikaans formate length3 "+length+" length2 "+length2+" length3 "+length3+" length4 "+length4);
            }
            else
            {
                 length = text.indexOf("t");
                 length2 = length + 24;
                 length3 = text.indexOf("P", length2);
                 length4 = length3 + 14;
            }

            builder.setSpan(new MessageSpan(text){
                @Override
                public void onClick(View widget) {
                    // The click must be handled here: without this override, MessageSpan's own
                    // onClick would show the whole terms text as a Toast.
                    Log.e(TAG, " terms and conditions clicked ");
                    // The terms text is disabled on a link tap, so a quick second tap cannot start
                    // another activity. onResume() enables it again.
                    mtermsText.setEnabled(false);
                    Intent termsService = new Intent(getActivity(), TermsAndCondition.class);
                    startActivity(termsService);

                }
            }, length, length2, 33);
            // This is the privacy-policy link over the second range, with the same double-tap
            // guard as the terms link.
            builder.setSpan(new MessageSpan(text) {
                @Override
                public void onClick(View widget) {
                    mtermsText.setEnabled(false);
                    Intent privacypolicy = new Intent(getActivity(), Privacypolicy.class);
                    startActivity(privacypolicy);
                }
            }, length3, length4, 33);
            builder.setSpan(twitter_color, length, length2, 33);
            builder.setSpan(google_color, length3, length4, 33);
            // The fixed ranges 0 to 10 and 30 to 33 are colored no matter what the text says.
            builder.setSpan(privacy_color, 0, 10, 33);
            builder.setSpan(face_book_color, 30, 33, 33);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder;

    }

    /**
     * A clickable span drawn without an underline. Its default click shows the stored message as a
     * Toast when the fragment has an activity. Both links in buildTermsSpannable override that
     * click.
     */
    class MessageSpan extends ClickableSpan {
        String message;

        MessageSpan(String message) {
            this.message = message;
        }

        public void onClick(View widget) {
            if (getActivity() != null) {
                Toast.makeText(getActivity(), this.message, Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * super is not called, so the span applies no link color. Color comes only from the
         * separate ForegroundColorSpans.
         */
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }
    }

    /**
     * Hides the keyboard using the fragment root's window token. It then requests focus on email,
     * password and confirmation in turn. Each request moves focus on and runs those fields' focus
     * listeners, and with them the field checks.
     */
    private void hideKeyboardAndClearFocus() {
        InputMethodManager imm = null;
        if (getActivity() != null) {
            imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        } else if (loginActivity != null) {
            imm = (InputMethodManager) loginActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        if (imm != null && getView() != null) {
            imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }
        mUserName.requestFocus();
        mPassWord.requestFocus();
        mConfirmPassword.requestFocus();
    }

    /**
     * Clears focus after the focus chain, so the confirmation field's focus-loss branch also runs
     * before submitSignUp.
     */
    @Override
    public void onClick(View view) {
        hideKeyboardAndClearFocus();
        mUserName.clearFocus();
        mPassWord.clearFocus();
        mConfirmPassword.clearFocus();

        if (view.getId() == mSignUp.getId()) {
            // Both branches call submitSignUp, which does its own network check before sending.
            if (AppState.isNetworkAvailable(getContext())) {
                submitSignUp();

            } else {
                submitSignUp();

            }
        }
    }

    /**
     * Checks run in order, and the first failure stops the chain, so only one new error is raised
     * per tap. An unchecked terms box shakes the box and the text and redraws the terms in the
     * error colors. Only when everything passes and a network is available is the JSON body built
     * and SignUpTask started.
     */
    private void submitSignUp() {

        // validateEmail has already drawn the error. This call draws the same look again.
        if (validateEmail() == false) {
            showEmailError(false);
            Log.e(TAG, " error email called 3");
        } else if (validatePassword() == false) {
            Log.e(TAG, " validate password called ");
            showPasswordError();
        } else if (validateConfirmPassword() == false) {
            showConfirmError();
            Log.e(TAG, " error password called ");
        } else if (!agree_terms.isChecked()) {
            Animation anim_shake = AnimationUtils.loadAnimation(getContext(), R.anim.anim_shake_new);
            agree_terms.setButtonDrawable(R.drawable.checkbox_error);
            agree_terms.startAnimation(anim_shake);
            mtermsText.startAnimation(anim_shake);
            mtermsText.setText(buildErrorTermsSpannable(termsText), TextView.BufferType.SPANNABLE);

        } else {
            agree_terms.setButtonDrawable(R.drawable.checkbox_background);
            if (AppState.isNetworkAvailable(getContext())) {
                JSONObject signUp_data = new JSONObject();
                try {
                    signUp_data.put("email", mUserName.getText().toString());
                    signUp_data.put("password", mPassWord.getText().toString());
                    signUp_data.put("confirm_password", mConfirmPassword.getText().toString());
                    // The sign-in type comes from a string resource, so it follows that resource's
                    // value.
                    signUp_data.put("sign_in_type", getResources().getString(R.string.login_type_normal));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String signupdata = signUp_data.toString();
                String updatedsignupdata = signupdata;
                new SignUpTask().execute(updatedsignupdata);
            } else {
                Toast.makeText(getContext(), getResources().getString(R.string.check_internet_not_available), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * An inner, non-static task, so it keeps a reference to this fragment. doInBackground runs on
     * a worker thread and onPostExecute on the main thread, where the views can be touched.
     */
    @SuppressLint("StaticFieldLeak")
    private class SignUpTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... signUPData) {
            return this.requestSignUp(signUPData);
        }

        @Override
        protected void onPostExecute(String responseDataSignUP) {
            this.handleSignUpResponse(responseDataSignUP);
        }

        /**
         * The endpoint depends on AppState.isProduction. Otherwise it is AppState.baseUrl plus
         * "/user/signup".
         */
        protected String requestSignUp(String... signUPData) {
            String URL_SIGNUP;
            if (AppState.isProduction) {
                URL_SIGNUP = "https://api.tyre-monitor.example/user/signup";
            } else {
                URL_SIGNUP = AppState.baseUrl + "/user/signup";
            }
            // The body is the JSON string passed to execute. A null result is treated later as no
            // connection.
            String responseDataSignUP = ApiClient.post(URL_SIGNUP, signUPData[0]);
            return responseDataSignUP;
        }

        /**
         * Checks isAdded() first, then splits on the response's status. "success" asks the host to
         * show sign-in. "error" shows the email error, choosing the "already registered" hint only
         * when the message matches email_already_present exactly. "session_error" shows the
         * message as a Toast. Any other status, including the empty string optString returns for a
         * missing key, does nothing.
         */
        protected void handleSignUpResponse(String responseDataSignUP) {
            Log.e(TAG, " validate email called ");
            // An answer that comes after the user left the screen is dropped, as the fragment then
            // has no resources to show it with.
            if (!isAdded()) {
                return;
            }
            // A null response from ApiClient.post is reported as no connection. The Toast falls
            // back to getContext() when loginActivity is not set.
            if (responseDataSignUP == null) {

                if (loginActivity != null) {
                    Toast.makeText(loginActivity, getResources().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), getResources().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                }
            } else {
                String message_responce = null;
                String status = null;
                // If the body is not JSON, status stays null and none of the branches below run.
                try {
                    JSONObject jsonResponse = new JSONObject(responseDataSignUP);
                    message_responce = jsonResponse.optString("message");
                    status = jsonResponse.optString("status");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (status != null && (status.compareTo("success") == 0)) {
                    // loginActivity is used without a null check here. It is set in onAttach, and
                    // isAdded() has just passed.
                    loginActivity.showSignIn();
                } else if (status != null && (status.compareTo("error") == 0)) {
                    if (message_responce.compareTo(getResources().getString(R.string.email_already_present)) == 0) {
                        showEmailError(true);

                    } else {
                        showEmailError(false);
                    }
                } else if (status != null && (status.compareTo("session_error") == 0)) {

                    Toast.makeText(loginActivity, "" + message_responce, Toast.LENGTH_SHORT).show();

                }

            }


        }
    }

    /**
     * Builds the same two links as buildTermsSpannable, with all four ranges in the error color.
     * It searches for an uppercase "T", not a lowercase "t", and has no catch. A text without "T",
     * or a range past its end, throws to submitSignUp. These plain ClickableSpans keep the default
     * underline.
     */
    private SpannableStringBuilder buildErrorTermsSpannable(String text) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        ForegroundColorSpan privacy_color = new ForegroundColorSpan(this.getResources().getColor(R.color.checkbox_error));
        ForegroundColorSpan face_book_color = new ForegroundColorSpan(getResources().getColor(R.color.checkbox_error));
        ForegroundColorSpan twitter_color = new ForegroundColorSpan(getResources().getColor(R.color.checkbox_error));
        ForegroundColorSpan google_color = new ForegroundColorSpan(getResources().getColor(R.color.checkbox_error));
        int length = text.indexOf("T");
        int length2 = length + 18;
        int length3 = text.indexOf("P", length2);
        int length4 = length3 + 14;

        String subString1 = text.substring(length, length2);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent termsService = new Intent(getContext(), TermsAndCondition.class);
                startActivity(termsService);
            }

        }, length, length2, 33);
        String subString2 = text.substring(length3, length4);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent privacypolicy = new Intent(getContext(), Privacypolicy.class);
                startActivity(privacypolicy);
            }

        }, length3, length4, 33);
        builder.setSpan(twitter_color, length, length2, 33);
        builder.setSpan(google_color, length3, length4, 33);
        builder.setSpan(privacy_color, 0, 10, 33);
        builder.setSpan(face_book_color, 30, 33, 33);

        return builder;
    }

    /**
     * Draws its own result: a failure shows the email error and a pass clears it. Callers
     * therefore get both the boolean and the visible state.
     */
    public boolean validateEmail() {
        String email = mUserName.getText().toString();
        if (email.isEmpty()) {
            showEmailError(false);
            Log.e(TAG, " error email called 1");
            return false;
        } else if (!AppState.isValidEmail(email)) {
            showEmailError(false);
            Log.e(TAG, " error email called 2");
            return false;
        } else {
            clearEmailError();
            return true;
        }

    }

    /**
     * A password needs at least 8 characters after trimming, plus one uppercase letter, one
     * lowercase letter and one digit. For example, "Abcdefg1" passes, "abcdefg1" fails for
     * uppercase, and "  Ab1  " fails because it trims to 3 characters. Every outcome updates
     * passwordValid along with the display.
     */
    public boolean validatePassword() {
        String pwd = mPassWord.getText().toString();
        if (pwd.isEmpty()) {
            passwordValid = false;
            showPasswordError();
            return false;

        } else if (pwd.trim().length() < 8) {
            passwordValid = false;
            showPasswordError();
            return false;

        } else if (!uppercasePattern.matcher(pwd).find()) {
            passwordValid = false;
            showPasswordError();
            return false;

        } else if (!lowercasePattern.matcher(pwd).find()) {
            passwordValid = false;
            showPasswordError();
            return false;

        } else if (!digitPattern.matcher(pwd).find()) {
            passwordValid = false;
            showPasswordError();
            return false;

        } else {
            passwordValid = true;
            clearPasswordError();
            return true;
        }
    }

    /**
     * Fails with the confirmation error whenever the last password check failed, even if the two
     * fields match. Only the confirmation is trimmed before comparing. With the password
     * "Abcdefg1", "Abcdefg1 " passes. With the password "Abcdefg1 ", the same confirmation trims
     * to "Abcdefg1" and fails.
     */
    public boolean validateConfirmPassword() {
        Log.e(TAG, " validate confirm password called ");
        String confirmPwd = mConfirmPassword.getText().toString();
        String pwd = mPassWord.getText().toString();
        if (passwordValid) {
            if (confirmPwd.isEmpty()) {
                Log.e(TAG, " error password called ");
                showConfirmError();
                return false;

            } else if (!confirmPwd.trim().equals(pwd)) {
                showConfirmError();
                Log.e(TAG, " error password called ");
                return false;

            } else {
                clearConfirmError();
                return true;
            }

        } else {
            showConfirmError();
            Log.e(TAG, " error password called ");
            return false;
        }
    }

    /**
     * Only logs. The view is not rebuilt here.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.e(TAG, " config changed ");

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read back in onViewStateRestored().
        outState.putString("email", mUserName.getText().toString());
        outState.putString("password", mPassWord.getText().toString());
        outState.putString("confirm password", mConfirmPassword.getText().toString());
        // The flags bring back the error look only. No validation is rerun on restore.
        outState.putBoolean("error text for email", hasEmailError);
        outState.putBoolean("error text for password", hasPasswordError);
        outState.putBoolean("error text for confirm password", hasConfirmError);


    }

    /**
     * The texts are restored before the error flags are read. showEmailError and the other show
     * methods choose their hint by whether the field is empty, so they need the restored text in
     * place. Setting the text also runs the watchers, which update the show/hide labels.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            String emailString = savedInstanceState.getString("email");
            if (emailString != null) {
                mUserName.setText(emailString);
            }
            String passWordString = savedInstanceState.getString("password");
            if (passWordString != null) {
                mPassWord.setText(passWordString);
            }
            String confirmPasswordString = savedInstanceState.getString("confirm password");
            if (confirmPasswordString != null) {
                mConfirmPassword.setText(confirmPasswordString);
            }
            if (savedInstanceState.getBoolean("error text for email")) {
                showEmailError(false);
            }
            if (savedInstanceState.getBoolean("error text for password")) {
                showPasswordError();
            }

            if (savedInstanceState.getBoolean("error text for confirm password")) {
                showConfirmError();
            }


        }
    }

    /**
     * Re-enables the terms text that a link tap disabled, once the user returns from the terms or
     * privacy screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        mtermsText.setEnabled(true);
    }

    /**
     * onAttach requires the host to implement this. The skip button calls showScreen(1).
     */
    public interface SkipListener {
        void showScreen(int screenNO);
    }

    /**
     * Hides the keyboard using the given field's window token. It uses loginActivity for the
     * system service when getActivity() is null, and does nothing when neither is available or the
     * field is null.
     */
    private void hideKeyboard(EditText v) {
        InputMethodManager imm = null;
        if (getActivity() != null) {
            imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        } else if (loginActivity != null) {
            imm = (InputMethodManager) loginActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        if (imm != null  && v != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * Prefers loginActivity and falls back to getActivity(). Returns false when neither is available or the
     * flag was never written.
     */
    private boolean isDemoModeEnabled() {
        if (loginActivity != null) {
            // Reads the same ENTERED_DEMO_MODE key that onConfirm writes, from the
            // AppState.PREFS_NAME file.
            return loginActivity.getSharedPreferences(AppState.PREFS_NAME, Context.MODE_PRIVATE).getBoolean("ENTERED_DEMO_MODE", false);
        } else if (getActivity() != null) {
            return getActivity().getSharedPreferences(AppState.PREFS_NAME, Context.MODE_PRIVATE).getBoolean("ENTERED_DEMO_MODE", false);
        }
        return false;
    }

    @OnClick
    public void hideSofKeyBoard(View v) {
    }

    /**
     * Dims the touched view to 30% opacity on press and restores full opacity on release or
     * cancel. Returning false leaves the event to the view's normal handling, so click listeners
     * still fire.
     */
    public class TouchAlphaListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    v.setAlpha(0.3f);
                    break;
                }
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP: {
                    v.setAlpha(1f);
                    break;
                }
                default:
                    break;
            }
            return false;
        }
    }


}
