/*
 * Lists alarm tones for an AlarmSelectionScreen, one row for each entry in toneFiles, with a name
 * from the alarm_tons string array and the matching duration. Tapping a row selects it, plays that
 * file from the screen's alarm folder through the adapter's MediaPlayer, and saves its path to
 * shared preferences under the key for the adapter's alarm type. The tap may also start a vehicle
 * data sync. selectedIndex decides which row is checked and highlighted. stopPlayback can be
 * called from outside to end playback and release the player.
 */
package com.dorderel.sensairy.Adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorderel.sensairy.Common.SensairyApplication;
import com.dorderel.sensairy.Fragment.AlarmSelectionScreen;
import com.dorderel.sensairy.R;
import com.dorderel.sensairy.config.ConfigSaveMode;
import com.dorderel.sensairy.config.PrefKeys;
import com.dorderel.sensairy.units.UnitConverter;

import java.io.IOException;

public class CustomToneAdapter extends BaseAdapter {
    private String logTag = getClass().getName().toString();

    private AlarmSelectionScreen screen;
    private LayoutInflater inflater;

    /**
     * Read with the same position as toneFiles, so this resource array needs at least as many
     * entries as toneFiles.
     */
    private String[] toneNames; // read from resources
    private String[] toneFiles;
    /**
     * Parallel to toneFiles and indexed the same way.
     */
    private String[] durations;

    private String alarmType;
    /**
     * -1 means no row is selected. Any value outside 0..count-1 leaves every row unchecked.
     */
    private int selectedIndex = -1;
    private boolean selectionEnabled = true;
    /**
     * Shared by all rows, and holds only the holder of the row bound last.
     */
    private ViewHolder holder;
    private  MediaPlayer mediaPlayer;

    class ViewHolder {
        @BindView(R.id.custom_tone_name)
        TextView mToneNameText;
        @BindView(R.id.duration_text)
        TextView mDurationText;
        @BindView(R.id.check_box_custom)
        CheckBox mSelectedCustomTone;
        @BindView(R.id.system_alrem_layout)
        RelativeLayout mCheckBoxLayout;
        @BindView(R.id.check_box_layout)
        RelativeLayout mCheckBoxCustomLayout;
        @BindView(R.id.main_layout)
        RelativeLayout mMainLayout;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    public CustomToneAdapter(AlarmSelectionScreen screen, String[] toneFiles, String[] durations, int selectedIndex, String alarmType) {
        super();
        this.screen = screen;
        this.toneFiles = toneFiles;
        this.durations = durations;
        this.selectedIndex = selectedIndex;
        this.alarmType = alarmType;

        this.inflater = (LayoutInflater) this.screen.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        toneNames = this.screen.getResources().getStringArray(R.array.alarm_tons);
        Log.e(logTag, "[Alarm type]" + alarmType);


    }

