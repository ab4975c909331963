/*
 * Runs the app's navigation drawer: it lists drawer items through a DrawerItemAdapter, shows the
 * last sync time read from shared preferences, and starts a sync from its button. The sync button
 * takes one of three paths: in demo mode it shows a toast, with a host activity handed over by
 * setActivity it asks that activity to sync, and otherwise it opens a login prompt that reports
 * back to this fragment. The most recent instance to create its view is kept in a static field for
 * getInstance. Letting the exit animation run to its end finishes the hosting activity.
 */
package com.dorderel.sensairy.Fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorderel.sensairy.Activity.NavigationBarActivity;
import com.dorderel.sensairy.Common.LoginPrompt;
import com.dorderel.sensairy.Common.SensairyApplication;
import com.dorderel.sensairy.R;
import com.dorderel.sensairy.listener.ActionCallback;
import com.dorderel.sensairy.logging.AppLog;
import com.dorderel.sensairy.config.PrefKeys;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

public class NavigationDrawerFragment extends Fragment implements ActionCallback{
    @BindView(R.id.btn_sync)
    Button mSyncButton;
    @BindView(R.id.text_sync_2)
    TextView mSyncTimeText;
    @BindView(R.id.list_slidermenu)
    ListView list_items;
    @BindView(R.id.sync_time)
    RelativeLayout lastUpdateRelativeLayout;
    /**
     * Created in onCreateView, so selectPosition must not run before the view exists.
     */
    private DrawerItemAdapter adapter;
    /**
     * Uses the runtime class name, so a subclass logs under its own name.
     */
    public String logTag = getClass().getName();

    @SuppressLint("StaticFieldLeak")
    private static NavigationDrawerFragment instance = null;
    private NavigationBarActivity activity = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Animation onCreateAnimation(int transit, final boolean enter, int nextAnim) {
        Log.e(" tag " , " animation listener called " + enter);
        // The enter flag picks the animation resource, so the same hook serves both showing and
        // hiding the drawer.
        final Animation animation = AnimationUtils.loadAnimation(
                getActivity(), (enter ? R.anim.enter : R.anim.exit));
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation anim) {
                Log.d(logTag, "Animation started.");
            }

            @Override
            public void onAnimationEnd(Animation anim) {
                Log.d(logTag, "Animation ended.");

                // Once the exit animation ends, the whole host activity is finished, not just this
                // fragment.
                if(!enter) {
                    getActivity().finish();
                }
            }

            @Override
            public void onAnimationRepeat(Animation anim) {
                Log.d(logTag, "Animation repeating.");
            }
        });
        return animation;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.layout_navigation_drawer,null);
        ButterKnife.bind(this,v);
        // Published before the last-sync text is read, so callers of getInstance can reach this
        // fragment from this point on.
        instance = this;
        refreshLastUpdated();
        adapter = new DrawerItemAdapter(getContext());
        list_items.setAdapter(adapter);
        mSyncButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLog.info(logTag, "Start navigationBarActivity " + SensairyApplication.demoMode);

                if (SensairyApplication.demoMode) {
                    Toast.makeText(getContext(), "Please login to sync with server", Toast.LENGTH_SHORT).show();
                } else if (activity != null) {
                    activity.syncData(true);
                } else {
                    // Without a host activity given through setActivity, the user is asked to log
                    // in, and this fragment receives the prompt's callbacks.
                    showLoginPrompt();
                }
            }
        });
        return v;
    }

    @Override
    public void onSyncError(int errorType) {
        return ;
    }

    public void selectPosition(int pos){
        Log.e(logTag , " got position " + pos);
        // Forwards the highlighted row to the adapter, which exists only after onCreateView.
        adapter.setSelectedPosition(pos);
    }

    @Override
    public void onSyncCompleted() {

    }

    @Override
    public void onSyncLogout() {

    }
    private void showLoginPrompt() {
        LoginPrompt prompt = new LoginPrompt(getActivity());
        prompt.setCallback(this);
        prompt.start();
    }

    /**
     * The auto flag is not read. The refresh is skipped while getContext() returns null.
     */
    public void updateSyncTime(boolean auto) {
        Log.e(logTag, " updateTimeforSync called in Navigation fragment ");
        if (getContext() != null) {
            refreshLastUpdated();
        }
    }

    @SuppressLint("SetTextI18n")
    public void refreshLastUpdated() {
        // requireNonNull throws NullPointerException if getContext() returns null. Unlike updateSyncTime,
        // this method does not check first.
        SharedPreferences sharedPreferences = Objects.requireNonNull(getContext()).getSharedPreferences("Sensairyprefrences", Context.MODE_PRIVATE);
        String str = sharedPreferences.getString(PrefKeys.LAST_SYNC_TIME, null);
        // Stays null if the stored text does not match the input pattern.
        String lastUpdated = null;
        // Both patterns use Locale.US, so month names and meridiem markers do not change with the
        // device language. The input pattern is the same one saveLastUpdateTime writes.
        DateFormat inputDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        DateFormat outputDateFormat = new SimpleDateFormat("dd MMMM yyyy, hh:mm a", Locale.US);
        try {
            // No sync recorded yet: start from the current time
            if(str == null) {
                // With no stored time, the current time is formatted and also saved, so later
                // calls show that same time until the stored value changes.
                str = inputDateFormat.format(new Date());
                saveLastUpdateTime();
            }
            Date inputDate = inputDateFormat.parse(str);
            // Reformats year-month-day with 24-hour time into the two-digit day, full month name,
            // year and 12-hour time with a meridiem marker.
            lastUpdated = outputDateFormat.format(inputDate);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        if(lastUpdated != null) {
            // Forces an uppercase meridiem marker in case the formatter wrote it in lowercase.
            lastUpdated = lastUpdated.replace("am","AM");
            lastUpdated =  lastUpdated.replace("pm","PM");
        }
        Log.e(logTag , " got last updated time " + lastUpdated);
        // The output pattern starts with a two-digit day and a space, so the first two characters
        // are the day and everything after the first space is month, year and time. Joining them
        // with one space rebuilds the same text.
        String dateString = lastUpdated.substring(0, 2);
        String other = lastUpdated.substring(lastUpdated.indexOf(' ') + 1);
        Log.e(logTag , " got strings " + dateString + " " + other);

        // Demo mode hides the whole last-sync row; otherwise the row and its text are shown with
        // the rebuilt time.
        if (SensairyApplication.demoMode) {
            lastUpdateRelativeLayout.setVisibility(View.GONE);
        } else {
            lastUpdateRelativeLayout.setVisibility(View.VISIBLE);
            mSyncTimeText.setVisibility(View.VISIBLE);
            mSyncTimeText.setText(dateString + " " + other);
        }
    }

    public void saveLastUpdateTime(){
        // Uses the same preferences file and key that refreshLastUpdated reads.
        SharedPreferences sp = Objects.requireNonNull(getContext()).getSharedPreferences("Sensairyprefrences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        String formattedDate = df.format(new Date());
        editor.putString(PrefKeys.LAST_SYNC_TIME, formattedDate);
        // apply makes the value visible in the in-memory preferences at once, while the disk write
        // may finish later.
        editor.apply();

    }

    public static NavigationDrawerFragment getInstance() {
        // May return null before any drawer view has been created.
        return instance;
    }

    public void setActivity(NavigationBarActivity activity) {
        // Supplies the activity the sync button calls; without it the button falls back to the
        // login prompt.
        this.activity = activity;
    }
}
