/*
 * Screen where a user asks for a password reset link by email. Typing and focus changes call
 * updateResetState, which swaps two overlay layouts to show the reset button as enabled or
 * disabled. A reset tap or the keyboard's Done action calls requestReset, which validates the
 * address and posts it as JSON from ForgotPasswordTask. The task's result runs on the UI thread
 * and either shows a confirmation fragment, shows the email error, or shows a toast. The typed
 * email and the error flag survive recreation through onSaveInstanceState and onCreate.
 */
package com.dorderel.sensairy.Activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.dorderel.sensairy.Fragment.ResetLinkSentFragment;
import com.dorderel.sensairy.R;
import com.dorderel.sensairy.network.ApiClient;
import com.dorderel.sensairy.config.AppState;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPassword extends AppCompatActivity implements View.OnClickListener {

    Toolbar toolbar;
    ImageView backButton;
    TextView screenName, emailErrorText;
    Button resetButton, signUpButton;
    RelativeLayout resetBtnEnabled, resetBtnDisabled;
    EditText emailInput;
    String email;
    ColorStateList emailTintList;
    /**
     * True while the red error state is shown; saved under "error text" and restored in onCreate
     * so the error survives rotation.
     */
    boolean errorVisible = false;

    @SuppressLint("WrongViewCast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forget_password);

        //toolbar
        toolbar = findViewById(R.id.tool_bar);
        backButton = toolbar.findViewById(R.id.back_btn);
        screenName = toolbar.findViewById(R.id.screen_name);
        backButton.setImageResource(R.drawable.back_arrow_new);
        screenName.setText("");

        resetBtnEnabled = findViewById(R.id.reset_btn_enabled);
        resetBtnDisabled = findViewById(R.id.reset_btn_disabled);

        resetButton = findViewById(R.id.reset_password);
        signUpButton = findViewById(R.id.signUp);
        signUpButton.setOnClickListener(this);

        emailInput = findViewById(R.id.email);
        emailErrorText = findViewById(R.id.hint_email_error);

        backButton.setOnClickListener(this);

        // The text watcher is attached later, so restoring the text here does not update the reset
        // button overlays.
        if(savedInstanceState != null) {
            String savedEmail = savedInstanceState.getString("email");
            emailInput.setText(savedEmail);
            errorVisible = savedInstanceState.getBoolean("error text");
            // showEmailError picks its message from the restored text: the format message if it is
            // invalid, otherwise the not-registered message.
            if(errorVisible) {
                showEmailError();
            }
        }

        backButton.setOnTouchListener(new PressFadeTouchListener());
        signUpButton.setOnTouchListener(new PressFadeTouchListener());

        emailInput.clearFocus();
        // Only gaining focus does anything, so the clearFocus calls here and in requestReset never
        // hide an error.
        emailInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    hideEmailError();
                    Log.e("Forget Password"," calculate length "+emailInput.getText().toString().length());
                    updateResetState();
                }
            }
        });

        // Done submits just like the reset button; returning false leaves the action unconsumed so
        // the default editor handling still runs.
        emailInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_DONE) {
                    requestReset();
                }
                return false;
            }
        });

        // Applied by hideEmailError to undo the red error tint: dark grey (74,74,74) when
        // unfocused, light grey (225,225,225) when focused.
        emailTintList = new ColorStateList(
                new int[][]{
                        new int[]{-android.R.attr.state_focused},  //unfocused state
                        new int[]{android.R.attr.state_focused}    //focused state
                },
                new int[]{
                        Color.rgb(74, 74, 74),
                        Color.rgb(225, 225, 225)
                }
        );

        TextWatcher emailWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                Log.e("Forget Password", " error text visible " + errorVisible);

                    // Empty text skips validation and goes straight to the disabled overlay; any
                    // other text is checked by updateResetState.
                    if (emailInput.getText().toString().length() > 0) {
                        updateResetState();
                    } else {
                        resetBtnDisabled.setVisibility(View.VISIBLE);
                        resetBtnEnabled.setVisibility(View.INVISIBLE);
                    }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        };

        emailInput.addTextChangedListener(emailWatcher);

        resetButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        // Buttons are told apart by view id, since one listener serves the reset, back and sign-up
        // buttons.
        if(v.getId() == resetButton.getId()) {

            Log.e("Forget Password", "Reset password button pressed");

            requestReset();
        } else if(v.getId() == backButton.getId()) {
            onBackPressed();
        } else if(v.getId() == signUpButton.getId()) {
            // Disabling the button stops a second tap from starting another LoginMainActivity
            // before finish takes effect; onResume turns it back on.
            signUpButton.setEnabled(false);

            Intent intent = new Intent(ForgetPassword.this, LoginMainActivity.class);
            intent.putExtra("From_Reset_password", true);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Guards goToLogin so repeated back presses start LoginMainActivity only once; onResume clears
     * it.
     */
    private boolean navigatingToLogin = false;

    public void goToLogin() {
        if (!navigatingToLogin) {
            navigatingToLogin = true;
            startActivity(new Intent(this, LoginMainActivity.class));
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        signUpButton.setEnabled(true);

        // Reset the guard on return
        navigatingToLogin = false;


    }
    /**
     * Back always leads to LoginMainActivity instead of the default back behaviour.
     */
    @Override
    public void onBackPressed() {
        Log.e("Forget Password", " back press called ");
        goToLogin();
    }

    /**
     * Shows the enabled overlay only for a non-empty address that AppState.isValidEmail accepts;
     * for example, "a@b" is shown as disabled if the validator rejects it.
     */
    public void updateResetState() {
        String email = emailInput.getText().toString();
        Log.e("Forget Password", " entered mail id ");
        if(!email.isEmpty() && AppState.isValidEmail(email)) {
            resetBtnDisabled.setVisibility(View.INVISIBLE);
            resetBtnEnabled.setVisibility(View.VISIBLE);
        } else {
            resetBtnDisabled.setVisibility(View.VISIBLE);
            resetBtnEnabled.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The request body is {"email": <typed text>}. Invalid input never reaches the network and
     * shows the format error instead.
     */
    public void requestReset() {
        JSONObject jsonObject = new JSONObject();
        email = emailInput.getText().toString();
        Log.e("Forget Password", " email entered "+emailInput.getText().toString());

        emailInput.clearFocus();

        try {

            if(!email.isEmpty() && AppState.isValidEmail(email)) {
                jsonObject.put("email",email);
                Log.e("JSon"," " +jsonObject.toString());
                new ForgotPasswordTask().execute(jsonObject.toString());
            } else {
                showEmailError();
                emailInput.setSelected(true);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The message depends only on the current text. Invalid text gets the format message, and
     * valid text gets the not-registered message, which is the case when the server answers
     * "error" for an address that passed validation.
     */
    @SuppressLint("SetTextI18n")
    public void showEmailError() {
        Log.e("Forget Password"," show error text called ");
        if(!AppState.isValidEmail(emailInput.getText().toString())) {
            emailErrorText.setText(this.getResources().getString(R.string.please_enter_valied_e_id));
        } else {
               emailErrorText.setText("We're sorry! The email ID is not registered with us!");
        }
        Log.e("Forget Password"," error text shown "+email);
        emailErrorText.setVisibility(View.VISIBLE);
        emailInput.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#FF4848")));
        emailInput.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mailierrorsignin,0,0,0);
        errorVisible = true;
    }

    /**
     * Restores the normal tint list and mail icon and clears errorVisible, reversing each change
     * made by showEmailError.
     */
    public void hideEmailError() {
        emailErrorText.setVisibility(View.GONE);
        emailInput.setBackgroundTintList(emailTintList);
        emailInput.setCompoundDrawablesWithIntrinsicBounds(R.drawable.edittext_mail,0,0,0);
        errorVisible = false;
    }

    /**
     * These keys must match the ones read in onCreate.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("email", emailInput.getText().toString());
        outState.putBoolean("error text", errorVisible);
    }

    /**
     * Dims the view to 30% opacity while pressed and restores it on release or cancel. Returning
     * false lets the click listener still receive the tap.
     */
    public class PressFadeTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch(motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    view.setAlpha(0.3f);
                    break;
                }

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP: {
                    view.setAlpha(1.0f);
                    break;
                }
            }
            return false;
        }
    }


    /**
     * doInBackground runs the POST on a worker thread, and onPostExecute hands the result to
     * handleResponse on the UI thread.
     */
    private class ForgotPasswordTask extends AsyncTask<String,Void,String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {

            String link;

            // Outside production the endpoint is built from AppState.baseUrl; in production a
            // fixed host is used.
            if (!AppState.isProduction) {
                link = AppState.baseUrl + "/user/forgot_password";
            } else {
                link = "https://apis.service.example/user/forgot_password";
            }

            String data  = ApiClient.post(link,strings[0]);
            Log.e("Forget Password"," got password data "+data);
            return data;
        }

        @Override
        protected void onPostExecute(String s) {
            handleResponse(s);
        }

        protected void handleResponse(String response) {

            // A null body from ApiClient.post is reported as a lost internet connection.
            if (response == null)
                Toast.makeText(getApplicationContext(),getResources().getString(R.string.no_internet_connection),Toast.LENGTH_SHORT).show();

            else {
                String status = null;
                String message = null;

                // If the response does not parse, status stays null and none of the branches below
                // run, so nothing is shown. A missing "status" key also matches no branch.
                try {
                    JSONObject jObject = new JSONObject(response);
                    status = jObject.optString("status");
                    message = jObject.optString("message");

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // commitAllowingStateLoss lets the fragment replace root_layout even if the
                // response arrives after the activity state has been saved.
                if (status != null && status.compareTo("success") == 0) {
                    ResetLinkSentFragment resetLinkSent = new ResetLinkSentFragment();
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.root_layout,resetLinkSent, "RESET_LINK_SENT");
                    transaction.commitAllowingStateLoss();

                } else if (status != null && status.compareTo("error") == 0 ) {
                    // Unless the user edited the field after submitting, the text is still valid
                    // here, so the not-registered message is shown.
                    showEmailError();

                } else if (status != null && status.compareTo("session error") == 0) {
                    // Shows the server's message text.
                    Toast.makeText(getApplicationContext(),""+ message, Toast.LENGTH_SHORT).show();

                }
            }
        }
    }

}
