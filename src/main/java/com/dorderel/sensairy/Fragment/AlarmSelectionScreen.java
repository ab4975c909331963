/*
 * Shows a screen for choosing an alarm tone: it lists the files in the "Alarms" asset folder with
 * their play lengths, marks the currently selected one and shows the title of the system default
 * alarm. onCreateView binds the views, then runs loadAlarmFiles, loadDurations and initiateAdapter
 * in that order, since the later two read the alarmFiles array the first fills. configure must run
 * before the view is created for its tone to reach the adapter. On destroy the stored listener is
 * notified and adapter playback is stopped.
 */
package com.dorderel.sensairy.Fragment;

import android.annotation.SuppressLint;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorderel.sensairy.Adapters.CustomToneAdapter;
import com.dorderel.sensairy.R;
import com.dorderel.sensairy.listeners.settings.SettingsRefreshListener;
import com.dorderel.sensairy.config.PrefKeys;
import com.dorderel.sensairy.units.UnitConverter;

import java.io.IOException;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class AlarmSelectionScreen extends Fragment {

    private String TAG = this.getClass().getName().toString();

    @BindView(R.id.tool_bar)
    View mToolbarLayout;

    @BindView(R.id.system_default_tone_text)
    TextView mSystemCustomRigntonText;

    @BindView(R.id.check_box_system)
    CheckBox mSystemDefaultToneCheckBox;

    @BindView(R.id.custon_tine_list)
    ListView mCustomToneList;

    /**
     * File names without the folder prefix; durations holds the matching "mm:ss" text at the same
     * index, or null where a file could not be read.
     */
    private String[] alarmFiles = null;
    private String[] durations = null;
    private CustomToneAdapter toneAdapter;
    private AssetManager assetManager;
    /**
     * Joined with "/" and a file name to open each asset in loadDurations.
     */
    public String alarmFolder = "Alarms";

    private SettingsRefreshListener callback;

    /**
     * Selected Custom Tone
     */
    private String selectedTone = PrefKeys.ALARM_TONE;

    /*IncludedLayout*/
    class IncludedLayout {
        /**
         * Holds views of the included toolbar, bound separately against mToolbarLayout so these
         * ids are looked up only inside it.
         */
        @BindView(R.id.screen_name)
        TextView mScreenName;
        @BindView(R.id.back_btn)
        ImageView mBackButton;
    }

    /*Alpha Touch Listener*/
    public class AlphaTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(final View v, MotionEvent event) {
            // Half opacity while pressed, full opacity again on release or cancel.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    v.setAlpha(.5f);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    v.setAlpha(1f);
                    break;
            }
            // Returning false leaves the touch unconsumed, so the back button's click listener
            // still fires.
            return false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("SetTextI18n")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent the root's XML layout parameters are not applied against any
        // container.
        View view = inflater.inflate(R.layout.notification_selection_screen_layout, null);

        //Butter knife binding
        ButterKnife.bind(this, view);

        IncludedLayout mIncludedLayout = new IncludedLayout();
        // Needs mToolbarLayout, which the bind call above has just set.
        ButterKnife.bind(mIncludedLayout, mToolbarLayout);

        //Toolbar
        mIncludedLayout.mScreenName.setText(getResources().getString(R.string.alarm_tone));
        mIncludedLayout.mBackButton.setOnTouchListener(new AlphaTouchListener());
        mIncludedLayout.mBackButton.setVisibility(View.VISIBLE);

        // Order matters: durations and the adapter both size and index by alarmFiles.
        loadAlarmFiles();
        loadDurations();
        initiateAdapter();
        mSystemCustomRigntonText.setText(getDefaultToneTitle());

        // Checked on every creation, whatever selectedTone holds.
        mSystemDefaultToneCheckBox.setChecked(true);

        mIncludedLayout.mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Throws if the fragment is no longer attached to an activity.
                Objects.requireNonNull(getActivity()).onBackPressed();
            }
        });

        return view;
    }

    /**
     * Getting title for system default tone title
     *
     * @return
     */
    private String getDefaultToneTitle() {
        Uri alarmUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        String title = RingtoneManager.getRingtone(com.facebook.FacebookSdk.getApplicationContext(), alarmUri).getTitle(getContext());
        // Drops the first "Default" and every parenthesis, e.g. "Default (Bells)" becomes
        // "(Bells)" and then "Bells"; a null title becomes "Nil".
        if (title != null) {
            title = title.replaceFirst("Default", "").trim();
            title = title.replace("(", "").trim();
            title = title.replace(")", "").trim();
        } else {
            title = "Nil";
        }
        return title;
    }

    /**
     * to load custom tone duration
     */
    private void loadDurations() {
        // One player is reused for every file; reset after each read returns it to a state where
        // setDataSource is allowed again, and it is released once after the loop.
        MediaPlayer mediaPlayer = new MediaPlayer();
        durations = new String[alarmFiles.length];
        for (int i = 0; i < alarmFiles.length; i++) {
            AssetFileDescriptor descriptor = null;
            try {
                String file = alarmFiles[i];
                descriptor = UnitConverter.getInstance(com.facebook.FacebookSdk.getApplicationContext()).openAsset(alarmFolder + "/" + file);

                mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
                mediaPlayer.prepare();
                int duration = mediaPlayer.getDuration();
                mediaPlayer.reset();

                // Whole minutes, then the leftover seconds: 125000 ms gives 2 minutes and 125 −
                // 120 = 5 seconds, so "02:05"; 100 minutes or more print three digits.
                String hms = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(duration),
                        TimeUnit.MILLISECONDS.toSeconds(duration) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration)));
                Log.e(TAG, "Duration time for audio length mills " + hms);
                durations[i] = hms;
            } catch (IOException e1) {
                e1.printStackTrace();
                // The failed file keeps a null duration, and the reset lets the next file be
                // loaded.
                mediaPlayer.reset();
            } finally {
                // Runs whether or not prepare succeeded, so each opened descriptor is closed.
                if (descriptor != null) {
                    try {
                        descriptor.close();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                }
            }
        }
        mediaPlayer.release();
    }

    /**
     * initiating list adapter
     */
    private void initiateAdapter() {
        Log.e(TAG, "initiateAdapter" + selectedTone);

        // Stays −1 when no file name matches, so no row is marked.
        int selectedPos = -1;
        String path = UnitConverter.getInstance(com.facebook.FacebookSdk.getApplicationContext()).getToneName(selectedTone);
        // Drops the first seven characters, e.g. "Alarms/chime.mp3" becomes "chime.mp3"; a path
        // shorter than seven characters throws.
        String selectedFile = path.substring(7); //substring starting index should be "Alarms/" length
        Log.d(TAG, " selected file path and file name is " + path + " selectedFile " + selectedFile + " alarmFiles " + alarmFiles);
        for (int i = 0; i < alarmFiles.length; i++) {
            // Exact, case-sensitive match; the first matching index wins.
            if (alarmFiles[i].compareTo(selectedFile) == 0) {
                selectedPos = i;
                break;
            }
        }

        toneAdapter = new CustomToneAdapter(this, alarmFiles, durations, selectedPos, selectedTone);
        mCustomToneList.setAdapter(toneAdapter);
    }

    /**
     * load alarm files from asset folder
     */
    private void loadAlarmFiles() {
        // getActivity() must be non-null, so this runs only while attached.
        assetManager = getActivity().getAssets();
        try {
            // the returned String array will contain just file names without the path "Alarms"
            alarmFiles = assetManager.list("Alarms");
        } catch (IOException e) {
            Log.e(TAG, "Failed to get asset file list.", e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // callback is null unless configure was called; the tone update is sent before the close
        // notice.
        if (callback != null) {
            callback.onAlarmToneUpdated();
            callback.onAlarmSelectionClosed();
        }
        if (toneAdapter != null) {
            toneAdapter.stopPlayback();
        }
    }

    /**
     * This method is used to configure the listener and selected tone
     *
     * @param callback
     * @param selectedTone
     */
    public void configure(SettingsRefreshListener callback, String selectedTone) {
        // Stores the listener told on destroy and the tone highlighted when the list is built.
        this.callback = callback;
        this.selectedTone = selectedTone;
    }
}
