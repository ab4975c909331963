/*
 * Runs the sign-in page of the login flow: an email and password form with live error styling and
 * a show/hide password toggle, Facebook and Google sign-in, and a skip option that sets up a local
 * demo vehicle. Every login follows one chain: handleLoginResponse keeps token, userId and
 * tokenExpiry in fields, registerDevice requests vehicle data, onDemoUserLogin persists the
 * session and vehicles, fetchSensorHistory pulls sensor groups, and navigateToHome opens the next
 * screen. Network calls run in AsyncTask subclasses whose onPostExecute continues the chain on the
 * main thread. The host must be a LoginMainActivity implementing SessionCallbacks and
 * SignInListener.
 */
package com.dorderel.sensairy.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.dorderel.sensairy.R;
import com.dorderel.sensairy.Activity.ForgetPassword;
import com.dorderel.sensairy.Activity.LoginMainActivity;
import com.dorderel.sensairy.AddNewProfile.AddFirstVehicleScreen;
import com.dorderel.sensairy.Common.SensairyApplication;
import com.dorderel.sensairy.Common.SensorRemover;
import com.dorderel.sensairy.ListVehicle.ListVehicleScreenActivity;
import com.dorderel.sensairy.ReadingDisplay.viewmodel.TireReading;
import com.dorderel.sensairy.Widget.SensAiryAppWidgetProvider;
import com.dorderel.sensairy.database.VehicleDatabase;
import com.dorderel.sensairy.logging.AppLog;
import com.dorderel.sensairy.model.DailyReading;
import com.dorderel.sensairy.model.DemoVehicleViewModel;
import com.dorderel.sensairy.model.Sensor;
import com.dorderel.sensairy.model.SensorData;
import com.dorderel.sensairy.model.SensorGroup;
import com.dorderel.sensairy.model.TireInfo;
import com.dorderel.sensairy.network.ApiClient;
import com.dorderel.sensairy.server.sensors.SensorRegistry;
import com.dorderel.sensairy.units.UnitConverter;
import com.dorderel.sensairy.config.AppState;
import com.dorderel.sensairy.config.PrefKeys;

import java.io.BufferedReader;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the GoogleApiClient callback interfaces because it passes itself to enableAutoManage
 * in initGoogleClient; its own onClick handles the sign-in, Facebook, Google and forgot-password
 * buttons.
 */
