package com.dorderel.sensairy.Fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dorderel.sensairy.R;
import com.dorderel.sensairy.config.PrefKeys;
import com.dorderel.sensairy.listeners.settings.SettingsRefreshListener;

/**
 * Advanced alarm tones: one tone per alert level (mild, moderate, severe). Each row shows the
 * level's tone and opens the alarm tone selection screen for that level's key. Opened from the
 * notification settings screen, which set itself with setSettingsScreen; when this screen goes
 * away that screen's advanced option is enabled again.
 */
public class AdvanceAlarmToneScreen extends Fragment implements SettingsRefreshListener {

    private NotificationSettingsScreen settingsScreen;
    private View mildLayout;
    private View moderateLayout;
    private View severeLayout;
    private TextView mildToneName;
    private TextView moderateToneName;
    private TextView severeToneName;

    public void setSettingsScreen(NotificationSettingsScreen settingsScreen) {
        this.settingsScreen = settingsScreen;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_advance_alarm_tone, container, false);
        view.setClickable(true);
        ((TextView) view.findViewById(R.id.screen_name)).setText(getString(R.string.advance_alarm_tones));
        view.findViewById(R.id.back_btn).setOnClickListener(v -> requireActivity().onBackPressed());
        mildLayout = view.findViewById(R.id.mild_tone_layout);
        moderateLayout = view.findViewById(R.id.moderate_tone_layout);
        severeLayout = view.findViewById(R.id.severe_tone_layout);
        mildToneName = view.findViewById(R.id.mild_tone_name);
        moderateToneName = view.findViewById(R.id.moderate_tone_name);
        severeToneName = view.findViewById(R.id.severe_tone_name);
        mildLayout.setOnClickListener(v -> showToneSelection(PrefKeys.ALARM_TONE_MILD));
        moderateLayout.setOnClickListener(v -> showToneSelection(PrefKeys.ALARM_TONE_MODERATE));
        severeLayout.setOnClickListener(v -> showToneSelection(PrefKeys.ALARM_TONE_SEVERE));
        onAlarmToneUpdated();
        return view;
    }

    /**
     * The selection screen is added above this one in the same container, under the tag the
     * settings activity's back handling removes first.
     */
    private void showToneSelection(String toneKey) {
        setRowsEnabled(false);
        AlarmSelectionScreen selectionScreen = new AlarmSelectionScreen();
        selectionScreen.configure(this, toneKey);
        FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.right_to_left, 0);
        transaction.add(R.id.main_layout_notification, selectionScreen, "ALARM_SELECTION_SCREEN").commit();
    }

    private void setRowsEnabled(boolean enabled) {
        mildLayout.setEnabled(enabled);
        moderateLayout.setEnabled(enabled);
        severeLayout.setEnabled(enabled);
    }

    @Override
    public void onAlarmToneUpdated() {
        if (mildToneName != null) {
            mildToneName.setText(getToneName(PrefKeys.ALARM_TONE_MILD));
            moderateToneName.setText(getToneName(PrefKeys.ALARM_TONE_MODERATE));
            severeToneName.setText(getToneName(PrefKeys.ALARM_TONE_SEVERE));
        }
    }

    @Override
    public void onAlarmSelectionClosed() {
        if (mildLayout != null) {
            setRowsEnabled(true);
        }
    }

    /**
     * The file name of the level's tone without folder and extension, for example "Carbon" for
     * "Alarms/Carbon.ogg". A level without its own tone uses the main alarm tone.
     */
    private String getToneName(String toneKey) {
        SharedPreferences preferences = requireContext().getSharedPreferences("Sensairyprefrences", Context.MODE_PRIVATE);
        String path = preferences.getString(toneKey, preferences.getString(PrefKeys.ALARM_TONE, null));
        if (path == null) {
            return getString(R.string.default_alarm_tone);
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        int extension = name.lastIndexOf('.');
        return extension > 0 ? name.substring(0, extension) : name;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (settingsScreen != null && settingsScreen.mAdvanceAlarmToneOptions != null) {
            settingsScreen.mAdvanceAlarmToneOptions.setEnabled(true);
        }
    }
}