    @Override
    public int getCount() {
        // The row count comes from toneFiles alone. If toneNames or durations is shorter, getView
        // throws ArrayIndexOutOfBoundsException at the first position past its end.
        return toneFiles.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // A recycled row carries its holder in its tag, so its views are not looked up again.
        if (view != null) {
            holder = (ViewHolder) view.getTag();
        } else {
            view = inflater.inflate(R.layout.csutom_tone_items, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }

        // replaceAll reads ".ogg" as a regular expression, so the dot matches any character. For
        // example, "Chime.ogg " becomes "Chime".
        holder.mToneNameText.setText(toneNames[position].replaceAll(".ogg", "").trim());
        holder.mDurationText.setText(durations[position]);
        // Each bind attaches new listeners for the current position, so a recycled row reports the
        // tone it now shows.
        holder.mMainLayout.setOnClickListener(new ToneClickListener(position));
        holder.mCheckBoxCustomLayout.setOnClickListener(new ToneClickListener(position));

        if (selectedIndex == position) {
            holder.mSelectedCustomTone.setChecked(true);
            holder.mMainLayout.setBackgroundResource(R.color.list_item_selected);
        } else {
            holder.mSelectedCustomTone.setChecked(false);
            holder.mMainLayout.setBackgroundResource(R.color.color_bg_new);
        }
        return view;
    }

    private class ToneClickListener implements View.OnClickListener {
        int position;

        public ToneClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // playTone replaces the player, so the listeners below are set on the new instance
            // created for this tap.
            selectedIndex = this.position;
            playTone(selectedIndex);

            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    Log.d(logTag, " onCompletion called ");
                    mp.stop();
                    mp.reset();
                }
            });
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    Log.d(logTag, " onPrepared called ");
                    mp.start();


                }
            });

            // Rebinding all rows moves the check mark and highlight to the tapped row.
            notifyDataSetChanged();
        }
    }

    /**
     * Does nothing before the first tone has played. Otherwise the player is reset and released.
     */
    public void stopPlayback() {
        if (mediaPlayer == null)
            return;

        if (mediaPlayer.isPlaying()) {

            mediaPlayer.stop();
            mediaPlayer.reset();
            Log.d(logTag, " Playing stoped ");
        } else {
            Log.d(logTag, " Reset media player if not playing");
            mediaPlayer.reset();
        }
        // A released player can't be reused, so the field is cleared and playTone builds a fresh
        // one.
        mediaPlayer.release();
        mediaPlayer = null;
    }

    /**
     * The current tone is stopped and reset first because setDataSource needs an idle player. One
     * player is created for each tone and released when playback is stopped.
     */
    private void playTone(int position)  {
        // stopPlayback leaves the field null whenever it held a player, so the check below always
        // creates a new one.
        stopPlayback();
        if (mediaPlayer == null)
            mediaPlayer = new MediaPlayer();

        Log.d(logTag, " play song at " + toneFiles[position]);
        // The asset path is the screen's alarmFolder plus the file name. For example, folder
        // "alarms" with "beep.ogg" gives "alarms/beep.ogg".
        String fileToPlay = screen.alarmFolder + "/" + toneFiles[position];
        AssetFileDescriptor assetFileDescriptor = UnitConverter.getInstance(screen.getContext()).openAsset(fileToPlay);
        // The path is saved before the data source is set, so the choice is kept even if loading
        // the file fails.
        savePathToPreferences(fileToPlay);

        try {
            mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
            // The descriptor is closed after setDataSource has taken it, and before the
            // synchronous prepare.
            assetFileDescriptor.close();
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Every tone choice starts a vehicle data sync unless the sync mode is
        // SAVE_ONLY_INITIAL_VEHICLE_CONFIGURATION.
        if(SensairyApplication.syncMode!= ConfigSaveMode.SAVE_ONLY_INITIAL_VEHICLE_CONFIGURATION)
            ( (SensairyApplication) screen.getContext().getApplicationContext()).syncVehicleData();

    }

    private void savePathToPreferences(String fileToPlay) {
        SharedPreferences Sensairypref = screen.getActivity().getSharedPreferences("Sensairyprefrences", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = Sensairypref.edit();
        Log.e(logTag, "upDateAlarmPathInSharedPreference " + alarmType);
        // compareTo returns 0 only for equal strings. The general alarm tone writes one path to
        // four keys, setting the mild, moderate and severe tones too. Any other type writes only
        // its own key.
        if (alarmType.compareTo(PrefKeys.ALARM_TONE) == 0) {
            prefEditor.putString(PrefKeys.ALARM_TONE, fileToPlay);
            prefEditor.putString(PrefKeys.ALARM_TONE_MILD, fileToPlay);
            prefEditor.putString(PrefKeys.ALARM_TONE_MODERATE, fileToPlay);
            prefEditor.putString(PrefKeys.ALARM_TONE_SEVERE, fileToPlay);

        } else {
            prefEditor.putString(alarmType, fileToPlay);
        }
        // commit writes the preferences synchronously on the calling thread.
        prefEditor.commit();
    }

}