public class SignInFragmentViewPager extends Fragment implements View.OnClickListener
        , GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {
    /**
     * Expiry string from the server's token_expired_date, set only on a successful login response
     * and written to preferences by saveSession.
     */
    private String tokenExpiry;
    /**
     * Vehicle-data response kept by onDemoUserLogin so that handleDemoResult(2) can pass the same
     * JSON to storeVehicleData again.
     */
    private JSONObject pendingUserJson;
    /**
     * The host activity, cast in onAttach; loaders, navigation, the sensor service and the demo
     * prompt all go through it, so it is null until the fragment is attached.
     */
    private SignInFragmentViewPager.SessionCallbacks sessionCallbacks;

    /**
     * Normal (non-error) tint for both input fields: dark grey when unfocused, light grey when
     * focused; built in onCreateView and applied by the clear*Error methods.
     */
    public ColorStateList errorTint;
    /**
     * Same object as sessionCallbacks, cast in onAttach; used as the fallback context and for
     * finish() when getActivity() returns null.
     */
    private LoginMainActivity loginActivity;
    private DemoVehicleViewModel demoVehicleViewModel;
    /**
     * Created with the VehicleDatabase constructor in onCreateView; createDemoVehicle falls back
     * to VehicleDatabase.getInstance if it is still null.
     */
    VehicleDatabase database;

    @BindView(R.id.username)
    EditText mUserName;

    @BindView(R.id.password)
    EditText mPassWord;

    @BindView(R.id.rl_root_layout)
    RelativeLayout mRootLayout;

    @BindView(R.id.sign_up_button)
    Button mSignUpButton;

    @BindView(R.id.sign_in_button)
    Button mSignInButton;
    @BindView(R.id.login_with_email)
    Button mLoginEmailButton;


    @BindView(R.id.login_with_facebook)
    Button mLoginFbButton;

    @BindView(R.id.skip_now_button)
    Button mSkipNowButton;

    @BindView(R.id.forget_button)
    Button mForgetButton;

    @BindView(R.id.mailtv)
    TextView mEmailTitleText;

    @BindView(R.id.passwrodtv)
    TextView mPasswordTitleText;

    @BindView(R.id.tv_error_text)
    TextView mErrorEmailText;

    @BindView(R.id.tv_error_text1)
    TextView mErrorPasswordText;

    @BindView(R.id.show_password)
    TextView mPasswordShowText;
     /**
      * Shared formatter for expiry times sent to the server; onCreateView sets it to UTC, so
      * Facebook and Google expiries are both sent as UTC "yyyy-MM-dd HH:mm:ss" strings.
      */
     SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
      /**
       * Created in initFacebookLogin; onActivityResult hands it every result whose request code is
       * not signInRequestCode.
       */
      CallbackManager callbackManager;
      String logTag = "SignIn_fragment";
      /**
       * One display name per login route; handleLoginResponse copies the one matching loginType
       * into AppState.userName, so each stays "User" until its route fills it.
       */
      String facebookName = "User";
      String googleName = "User";
      String emailName = "User";
      /**
       * Email from the social provider (Facebook graph response or Google account); sent by
       * signUpWithSocial and stored by saveSession when isEmailSignIn is false.
       */
      String email = null;
      private GoogleApiClient googleApiClient;
      /**
       * Google token expiry, formatted in handleGoogleSignIn and sent later as token_expire_time
       * once the access token arrives.
       */
      private String signInDate = null;

    /**
     * authCode is the Google server auth code and is only added to the Gmail sign-up payload;
     * token is the session token from the login response.
     */
    private String authCode = null, token;
    /**
     * loginType is 0 for Facebook, 1 for Google and 2 for email, set where each route starts;
     * userId stays -1 until a successful response, and registerDevice and fetchSensorHistory do
     * nothing useful while it is -1.
     */
    private int loginType, userId = -1;
    /**
     * Decides which address saveSession stores: the typed username when true, the social email
     * when false. The social buttons set it false before launching their flows.
     */
    boolean isEmailSignIn = true;
    /**
     * Request code for the Google sign-in intent; onActivityResult uses it to tell Google results
     * apart from Facebook ones.
     */
    private int signInRequestCode = 121;
    /**
     * Set in onPause and cleared in onResume; navigateToHome skips starting the next screen while
     * it is true but still finishes the activity.
     */
    private boolean isPaused = false;
    /**
     * Flags saved in onSaveInstanceState so onViewStateRestored can re-show the errors; only the
     * show*Error methods set them true, and clear*Error leaves them unchanged.
     */
    private boolean emailError, passwordError;

    /**
     * While true, the username focus-loss listener skips validation; resetFormOnPageSwitch sets it
     * so clearing a form the user is leaving does not flash an error.
     */
    public  boolean focusCleared = false;
    /**
     * The host cast in onCreateView; the sign-up button only forwards to it.
     */
    public SignInFragmentViewPager.SignInListener signInListener;

    /**
     * Receives the answer to the demo prompt. Result 0 enters demo mode, result 2 continues a real
     * login from the fields an earlier login response filled, and any other value only re-enables
     * the skip button.
     */
    public void handleDemoResult(int result)
    {
        // The skip button was disabled when the prompt was opened, so every answer re-enables it.
        mSkipNowButton.setEnabled(true);
        Log.d(logTag,"Enter into demo screen.User start without login "+result);
        if(result == 0)
        {
            // ENTERED_DEMO_MODE already true means a previous demo session left its data, so the
            // first branch navigates straight away without rebuilding the demo vehicle.
            if(isDemoModeEnabled())
            {
                // DEMO_MODE is written with apply (asynchronous) while ENTERED_DEMO_MODE below is
                // written with commit, so the latter is on disk before the read-back just after
                // it.
                setDemoModeFlag(true);
                //set demo mode in preference
                SharedPreferences preferences=getActivity().getSharedPreferences(AppState.PREFS_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor=preferences.edit();
                editor.putBoolean("ENTERED_DEMO_MODE",true);
                editor.commit();
                boolean ret=getActivity().getSharedPreferences(AppState.PREFS_NAME, Context.MODE_PRIVATE).getBoolean("ENTERED_DEMO_MODE",false);
                Log.e(logTag," entered demo mode "+ret);
                SensairyApplication.demoMode=true;

                Intent screenSequence;
                // With no active vehicles the user goes to add a first vehicle; otherwise to the
                // vehicle list.
                if(AppState.vehicleCount==0)
                {
                    screenSequence = new Intent(getActivity(), AddFirstVehicleScreen.class);
                }
                else {
                    screenSequence = new Intent(getActivity(), ListVehicleScreenActivity.class);
                }
                // SINGLE_TOP reuses the target activity if it is already on top of the task
                // instead of stacking a second copy.
                screenSequence.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                startActivity(screenSequence);
                // Falls back to the activity captured in the method that stores loginActivity when
                // getActivity() is null.
                if(getActivity() !=null)
                    getActivity().finish();
                else
                    loginActivity.finish();

            }
            else
            {

                // Wipes stored login values, tells home-screen widgets vehicles were deleted and
                // deletes every local vehicle, so the demo vehicle created next is the only one.
                clearDemoSession();

                setDemoModeFlag(true);
                //set demo mode in preference
                SharedPreferences preferences=getActivity().getSharedPreferences(AppState.PREFS_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor=preferences.edit();
                editor.putBoolean("ENTERED_DEMO_MODE",true);
                editor.commit();
                boolean ret=getActivity().getSharedPreferences(AppState.PREFS_NAME, Context.MODE_PRIVATE).getBoolean("ENTERED_DEMO_MODE",false);
                Log.e(logTag," entered demo mode "+ret);
                //add demo vehicle in to app
                createDemoVehicle();
                SensairyApplication.demoMode=true;
                //navigate to list vehicle screen or add vehicle screen
                Log.e(logTag," active vehicle count "+AppState.vehicleCount);
                Intent screenSequence;
                if(AppState.vehicleCount==0)
                {
                    screenSequence = new Intent(getActivity(), AddFirstVehicleScreen.class);
                }
                else {
                    screenSequence = new Intent(getActivity(), ListVehicleScreenActivity.class);
                }
                screenSequence.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(screenSequence);
                if(getActivity() !=null)
                    getActivity().finish();
                else
                   loginActivity.finish();
            }

        }
        else if(result == 2)
        {
            // Mirrors onDemoUserLogin but calls onLoggedIn before saveSession. It relies on token,
            // userId, tokenExpiry and pendingUserJson having been set by an earlier successful
            // login and vehicle-data response.
            setDemoModeFlag(false);
            SharedPreferences pref=getActivity().getSharedPreferences(AppState.PREFS_NAME,Context.MODE_PRIVATE);
            SharedPreferences.Editor editor=pref.edit();
            editor.putBoolean("ENTERED_DEMO_MODE",false);
            editor.commit();
            SensairyApplication.demoMode=false;
            sessionCallbacks.onLoggedIn();
            // saveSession runs after ENTERED_DEMO_MODE was committed false above, so its
            // resetAppData step deletes local vehicles before storeVehicleData writes the server's
            // data.
            saveSession(token,userId,tokenExpiry);
            SensorRegistry.getInstance(FacebookSdk.getApplicationContext()).storeVehicleData(pendingUserJson);
            fetchSensorHistory();

        }

    }

    /**
     * Requires getActivity() to be non-null, unlike isDemoModeStored, which falls back to
     * loginActivity.
     */
    private boolean isDemoModeEnabled()
    {
        return getActivity().getSharedPreferences(AppState.PREFS_NAME, Context.MODE_PRIVATE).getBoolean("ENTERED_DEMO_MODE", false);
    }

    /**
     * Counterpart of handleDemoResult for a cancelled or failed prompt; only result 2 had a loader
     * showing, so only that case hides it.
     */
    public void handleLoginFailure(int result)
    {
        mSkipNowButton.setEnabled(true);
       if(result == 2)
       {
           sessionCallbacks.hideLoader();
       }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * Binds views first because every later step touches them, and builds errorTint before
     * clearEmailError and clearPasswordError, which apply it.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        Log.e(logTag," on createView called ");
        View view;

        // Inflates with a null root, so the layout's own root parameters are not resolved against
        // the container.
        view= inflater.inflate(R.layout.signin_layout_new,null);
        ButterKnife.bind(this,view);
        signInListener = (SignInFragmentViewPager.SignInListener) getActivity();
        sensorStore = new Sensor();
        database= new VehicleDatabase(getContext());
        // UTC here makes both social expiry timestamps sent to the server independent of the
        // device time zone.
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // ColorStateList picks the first state spec that matches: index 0 (not focused) gives grey
        // 74,74,74, index 1 (focused) gives 225,225,225.
        int[] colors2 = {
                Color.rgb(74,74,74),
                Color.rgb(225,225,225)

        };
        int[][] states = {{-android.R.attr.state_focused}, // not focused
                {android.R.attr.state_focused}};

        errorTint = new ColorStateList(states, colors2);
        // The sign-in button is left without the press-dimming effect; the other buttons fade
        // while pressed.
        mLoginEmailButton.setOnTouchListener(new AlphaTouchListener());
        mLoginFbButton.setOnTouchListener(new AlphaTouchListener());
        mSignUpButton.setOnTouchListener(new AlphaTouchListener());
        mSkipNowButton.setOnTouchListener(new AlphaTouchListener());
        mForgetButton.setOnTouchListener(new AlphaTouchListener());

        // Starts every new view with neutral field styling and no focus, whatever state the layout
        // had.
        clearEmailError();
        clearPasswordError();
        mUserName.clearFocus();
        mPassWord.clearFocus();
        // Gaining focus on the password validates the email (the user has moved past it) and
        // clears the password error; both branches then relabel the toggle, accent-coloured only
        // while the field has focus and text.
        mPassWord.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @SuppressLint("SetTextI18n")
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (hasFocus)
                {
                   validateEmailInput();
                        clearPasswordError();
                        // An empty password always shows the "show" label in the idle colour,
                        // because the toggle does nothing on empty text.
                        if(mPassWord.getText().toString().length()==0)
                        {

                            mPasswordShowText.setTextColor(getResources().getColorStateList(R.color.show_password_color));
                            mPasswordShowText.setText(getResources().getString(R.string.show_password));
                        }
                       else
                        {
                            // getInstance returns one shared instance, so an identity check tells
                            // whether the password is currently shown in plain text.
                            if(mPassWord.getTransformationMethod() == HideReturnsTransformationMethod.getInstance())
                            {
                                mPasswordShowText.setText(getString(R.string.hide));
                                mPasswordShowText.setTextColor(getResources().getColorStateList(R.color.colorAccent_new));
                            }
                            else
                             {
                                 mPasswordShowText.setText(getResources().getString(R.string.show_password));
                                 mPasswordShowText.setTextColor(getResources().getColorStateList(R.color.colorAccent_new));
                             }
                          }


                }
                else
                    {
                        if(mPassWord.getTransformationMethod() == HideReturnsTransformationMethod.getInstance())
                        {
                            mPasswordShowText.setText(getString(R.string.hide));
                            mPasswordShowText.setTextColor(getResources().getColorStateList(R.color.show_password_color));
                        }
                        else
                        {
                            mPasswordShowText.setText(getResources().getString(R.string.show_password));
                            mPasswordShowText.setTextColor(getResources().getColorStateList(R.color.show_password_color));
                        }

                        // Losing focus also hides the soft keyboard for this field.
                        hideKeyboardFor(mPassWord);

                }
            }
        });

        // Keeps the toggle label in step with typing; when the text is cleared it forces masking
        // back on, so the next password typed starts hidden.
        TextWatcher passwordTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if(mPassWord.getText().toString().length()==0)
                {
                    mPasswordShowText.setTextColor(getResources().getColorStateList(R.color.show_password_color));
                    mPassWord.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mPasswordShowText.setText(getResources().getString(R.string.show_password));
                }
                else
                {
                    if(mPassWord.getTransformationMethod() == HideReturnsTransformationMethod.getInstance())
                    {
                        mPasswordShowText.setText(getString(R.string.hide));
                        mPasswordShowText.setTextColor(getResources().getColorStateList(R.color.colorAccent_new));
                    }
                    else
                    {
                        mPasswordShowText.setText(getResources().getString(R.string.show_password));
                        mPasswordShowText.setTextColor(getResources().getColorStateList(R.color.colorAccent_new));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        mPassWord.addTextChangedListener(passwordTextWatcher);

        // Gaining focus only clears the email error; losing it hides the keyboard, hides the old
        // message and re-validates, which may show a new one.
        mUserName.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus)
            {
                Log.e(logTag," have focus ");

                clearEmailError();
            } else
                {
                   // Skipped once resetFormOnPageSwitch has run, so clearing the form does not
                   // trigger a validation error.
                   if(!focusCleared) {
                        Log.e(logTag," don't have focus ");
                        hideKeyboardFor(mUserName);
                        mErrorEmailText.setVisibility(View.GONE);

                        validateEmailInput();

                    }
            }
        });


        mSignUpButton.setOnClickListener(v -> signInListener.onSignUpRequested());
        // Only acts when there is text; each tap swaps between plain and masked display and moves
        // the cursor back to the end of the text.
        mPasswordShowText.setOnClickListener(v->{
            if(mPassWord.getText().toString().length()>0)
                {
                if(mPassWord.getTransformationMethod() == HideReturnsTransformationMethod.getInstance())
                    {
                        mPassWord.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        mPassWord.setSelection(mPassWord.getText().length());
                        mPasswordShowText.setText(getResources().getString(R.string.show_password));
                        mPasswordShowText.setTextColor(getResources().getColorStateList(R.color.colorAccent_new));

                    }
                else
                    {
                        mPassWord.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        mPassWord.setSelection(mPassWord.getText().length());
                        mPasswordShowText.setText(getString(R.string.hide));
                        mPasswordShowText.setTextColor(getResources().getColorStateList(R.color.colorAccent_new));

                    }
                }
                else
                    {
                        Log.d(logTag," Don't do any actions");
                    }

        });
        // Disabling the button prevents a second prompt from a double tap; handleDemoResult,
        // handleLoginFailure and onResume re-enable it.
        mSkipNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                mSkipNowButton.setEnabled(false);
                Log.d(logTag," User pressed skip now button in signIn.Popup will display");
                // Source 0 marks the prompt as coming from the skip button; the answer comes back
                // through handleDemoResult or handleLoginFailure.
                sessionCallbacks.showDemoPrompt(0);
            }
        });
        mSignInButton.setOnClickListener(this);
        mLoginFbButton.setOnClickListener(this);
        mLoginEmailButton.setOnClickListener(this);
        mForgetButton.setOnClickListener(this);

        // Facebook and Google clients must exist before the buttons are used, since onClick and
        // onActivityResult rely on callbackManager and googleApiClient.
        initFacebookLogin();
        initGoogleClient();
        /*
        * stops service
        *
        * */
        Log.d(logTag,"STOP__ Sigin in on create stop service called ");
        // Entering the sign-in page stops the sensor service and empties the application's list of
        // sensor names.
        sessionCallbacks.stopSensorService();
        if(SensairyApplication.sensorNames!=null)
        {
            SensairyApplication.sensorNames.clear();
        }

        sessionCallbacks.onSignInViewCreated();
        // When the root layout's focus changes and the username is empty, resets the email field
        // to neutral and also clears the emailError flag, which clearEmailError does not.
        mRootLayout.setOnFocusChangeListener((v, hasFocus) -> {
            if(mUserName!=null)
            {
                if (mUserName.getText().toString().isEmpty()) {
                    mErrorEmailText.setVisibility(View.GONE);
                    mUserName.setBackgroundTintList(errorTint);
                    mUserName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.edittext_mail, 0, 0, 0);
                    mEmailTitleText.setTextColor(Color.parseColor("#AAAAAA"));
                    emailError = false;
                }
            }
            Log.d(logTag," setOnFocusChangeListener called ");
        });
        return view;
    }

    /**
     * Order: stored login values, then widget refresh, then local vehicle data.
     */
    private void clearDemoSession()
    {
        clearLoginPreferences();
        sendWidgetUpdate();
        clearLocalData();

    }
    /**
     * Broadcasts VEHICLE_UPDATED with V_DELETED set and the ids of every placed widget of the
     * provider, so all of them refresh.
     */
    public void sendWidgetUpdate()
    {
        Intent updateWidget = new Intent(getContext(), SensAiryAppWidgetProvider.class);
        updateWidget.setAction("com.dorderel.sensairy.VEHICLE_UPDATED");
        updateWidget.putExtra("V_DELETED",true);
        int[] ids= AppWidgetManager.getInstance(FacebookSdk.getApplicationContext())
                .getAppWidgetIds(new ComponentName(FacebookSdk.getApplicationContext(),SensAiryAppWidgetProvider.class));
        updateWidget.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS,ids);
        FacebookSdk.getApplicationContext().sendBroadcast(updateWidget);
    }
    /**
     * Overwrites the login keys with null, -1 and false instead of removing them; commit writes
     * synchronously before the method returns.
     */
    public void clearLoginPreferences()
    {
        SharedPreferences preferences = getActivity().getSharedPreferences(AppState.PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor             = preferences.edit();
        editor.putString("TOKEN", null);
        editor.putInt("USERID", -1);
        editor.putString("EMAIL", null);
        editor.putBoolean("ISLOGEDIN", false);
        editor.putString(PrefKeys.TOKEN_EXPIRY_KEY, null);
        editor.commit();
    }
    /**
     * Clears the in-memory vehicle cache first, then deletes every vehicle the database singleton
     * returns.
     */
    public void clearLocalData()
    {
        Log.e(logTag, "Clear data called");
        ((SensairyApplication) FacebookSdk.getApplicationContext()).vehicleCache.clear();
        VehicleDatabase.getInstance(FacebookSdk.getApplicationContext()).deleteVehicles(VehicleDatabase.getInstance(FacebookSdk.getApplicationContext()).getAllVehicles());

    }

    /**
     * Builds an unsynced demo vehicle with five tires and units taken from the
     * "Sensairyprefrences" file (pressure index default 0, temperature flag default true, altitude
     * default 0), then saves vehicle, tires, sensors and history in turn; each step runs only if
     * the previous one succeeded.
     */
    private void createDemoVehicle()
    {
        SharedPreferences preferences = getActivity().getSharedPreferences("Sensairyprefrences", Context.MODE_PRIVATE);
        // The view model is scoped to this fragment, and saveDemoSensors keeps filling the same
        // instance.
        demoVehicleViewModel = ViewModelProviders.of(this).get(DemoVehicleViewModel.class);
        demoVehicleViewModel.setVehicleName("Demo Vehicle");
        demoVehicleViewModel.setVehicleType("2");
        demoVehicleViewModel.setTireCount(5);
        demoVehicleViewModel.setPressureUnit(UnitConverter.getInstance(FacebookSdk.getApplicationContext()).getPressureUnitName(preferences.getInt(PrefKeys.PRESSURE_UNIT, 0)));

        demoVehicleViewModel.setTemperatureUnit(UnitConverter.getInstance(FacebookSdk.getApplicationContext()).getTemperatureUnitName(preferences.getBoolean(PrefKeys.TEMPERATURE_UNIT, true)));

        demoVehicleViewModel.setAltitude(preferences.getFloat(PrefKeys.ALTITUDE,0.0f));

        demoVehicleViewModel.setDemoVehicle(true);
        demoVehicleViewModel.setSynced(false);
        demoVehicleViewModel.setLastUpdated(0L);


        if(database==null)
        {
            database = VehicleDatabase.getInstance(getContext());
        }
        // Inserts nothing when a "Demo Vehicle" already exists (its id is not -1).
        if(database.getVehicleIdByName("Demo Vehicle")==-1)
        {
            // A result above 0 is treated as a successful insert; the id is then read back by name
            // because the insert result is not used as the id.
            long exist = database.insertVehicle(demoVehicleViewModel, -1,false);
            if (exist > 0)
            {
                Log.d(logTag, " added demo vehicle screen in db success");
                int vehicleId = database.getVehicleIdByName("Demo Vehicle");
                List<TireInfo> tireInfoList = new ArrayList<TireInfo>();

                // Five tires, one per entry in tirePositions, each with low 27, high 40 and high
                // temperature 70.
                for (int i = 0; i < 5; i++)
                {
                    TireInfo tireInfo = new TireInfo();
                    tireInfo.setName(tirePositions[i]);
                    tireInfo.setPosition(i);
                    tireInfo.setLowThreshold(27);
                    tireInfo.setHighPressureThreshold(40);
                    tireInfo.setHighTemperatureThreshold(70);
                    tireInfoList.add(tireInfo);
                }
                demoVehicleViewModel.setTires(tireInfoList);
                // Tires are saved against the id just read back, so they belong to the demo
                // vehicle.
                boolean isSaved = database.insertTires(tireInfoList, vehicleId,false);
                if(isSaved)
                {
                    Log.d(logTag, " added demo tires for vehicle in db success ");
                    if(saveDemoSensors(tireInfoList))
                    {
                        Log.d(logTag, " added demo SensorData for vehicle in db success ");
                        if(createDemoHistory())
                        {
                            Log.d(logTag, " added demo createHistoryData for vehicle in db success ");
                        }

                    }

                }

            }
        }


    }

    /**
     * Pairs tire i from the database with fixed pressure, battery and sensor id at index i, and
     * flags an alert when pressure falls outside that tire's stored thresholds. With thresholds 27
     * and 40, pressures 42, 35, 34, 26, 32 flag tire 0 (42 > 40) and tire 3 (26 < 27). It relies
     * on getTireIds returning ids in the same order as tireInfoList and on all lists having at
     * least as many entries.
     */
    private boolean saveDemoSensors(List<TireInfo> tireInfoList) {
        List<SensorData> sensorDataList = new ArrayList<>();
        int demoVehicleId=database.getVehicleIdByName("Demo Vehicle");
        List<Integer> tireInfoObjectId = database.getTireIds(demoVehicleId);
        List<String> tpList = new ArrayList<>();
        tpList.add("42");
        tpList.add("35");
        tpList.add("34");
        tpList.add("26");
        tpList.add("32");
        List<String> bttList = new ArrayList<>();
        bttList.add("32");
        bttList.add("28");
        bttList.add("29");
        bttList.add("73");
        bttList.add("27");
        List<String> sensorIdList = new ArrayList<>();
        sensorIdList.add("987BF34F1234");
        sensorIdList.add("987BF34F2134");
        sensorIdList.add("987BF34F2314");
        sensorIdList.add("987BF34F2341");
        sensorIdList.add("987BF34F3214");
        // Reset on every call and filled in tire order; createDemoHistory passes this list to
        // insertHistory.
        sensorIds = new ArrayList<>();
        for(int i=0;i<tireInfoList.size();i++)
        {
            SensorData sensorData = new SensorData();
            // Thresholds come back from the database as strings and are parsed as floats for the
            // comparison.
            String ltp=database.getLowThreshold(tireInfoObjectId.get(i));
            String htp=database.getHighThreshold(tireInfoObjectId.get(i));
            Log.e(logTag," got low and high values "+ltp +" "+htp);
            sensorIds.add(sensorIdList.get(i));
            sensorData.setSensorId(sensorIdList.get(i));
            sensorData.setTireId(tireInfoObjectId.get(i));
            double finalTp = Math.floor(Math.random()*55);
            sensorData.setPressure(Float.parseFloat(tpList.get(i)));
            if(Float.parseFloat(tpList.get(i))<Float.parseFloat(ltp))
            {

                Log.e(logTag," if called "+demoVehicleId);
                tireInfoList.get(i).setAlert(true);
            }
            else if(Float.parseFloat(tpList.get(i))>Float.parseFloat(htp))
            {
                Log.e(logTag," if called "+demoVehicleId);
                tireInfoList.get(i).setAlert(true);
            }
            else
            {
                tireInfoList.get(i).setAlert(false);
            }
            sensorData.setBattery(bttList.get(i));
            sensorData.setFirmwareVersion("1.22");
            sensorData.setHardwareVersion("4iG1");
            sensorData.setStatus(3);

            sensorDataList.add(sensorData);
        }
        // The view model gets the alert flags set in the loop before tires and sensors are
        // written.
        demoVehicleViewModel.setSensors(sensorDataList);
        demoVehicleViewModel.setTires(tireInfoList);
        // Updates the stored tires with the new sensor data, then inserts the sensor rows; only
        // the insert result is returned.
        database.updateSensorData(sensorDataList, tireInfoList, demoVehicleId);
        return database.insertSensorData(sensorDataList);
    }

    /**
     * Produces five rounds of 31 daily readings, today back to 30 days ago, all in one flat list
     * stored with the demo sensor ids. The base value changes only when i % 3 == 0, so days 0 to 2
     * share one value, days 3 to 5 the next, and so on.
     */
    private boolean createDemoHistory() {
        String[][] mBatteryMin = new String[1][32],
                mBatteryAvg = new String[1][32],
                mBatteryMax = new String[1][32],mTpMax = new String[1][32];

        List<DailyReading> demoDailyReading=new ArrayList<>();
        String timeStamp;
        // os keeps the starting 20 as a floor: each new value is floor(random * 55) + 20, so it
        // ranges from 20 to 74.
        double param = 20;
        double os = param;

        for (int j = 0; j < 5; j++)
        {
            TireReading tireReading = new TireReading();
            // one reading per day for the last 31 days, a new random value every third day
            for(int i = 0;i<31;i++)
            {
                DailyReading dailyReading=new DailyReading();
                // Subtracts i whole days in milliseconds; for i = 2 that is 2 × 86,400 × 1000 =
                // 172,800,000 ms before now.
                long date = (long) (System.currentTimeMillis() - (86400.0 * i * 1000));
                timeStamp = formatTime(date, "yyyy-MM-dd");
                dailyReading.setDate(timeStamp);
                if(i%3==0)
                    param = (double) Math.floor(Math.random()*55) + os;
                dailyReading.setPressure(param);
                dailyReading.setMinPressure(param - 4.0);
                dailyReading.setMidPressure( param +  6.0 );
                dailyReading.setMaxPressure( param +  10.0);
                demoDailyReading.add(dailyReading);

                Log.d(logTag," Time stamp for lat 31 days "+timeStamp+" rndValue "+param);

                mBatteryMin [0][i]=   String.valueOf(param - 4.0);
                mBatteryAvg[0][i]  =  String.valueOf(param);
                mTpMax[0][i]   =    String.valueOf(param +  6.0 );
                mTpMax[0][i]   =    String.valueOf(param +  10.0);
            }

            tireReading.lowPressures = mBatteryMin;
            tireReading.pressures = mBatteryAvg;
            tireReading.midPressures = mBatteryMax;
            tireReading.highPressures =mTpMax;

        }
        return database.insertHistory(demoDailyReading,sensorIds);
    }

    ArrayList<String>  sensorIds;
    /**
     * Uses a new formatter in the device's default time zone, unlike the shared UTC dateFormat.
     */
    public String formatTime(long timeInMilliseconds, String dateTimeFormat) {

        SimpleDateFormat formatter = new SimpleDateFormat(dateTimeFormat);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeInMilliseconds);
        return formatter.format(cal.getTime());
    }

    /**
     * Writes the DEMO_MODE key, which is separate from ENTERED_DEMO_MODE.
     */
    private void setDemoModeFlag(boolean flag)
    {
        SharedPreferences preferences = getActivity().getSharedPreferences(AppState.PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("DEMO_MODE", flag);
        editor.apply();
    }

    /**
     * Only shows an error, for an empty or invalid address; it never clears one.
     */
    public void validateEmailInput()
    {
        Log.d(logTag," usernameError from validate_email ");
        String enterededMail=mUserName.getText().toString();
        if (enterededMail.isEmpty() || !AppState.isValidEmail(enterededMail)) {
            showEmailError();

        }
    }



    /**
     * Sets focusCleared before clearing focus so the username listener does not validate, then
     * empties both fields and their error styling.
     */
    public void resetFormOnPageSwitch()
    {
        Log.e(logTag," called when page switching ");
         focusCleared = true;
        mUserName.clearFocus();
        mPassWord.clearFocus();
        mUserName.getText().clear();
        mPassWord.getText().clear();
        clearEmailError();
        clearPasswordError();
    }

    /**
     * Keys here must match the ones read back in onViewStateRestored.
     */
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // The field text and error flags saved below are read back in onViewStateRestored.
        Log.e(logTag," on save instance called "+emailError);
        super.onSaveInstanceState(outState);
        outState.putString("email",mUserName.getText().toString());
        outState.putString("password",mPassWord.getText().toString());
        outState.putBoolean("error text for email",emailError);
        outState.putBoolean("error text for password",passwordError);
        outState.putBoolean("remove focus",focusCleared);
        Log.e(logTag," error for email  visible "+emailError);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState)
    {
        // Runs after the framework restores view state, so the values set here are the ones that
        // stay.
        super.onViewStateRestored(savedInstanceState);
        Log.e(logTag," on restore instance called ");

        if (savedInstanceState != null)
        {
            Log.e(logTag," else called ");
            String restoredEmailText = savedInstanceState.getString("email");
            if (restoredEmailText != null)
            {
                mUserName.setText(restoredEmailText);
            }
            String restoredPWText = savedInstanceState.getString("password");
            if (restoredPWText != null)
            {
                // Setting the password text fires the TextWatcher, which updates the show/hide
                // label to match.
                mPassWord.setText(restoredPWText);
            }
            // showEmailError picks its message from the restored username, so the text must be set
            // first.
            if(savedInstanceState.getBoolean("error text for email"))
            {
                Log.d(logTag," usernameError from validate_email 2");
                showEmailError();

            }
            if(savedInstanceState.getBoolean("error text for password"))
            {
                    showPasswordError();
            }

        }
    }


    // shows the email error text, icon and tint
    @SuppressLint("SetTextI18n")
    public void showEmailError()
    {

        Log.e(logTag, " username empty " + mUserName.getText().toString().isEmpty());
        // An empty field gets the "please enter" message; a non-empty but invalid one gets the
        // "valid address" message.
        if (mUserName.getText().toString().isEmpty()) {
            mErrorEmailText.setText(getResources().getString(R.string.please_enter_mail));
            mErrorEmailText.setVisibility(View.VISIBLE);
        } else {
            mErrorEmailText.setText(getResources().getString(R.string.please_enter_valied_e_id));
            mErrorEmailText.setVisibility(View.VISIBLE);
        }

        // Red tint, error icon and red title mark the field; emailError = true lets the state
        // survive a restart.
        mUserName.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#FF4848")));
        mUserName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mailierrorsignin, 0, 0, 0);
        mEmailTitleText.setTextColor(Color.parseColor("#FF4848"));
        emailError = true;
    }

    /**
     * Restores the neutral look but leaves emailError unchanged; only the root layout listener and
     * the Google failure branch reset that flag.
     */
    public void clearEmailError()
    {

        mErrorEmailText.setVisibility(View.GONE);
        mUserName.setBackgroundTintList(errorTint);
        mUserName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.edittext_mail, 0, 0, 0);
        mEmailTitleText.setTextColor(Color.parseColor("#AAAAAA"));
    }
    /**
     * Also drops focus from the password field; passwordError is set and, as with email,
     * clearPasswordError does not reset it.
     */
    public void showPasswordError()
    {
        mErrorPasswordText.setVisibility(View.VISIBLE);
        mPassWord.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#FF4848")));
        mPassWord.setCompoundDrawablesWithIntrinsicBounds(R.drawable.passworderror_signin, 0, 0, 0);
        mPasswordTitleText.setTextColor(Color.parseColor("#FF4848"));
        mPassWord.clearFocus();
        passwordError = true;
    }

    public void clearPasswordError()
    {
        mErrorPasswordText.setVisibility(View.GONE);
        mPassWord.setBackgroundTintList(errorTint);
        mPassWord.setCompoundDrawablesWithIntrinsicBounds(R.drawable.edittext_password, 0, 0, 0);
        mPasswordTitleText.setTextColor(Color.parseColor("#AAAAAA"));
    }


    /**
     * Registers one callback on the LoginManager singleton; a successful login turns the token
     * expiry into the UTC server format, then a graph request fetches the profile and, if an email
     * came back, starts the social sign-up.
     */
    private void initFacebookLogin() {
        FacebookSdk.sdkInitialize(getContext());
        Log.e("Facebook", "INIT CALL ");
        callbackManager = CallbackManager.Factory.create();

        com.facebook.AccessToken.getCurrentAccessToken();

        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult) {

                Log.e("Facebook", "token " + loginResult.getAccessToken().getExpires());
                DateFormat df = new SimpleDateFormat("EEE MMM dd HH:mm:ss yyyy", Locale.ENGLISH);
                Date fbDate = null;
                try {
                    // Date.toString has the form "EEE MMM dd HH:mm:ss zzz yyyy"; the first 20
                    // characters keep everything up to the seconds plus a space, and the last 4
                    // are the year, so the zone name is dropped to match the parser pattern.
                    String dat = String.valueOf(loginResult.getAccessToken().getExpires());
                    String date1 = dat.substring(0, 20);
                    String date2 = dat.substring(dat.length() - 4);
                    fbDate = df.parse(date1 + date2);
                    Log.e("fbDate", "dat 1" + dat + "1 " + date1 + " 2 " + date2);
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }

                final String formattedDate = dateFormat.format(fbDate);

                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        (object, response) -> {
                            // Only an error-free graph response continues; Facebook login needs a
                            // non-empty email, and without one the user only sees a toast.
                            if (response.getError() == null) {
                                String emailId = object.optString("email");
                                String expires_in = object.optString("expires_in");
                                facebookName = object.optString("name");
                                // Builds the profile picture address from the returned user id.
                                AppState.profilePhotoUrl="https://graph.facebook.com/" + object.optString("id") + "/picture?type=normal";

                                Log.e("Facebook", "name " + facebookName + " emailid " + emailId + "full responce string " + object + " r " + response + "expires_in " + expires_in + " mobile ");
                                email = emailId;
                                loginType = 0;
                                if (email != null && email.compareTo("") != 0)
                                {
                                    // true selects the Facebook payload, with the expiry computed
                                    // above and the Facebook access token.
                                    signUpWithSocial(true, formattedDate, loginResult.getAccessToken().getToken());
                                    Log.e("Facebook", " formattedDate " + formattedDate);

                                }
                                else
                                    {
                                    Toast.makeText(getContext(), getString(R.string.unable_to_login_fb), Toast.LENGTH_SHORT).show();
                                }


                            }
                        });

                Bundle parameters = new Bundle();
                parameters.putString("fields", "name, email, gender, birthday");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                Log.d("Facebook", "onCancel");
            }

            @Override
            public void onError(FacebookException exception) {
                Log.d("Facebook", "onError" + exception);
            }
        });
    }

    /**
     * Requests an ID token, email, profile and a server auth code (false: no forced refresh-token
     * request) for the same server client id. The client is built once, and enableAutoManage ties
     * its connection to the activity's lifecycle.
     */
    private void initGoogleClient()
    {
        String serverClientId = getString(R.string.server_client_id);
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).
                requestIdToken(getResources().getString(R.string.server_client_id)).requestEmail().
                requestServerAuthCode(serverClientId, false).requestProfile().
                build();
            if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(getContext()).
                    enableAutoManage(getActivity(), this).
                    addApi(Auth.GOOGLE_SIGN_IN_API, gso).
                    build();
                Log.e("signin", "Google api client build");

        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only signInRequestCode is treated as Google; every other request code goes to the
        // Facebook callback manager.
        if(requestCode==signInRequestCode)
        {
            Log.e(logTag," login through gmail "+emailError);
            final GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            // Requires both a result and an account; otherwise emailError is reset and a failure
            // toast is shown with loginActivity as context.
            if(result!=null &&result.getSignInAccount()!=null)
            {
                handleGoogleSignIn(result);
            }
            else
            {
                emailError=false;

                Toast.makeText(loginActivity, "LogIn Failed!", Toast.LENGTH_SHORT).show();
            }

        }
        else
        {
            Log.e(logTag,"login through facebook"+ signInRequestCode);
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }
    /**
     * GoogleAuthUtil.getToken blocks on the network, so it runs in doInBackground; the result
     * returns to the main thread in onPostExecute.
     */
    private class GoogleTokenTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {

            return fetchGoogleToken((GoogleSignInResult[]) params);

        }

        @Override
        protected void onPostExecute(Object o) {
            onGoogleTokenResult((String) o);
        }

        @Override
        protected void onPreExecute() {

        }

        protected String fetchGoogleToken(GoogleSignInResult... users) {


            String TokenString = null;
            try {
                // Prefers loginActivity as the context, falling back to getContext().
                TokenString = loginActivity != null ? GoogleAuthUtil.getToken(loginActivity, users[0].getSignInAccount().getEmail(), "oauth2:email profile") :
                        GoogleAuthUtil.getToken(getContext(), users[0].getSignInAccount().getEmail(), "oauth2:email profile");
            } catch (IOException e1) {
                e1.printStackTrace();
            } catch (GoogleAuthException e1) {
                e1.printStackTrace();
            }


            // Stays null when either exception is caught, which makes onGoogleTokenResult show a
            // toast instead of signing up.
            return TokenString;
        }

        protected void onGoogleTokenResult(String toString) {
            if (toString != null) {
                Log.e(logTag, "TokenString received");
                signUpWithSocial(false, signInDate, toString);
            } else
                Toast.makeText(loginActivity, "Unable to login with gmail", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * On success, reads expirationTime in seconds from the JSON that acct.zab() returns and turns
     * it into a formatted expiry; for example 3600 becomes 3,600,000 ms. It stores email, name,
     * photo and auth code, then fetches the access token in the background.
     */
    public void handleGoogleSignIn(GoogleSignInResult result)
    {
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            String s = acct.zab();

            // Stays "0" if the JSON cannot be parsed, giving an expiry of 0 ms.
            String t="0";
            try {
                JSONObject jObject = new JSONObject(s);

                 t = jObject.optString("expirationTime");
                Log.e(logTag,"time stamp for gmail login"+t);
            } catch (
                    JSONException e)
                    {
                e.printStackTrace();
            }

            long ex = Long.parseLong(t) * 1000;
             email = acct.getEmail();
            googleName=acct.getDisplayName();
            if (acct.getPhotoUrl() != null)
                AppState.profilePhotoUrl = acct.getPhotoUrl().toString();
             // The host converts the milliseconds to a Date, which the shared formatter writes in
             // UTC.
             Date date1 = sessionCallbacks.dateFromMillis(ex);
            signInDate = dateFormat.format(date1);
            authCode = acct.getServerAuthCode();
            loginType = 1;
            new GoogleTokenTask().execute(new GoogleSignInResult[]{result});

        }
    }
    /**
     * Both social routes send email, expiry and device channel id; Facebook adds fb_token, Google
     * adds gmail_token and auth_code. The sign-in loader is shown before the request starts.
     */
    public void signUpWithSocial(boolean isFacebook, String tokenExpireTime, String token_string) {
        JSONObject jsonObjectSend = new JSONObject();
        try {
            jsonObjectSend.put("email", email);
            jsonObjectSend.put("token_expire_time", tokenExpireTime);
            jsonObjectSend.put("device_channel_id", SensairyApplication.deviceChannelId);
            if (isFacebook)
            {
                jsonObjectSend.put("fb_token", token_string);
                jsonObjectSend.put("sign_in_type", getResources().getString(R.string.login_type_facebook));
            }
            else {
                jsonObjectSend.put("gmail_token", token_string);
                jsonObjectSend.put("sign_in_type", getResources().getString(R.string.login_type_gmail));
                jsonObjectSend.put("auth_code", authCode);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("JSon", " social sign up request");
        showSignInLoader();
        new SignInFragmentViewPager.SignUpTask().execute(new String[]{jsonObjectSend.toString()});
    }

    private class SignUpTask extends AsyncTask {
        BufferedReader reader = null;
        String result = null;

        @Override
        protected Object doInBackground(Object[] data) {
            return requestSignUp((String[]) data);

        }


        @Override
        protected void onPostExecute(Object o) {

            onSignUpResult((String) o);
        }


        @Override
        protected void onPreExecute() {
        }

        protected String requestSignUp(String... data) {
            // Non-production builds use AppState.baseUrl; production uses a fixed endpoint.
            String url = !AppState.isProduction ? AppState.baseUrl + "/user/signup" : "https://apis.backend.example/user/signup";
            String response = ApiClient.post(url, data[0]);
            Log.e("siginin", "usingfb gmail response received");
            return response;

        }

        /**
         * Social sign-up responses go through the same handler as email login.
         */
        protected void onSignUpResult(String toString) {
            handleLoginResponse(toString);

        }
    }
    /**
     * Shared by email login and social sign-up. Success keeps the credentials only in fields and
     * requests vehicle data; they are persisted only after that response arrives. A null response
     * hides the loader; an unknown status leaves it as it is.
     */
    public void handleLoginResponse(String string){
        if(string==null){
            hideSignInLoader();
            if (loginActivity!=null){
                Toast.makeText(loginActivity, getResources().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
            }
            else
            {
                Toast.makeText(getContext(), getResources().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
            }
        }
        else {


            // Fields missing from a parsed response come back from optString/optInt as defaults
            // instead of throwing.
            String status = null, message = null, tokenString = null,expireDate =null;
            int user_id = 0;

            try {
                final JSONObject response =new JSONObject(string);
                status = response.optString("status");
                message = response.optString("message");
                tokenString = response.optString("token_string");
                Log.e("tag", "tokenstring received");
                user_id = response.optInt("user_id");
                expireDate = response.optString("token_expired_date");
                Log.e("tag", "expiredate" + expireDate);
                // The display name kept is the one for the route that started this login.
                if(loginType == 0)
                    AppState.userName = facebookName;
                else if(loginType == 1)
                    AppState.userName = googleName;
                else if(loginType == 2)
                    AppState.userName = emailName;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Success only stores the values in fields and moves on to fetching vehicle data;
            // nothing is persisted yet.
            if (status != null && status.compareTo("success") == 0) {
                token = tokenString;
                userId = user_id;
                tokenExpiry=expireDate;

                registerDevice();

            } else if (status != null && status.compareTo("error") == 0) {

                // Only these two exact server messages mark a field; any other error message just
                // hides the loader.
                if (message.equals("Please enter a valid email Id")) {
                    Log.e(" server error "," if called ");
                    showEmailError();
                    Log.e(" error ", " password 2 ");

                } else if (message.equals("Please enter a valid password")) {
                    Log.e(" server error "," else called ");
                    // A password error with an empty username is shown on the email field instead.
                    if( mUserName.getText().toString().isEmpty()) {
                        showEmailError();

                    }
                    else
                    {
                        showPasswordError();
                    }
                }
                hideSignInLoader();

            } else if (status != null && status.compareTo("session_error") == 0) {
                Toast.makeText(getContext(), "" + message, Toast.LENGTH_SHORT).show();
                hideSignInLoader();
            }
        }
    }
     /**
      * Prefers getContext(), then loginActivity, for the preferences. With neither, the fields are updated
      * but nothing is persisted.
      */
     public void saveSession(String tokenId, int userId, String endDate) {
        SharedPreferences preferences;
         if(getContext()!=null)
        {
            preferences = getContext().getSharedPreferences(AppState.PREFS_NAME, Context.MODE_PRIVATE);
        }
        else if(loginActivity!=null)
        {
            preferences = loginActivity.getSharedPreferences(AppState.PREFS_NAME, Context.MODE_PRIVATE);
        }
        else
        {
            preferences = null;
        }

        SharedPreferences.Editor spEditor = null;
        if(preferences!=null)
        {
            spEditor = preferences.edit();
        }
        Log.e(logTag,"Token to store received, USer id toStore" + userId);
        token = tokenId;
        this.userId = userId;
        // The address kept depends on isEmailSignIn: the typed username for email login, the
        // social email otherwise.
        AppState.userEmail = isEmailSignIn ? mUserName.getText().toString() : email;
        if(spEditor!=null)
        {
            spEditor.putString("TOKEN", token);
            spEditor.putInt("USERID", userId);
            spEditor.putBoolean("ISLOGEDIN", true);
            // SIGNINTYPE stores true for email sign-in and false for social.
            spEditor.putBoolean("SIGNINTYPE", isEmailSignIn);
            spEditor.putString(PrefKeys.TOKEN_EXPIRY_KEY, endDate);
            if(isEmailSignIn)
                spEditor.putString("EMAIL", mUserName.getText().toString());
            else
                spEditor.putString("EMAIL", email);
            spEditor.commit();
            Log.d(logTag," check euser entired demo mode "+SensairyApplication.demoMode+" "+isDemoModeStored());
            // Both callers commit ENTERED_DEMO_MODE as false just before calling here, so on those
            // paths resetAppData always runs when preferences were found.
            if((!isDemoModeStored()))
                resetAppData();
        }
    }
    /**
     * Clears the vehicle cache (through getContext() or loginActivity), deletes every stored
     * vehicle, and sets AppState.dataCleared, which makes navigateToHome open the
     * add-first-vehicle screen.
     */
    private void resetAppData()
    {
        Log.e(logTag, "Clear data called");
       // clear session and local data stored
        if(getContext()!=null)
        {
            ((SensairyApplication) getContext().getApplicationContext()).vehicleCache.clear();
        }
        else
        {
            if(loginActivity!=null)
                ((SensairyApplication) loginActivity.getApplicationContext()).vehicleCache.clear();
        }

        database.deleteVehicles(database.getAllVehicles());
        AppState.dataCleared = true;
    }
    /**
     * Sends user id, token and app_key "new" to fetch the account's vehicles; with no token or a
     * userId of -1 nothing is sent and the loader stays up.
     */
    private void registerDevice() {
        if (token != null && userId != -1) {
            JSONObject jsonObject = new JSONObject();

            try {
                jsonObject.put("user_id", userId);
                jsonObject.put("token_string", token);

                jsonObject.put("app_key", "new");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            new VehicleDataTask(getContext()).execute(new String[]{jsonObject.toString()});

        }
    }
    private class VehicleDataTask extends AsyncTask {
        Context ctx;

        @Override
        protected Object doInBackground(Object[] data) {
            return requestVehicleData((String[]) data);

        }

        @Override
        protected void onPostExecute(Object o) {
            handleVehicleData((String) o);
        }

        @Override
        protected void onPreExecute()
        {

        }

        VehicleDataTask(Context context) {
            ctx = context;
        }

        protected String requestVehicleData(String... data) {
            String response;
            String url = !AppState.isProduction ? AppState.baseUrl + "/sensairy/get_vehicles_data" : "https://apis.backend.example/sensairy/get_vehicles_data";
            response = ApiClient.post(url, data[0]);
            Log.e("vehicale", "detail all vehicle: " + response);
            return response;

        }

        /**
         * A null response means no connection. Success continues the login in onDemoUserLogin;
         * error and session_error hide the loader and show the server message.
         */
        protected void handleVehicleData(String strings) {
            if(strings==null){
                hideSignInLoader();
                Toast.makeText(getContext(), getResources().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
            }
            else {

                    String status = null, message = null;
                    JSONObject response = null;

                    try {
                        response = new JSONObject(strings);
                        status = response.optString("status");
                        message = response.optString("message");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (status != null && status.compareTo("success") == 0) {

                        onDemoUserLogin(response);
                        Log.e(logTag, " showPopup will call");


                    }
                    else if (status != null && status.compareTo("error") == 0)
                    {
                        hideSignInLoader();
                        Toast.makeText(getContext(), "" + message, Toast.LENGTH_SHORT).show();
                    }
                    else if(status != null && status.compareTo("session_error")==0)
                    {
                        hideSignInLoader();
                        Toast.makeText(getContext(), "" + message, Toast.LENGTH_SHORT).show();
                    }

            }
        }
    }


    //login task that sends username and password and verifies login
    private class LoginTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] data) {

            return requestLogin((String[]) data);
        }

        @Override
        protected void onPostExecute(Object o) {
            // runOnUiThread runs the loader at once because onPostExecute is already on the main
            // thread; the email route shows its loader here, after the response, and this needs
            // loginActivity to be non-null.
            loginActivity.runOnUiThread(this::showLoaderOnUi);
            onLoginResult((String) o);
        }

        protected String requestLogin(String... data) {
            String url = !AppState.isProduction ? AppState.baseUrl  + "/user/login" : "https://apis.backend.example/user/login";
            String response = ApiClient.post(url, data[0]);
            publishProgress(new String[0]);
            Log.e("verifylogin", "login varification response received");

            return response;
        }


        private void showLoaderOnUi() {
            showSignInLoader();
        }


        protected void onLoginResult(String str) {
            handleLoginResponse(str);

        }

    }

    /**
     * Checks run in order (network, then email, then password) and only the first failure is
     * shown; a passing form sets loginType 2 and posts email, password, sign-in type and device
     * channel id.
     */
    private void performEmailSignIn() {
        String pw = mPassWord.getText().toString();
        String email = mUserName.getText().toString();
        if (AppState.isNetworkAvailable(getContext())) {


            if (email.isEmpty() || !AppState.isValidEmail(email))
            {
                Log.d(logTag," usernameError from validate_email 6");
                showEmailError();

                return;
            }
            else if(pw.isEmpty())
            {
                showPasswordError();
                return;
            }

                loginType=2;
                emailName= mUserName.getText().toString();
                // Email login has no profile photo, so any photo address left from an earlier
                // social attempt is dropped.
                AppState.profilePhotoUrl=null;
                JSONObject jsonObject = new JSONObject();



        try {
            jsonObject.put("email", mUserName.getText().toString());
            jsonObject.put("password", mPassWord.getText().toString());
            jsonObject.put("sign_in_type", getResources().getString(R.string.login_type_normal));
            jsonObject.put("device_channel_id", SensairyApplication.deviceChannelId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("JSon", " [Sign in Req]");
                new LoginTask().execute(new String[]{jsonObject.toString()});

        } else {
            Toast.makeText(getContext(), getResources().getString(R.string.check_internet_not_available), Toast.LENGTH_SHORT).show();
        }
    }





    /**
     * Tells the host, refreshes the application's session state, refreshes every home-screen
     * widget, and opens the next screen unless paused. The activity is finished either way.
     */
    private void navigateToHome()
    {
        AppLog.debug(logTag,"StartActivity called  sensor_id ");
        sessionCallbacks.onNavigateHome();
        ((SensairyApplication) FacebookSdk.getApplicationContext()).restoreSession();
        ((SensairyApplication) FacebookSdk.getApplicationContext()).refreshLoginState();
        Log.d(logTag," mLoginMainActivity "+loginActivity);
        Intent intent;
        if(loginActivity!=null)
             intent = new Intent(loginActivity, SensAiryAppWidgetProvider.class);
         else
            intent = new Intent(getActivity(), SensAiryAppWidgetProvider.class);
        intent.setAction("com.dorderel.sensairy.VEHICLE_UPDATED");
        intent.putExtra("V_DELETED",true);
        // Widget ids come from loginActivity's application context when it is set, otherwise from
        // getActivity's.
        int[] ids=loginActivity!=null?AppWidgetManager.getInstance(Objects.requireNonNull(loginActivity).getApplicationContext())
                .getAppWidgetIds(new ComponentName(loginActivity.getApplicationContext(),SensAiryAppWidgetProvider.class)):
                AppWidgetManager.getInstance(Objects.requireNonNull(getActivity()).getApplicationContext())
                .getAppWidgetIds(new ComponentName(getActivity().getApplicationContext(),SensAiryAppWidgetProvider.class));
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS,ids);

        if(loginActivity!=null)
            loginActivity.sendBroadcast(intent);
        else
        getActivity().sendBroadcast(intent);

        if (!isPaused){
            LoginMainActivity.serviceStopped=false;
            int width = mRootLayout.getWidth();
            int bottom = mRootLayout.getBottom();
            // dataCleared is set by resetAppData; then there are no local vehicles, so the count
            // is zeroed and the add-first-vehicle screen opens with CLEAR_TOP.
            if(AppState.dataCleared) {
                AppState.vehicleCount = 0;
                if(loginActivity!=null)
                    intent = new Intent(loginActivity, AddFirstVehicleScreen.class);
                else
                intent = new Intent(getActivity(), AddFirstVehicleScreen.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ((SensairyApplication) getActivity().getApplicationContext()).prepareFirstRun();
            }
            else
                {
                if(loginActivity!=null)
                    intent = new Intent(loginActivity, ListVehicleScreenActivity.class);
                else
                    intent = new Intent(getActivity(), ListVehicleScreenActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                // The vehicle list gets an extra asking it to show the floating widget only when
                // that application setting is on.
                if(SensairyApplication.floatingOptionsEnabled)
                    intent.putExtra("show_floating_widget", true);
            }


            if(loginActivity!=null) {
                ((SensairyApplication) loginActivity.getApplicationContext()).prepareHomeScreen();
                ((SensairyApplication) loginActivity.getApplicationContext()).startHomeScreenTasks();
            }
            else
            {
                ((SensairyApplication) getActivity().getApplicationContext()).prepareHomeScreen();
                ((SensairyApplication) getActivity().getApplicationContext()).startHomeScreenTasks();
            }
            startActivity(intent);
        }

        // Finishes even when paused, so the login screen does not stay in the back stack.
        if(getActivity() !=null)
        getActivity().finish();
        else
          loginActivity.finish();
    }
    /**
     * Navigates only if the sensor groups were saved; otherwise nothing more happens and the
     * loader stays up.
     */
    private  void handleSensorMap(Map<String,List<SensorGroup>> sensorGroups )
    {
        if(database.saveSensorGroups(sensorGroups))
        {
            Log.e(logTag," pareceJsonRespnce called  1");
            navigateToHome();
        }
    }

    /**
     * Parses the groups, then passes every sensor id that loadSensorIds collected to SensorRemover
     * before saving the parsed groups; with no parsed groups it stops after the removal.
     */
    private void handleSensorHistory(final JSONObject jsonObject)
    {
        Map<String,List<SensorGroup>> sensorGroups=SensorRegistry.getInstance(FacebookSdk.getApplicationContext()).parseSensorHistory(jsonObject);
        Log.e(logTag,"check senor register with tvs "+sensorIdList);
        if(loginActivity!=null)
        {
            String [] removingSensorIds = new String [ sensorIdList.size()];
            for (int ind=0;ind<sensorIdList.size();ind++) {
                removingSensorIds[ind] = sensorIdList.get(ind);
            }

            new SensorRemover(loginActivity).removeSensors(removingSensorIds);
        }
        else
            {
            String [] removingSensorIds = new String [ sensorIdList.size()];
            for (int ind=0;ind<sensorIdList.size();ind++) {
                removingSensorIds[ind] = sensorIdList.get(ind);
            }
            new SensorRemover(getActivity()).removeSensors(removingSensorIds);
        }

        if(sensorGroups!=null)
        {
            handleSensorMap(sensorGroups);
        }
    }



    /**
     * Cleared and refilled by loadSensorIds.
     */
    private List<String> sensorIdList = new ArrayList<>();

    /**
     * Reloads sensor ids from the database, strips colons from each (for example "12:34:56"
     * becomes "123456"), and posts them with user id and token; without a token or with userId -1
     * only a toast is shown.
     */
    public void fetchSensorHistory()
    {
        loadSensorIds();
        if (token != null && userId != -1)
        {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("user_id", userId);
                jsonObject.put("token_string", token);
                JSONArray senosrArray = new JSONArray();
                for (int i=0;i<sensorIdList.size();i++)
                {
                    senosrArray.put(sensorIdList.get(i).replace(":",""));
                }
                jsonObject.put("sensor" , senosrArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.e("JSon", " data to send for retrive_history");

            new SensorHistoryTask().execute(new String[]{jsonObject.toString()});

        } else {
            Toast.makeText(FacebookSdk.getApplicationContext(), "Don't have proper token and id ", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Five names indexed by tire position; createDemoVehicle uses index i both as the name lookup
     * and as the position.
     */
    public  String[] tirePositions=new String[]{"Front Left", "Front Right", "Rear Left", "Rear Right", "Spare"};

    private class SensorHistoryTask extends AsyncTask
    {
        @Override
        protected Object doInBackground(Object[] data) {
            return requestSensorUpdates((String[]) data);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleSensorUpdates((String) result);
        }

        protected String requestSensorUpdates(String... data)
        {
            String url = !AppState.isProduction ? AppState.baseUrl  + "/sensairy/get_sensor_updates" : "https://apis.backend.example/sensairy/get_sensor_updates";
            String response = ApiClient.post(url, data[0]);
            AppLog.debug(logTag,"GET_SENSOR_HISTORY  "+response);
            return response;

        }

        /**
         * Success continues to handleSensorHistory. An error still goes home, so the user is not
         * stuck on the loader; session_error and a null response only show a toast.
         */
        protected void handleSensorUpdates(String responseString)
        {
            if(responseString==null){
                Toast.makeText(getContext(), getResources().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();

            }
            else {
                String status = null, message = null;
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(responseString);
                    status = jsonObject.optString("status");
                    message = jsonObject.optString("message");
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
                if (status!=null && status.compareTo("success") == 0)
                {
                    handleSensorHistory(jsonObject);
                } else if (status != null && status.compareTo("error") == 0)
                {
                    navigateToHome();
                    Toast.makeText(getContext(), "" + message, Toast.LENGTH_SHORT).show();

                } else if (status != null && status.compareTo("session_error") == 0) {
                    Toast.makeText(getContext(), "" + message, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Rebuilds sensorIdList from column 0 of every row of the sensor cursor and closes the cursor;
     * a null cursor leaves the list empty.
     */
    private void loadSensorIds() {
          Cursor cursor = database.getSensorsCursor();
        Log.e(logTag,"get all sensor storeed in db");
          sensorIdList.clear();
          if (cursor != null) {

              while (cursor.moveToNext()) {
                  String id = cursor.getString(0);
                  sensorIdList.add(id);
              }
              cursor.close();
          }
         }

    /**
     * Order matters: the demo vehicle and demo flags go first, saveSession then persists the login
     * and wipes local vehicles, and only after that does storeVehicleData write the server's
     * vehicle data, so the wipe cannot remove it.
     */
    private void onDemoUserLogin(JSONObject jsonObject)
    {
        Log.d(logTag," User login from demo mode "+isDemoModeStored());
        pendingUserJson=jsonObject;
        removeDemoVehicle();
        setDemoModeFlag(false);
        SharedPreferences pref=getActivity().getSharedPreferences(AppState.PREFS_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=pref.edit();
        editor.putBoolean("ENTERED_DEMO_MODE",false);
        editor.commit();
        SensairyApplication.demoMode=false;
        saveSession(token,userId,tokenExpiry);
        SensorRegistry.getInstance(FacebookSdk.getApplicationContext()).storeVehicleData(jsonObject);
        sessionCallbacks.onLoggedIn();
        fetchSensorHistory();
    }
    /**
     * Looks the demo vehicle up by name and deletes it only if one exists (id not -1).
     */
    private void removeDemoVehicle()
    {
        int storedVehicleId = VehicleDatabase.getInstance(getContext()).getVehicleIdByName("Demo Vehicle");
        if (storedVehicleId != -1) {
            VehicleDatabase.getInstance(getContext()).deleteVehicle(storedVehicleId, getContext().getApplicationContext(), 0L);
        }
    }

    /**
     * Both casts must succeed: an activity that implements SessionCallbacks but is not a
     * LoginMainActivity also ends in the rethrown ClassCastException.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            sessionCallbacks = (SignInFragmentViewPager.SessionCallbacks) activity;
            loginActivity=(LoginMainActivity)activity;

        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()+" must implement onSomeEventListener");
        }
    }

    @Override
    public void onStart()
    {
        Log.e(logTag," on start called ");

        super.onStart();
    }

    @Override
    public void onResume() {
        Log.e(logTag," on resume called ");
        super.onResume();

        // Forgot-password and skip are disabled when tapped; returning to this screen re-enables
        // both and stops the sensor service again.
        mForgetButton.setEnabled(true);
        mSkipNowButton.setEnabled(true);
        sessionCallbacks.stopSensorService();
        isPaused = false;
    }

    @Override
    public void onPause() {
        Log.e(logTag," on pause called ");
        isPaused = true;

        super.onPause();
    }

    @OnClick
    public void hideSofKeyBoard(View view) {

    }

    /**
     * Hides the keyboard using the window token of the field passed in; the parameter name hides
     * the field of the same name.
     */
    private void hideKeyboardFor(EditText mUserName) {
        Log.d(logTag," hideSoftKey called ");
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        if(imm!=null && mUserName!=null)
            imm.hideSoftInputFromWindow(mUserName.getWindowToken(), 0);
    }


    /**
     * Hides the keyboard for the whole view, then requests focus on username and then password, so
     * focus ends on the password and its focus listener validates the email.
     */
    private  void hideKeyboardAndFocus()
    {
       ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(getView().getWindowToken(), 0);
        mUserName.requestFocus();
        mPassWord.requestFocus();
    }

    /**
     * Every tap first runs hideKeyboardAndFocus; the social and forgot-password branches then
     * clear field errors and focus before acting.
     */
    @Override
    public void onClick(View v)
    {
        hideKeyboardAndFocus();
        if (v.getId() == mLoginFbButton.getId())
        {

            clearEmailError();
            clearPasswordError();
            Log.e(logTag," called when page switching 3");
            mUserName.clearFocus();
            mPassWord.clearFocus();
            boolean isInternetEnabled=AppState.isNetworkAvailable(getContext());
            if(!isInternetEnabled)
            {
                Toast.makeText(getContext(),getResources().getString(R.string.check_internet_not_available), Toast.LENGTH_SHORT).show();

            }
            else
            {
                isEmailSignIn=false;
                // Logging out first makes each tap start a new Facebook login instead of reusing
                // the current session.
                LoginManager.getInstance().logOut();

                LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
            }
        } else if (v.getId() == mLoginEmailButton.getId()) {
            clearEmailError();
            clearPasswordError();
            Log.e(logTag," called when page switching 4");
            mUserName.clearFocus();
            mPassWord.clearFocus();
            if(!AppState.isNetworkAvailable(getContext())){
                Toast.makeText(getContext(),getResources().getString(R.string.check_internet_not_available), Toast.LENGTH_SHORT).show();

            }
            else
            {

                isEmailSignIn=false;
                Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
                startActivityForResult(signInIntent, signInRequestCode);

            }
        } else if (v.getId() == mSignInButton.getId())
        {
            performEmailSignIn();
            // Set after performEmailSignIn returns but before its asynchronous response arrives,
            // so saveSession sees true for this route.
            isEmailSignIn=true;

        }
        else if(v.getId()==mForgetButton.getId())
        {
            Log.e(logTag," forget password selected ");
            // Stays disabled until onResume; the activity is finished after ForgetPassword starts.
            mForgetButton.setEnabled(false);
            clearEmailError();
            clearPasswordError();
            Log.e(logTag," called when page switching 5");
            mUserName.clearFocus();
            mPassWord.clearFocus();
            Intent forgetPasswordIntent=new Intent(getContext(),ForgetPassword.class);
            Objects.requireNonNull(getContext()).startActivity(forgetPasswordIntent);
            Objects.requireNonNull(getActivity()).finish();
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {

    }

    @Override
    public void onConnectionSuspended(int cause) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {

    }


    /**
     * Prefers loginActivity's preferences and returns false when neither activity is available, so
     * a detached fragment counts as not in demo mode.
     */
    private boolean isDemoModeStored() {
        if(loginActivity !=null)
            return loginActivity.getSharedPreferences(AppState.PREFS_NAME, Context.MODE_PRIVATE).getBoolean("ENTERED_DEMO_MODE", false);
        else if(getActivity()!=null) {
            return getActivity().getSharedPreferences(AppState.PREFS_NAME, Context.MODE_PRIVATE).getBoolean("ENTERED_DEMO_MODE", false);
        }
        else
            return false;
    }

    public interface SignInListener
    {
        void onSignUpRequested();
    }
    /**
     * The host must implement this; onAttach fails otherwise.
     */
    public interface SessionCallbacks
    {
        void showLoader(String title,String message);
        void hideLoader();
        void onNavigateHome();
        void stopSensorService();
        void onSignInViewCreated();
        void onLoggedIn();
        /**
         * The answer comes back through handleDemoResult or handleLoginFailure.
         */
        void showDemoPrompt(int source);
        /**
         * Used by handleGoogleSignIn to turn the Google expiry in milliseconds into a Date.
         */
        Date dateFromMillis(long miliseconds);
    }

    /**
     * Dims a view to 30% opacity while pressed and restores it on release or cancel; returning
     * false leaves the event to the normal click handling.
     */
    public class AlphaTouchListener implements View.OnTouchListener
    {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch(event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    v.setAlpha(0.3f);
                    break;
                }

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    v.setAlpha(1.0f);
            }
            return false;
        }
    }

    /**
     * Both loader helpers do nothing when isAdded() returns false.
     */
    private void showSignInLoader()
    {
        if(isAdded())
        {
            // Both strings come from resources, which is why the isAdded() check above is needed.
            sessionCallbacks.showLoader(getResources().getString(R.string.sign_in_loader_heading), getResources().getString(R.string.sign_in_loader_msg));
        }

    }
    private void hideSignInLoader() {
        if (isAdded())
        {
            sessionCallbacks.hideLoader();

        }
    }
    public Sensor sensorStore;

}
