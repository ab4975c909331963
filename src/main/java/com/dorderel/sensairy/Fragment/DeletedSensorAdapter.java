package com.dorderel.sensairy.Fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorderel.sensairy.PairSetup_Edit.SetupPairingScreen;
import com.dorderel.sensairy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * List of recently deleted sensors in the unpair dialog of the pairing screen. Tapping a sensor
 * puts it back on the tire the dialog was opened for.
 */
public class DeletedSensorAdapter extends BaseAdapter {

    private final SetupPairingScreen setupScreen;
    private final int tireId;
    private List<String> sensorIds;

    public DeletedSensorAdapter(SetupPairingScreen setupScreen, List<String> sensorIds, int tireId) {
        this.setupScreen = setupScreen;
        this.sensorIds = sensorIds != null ? sensorIds : new ArrayList<String>();
        this.tireId = tireId;
    }

    public void setSensorIds(List<String> sensorIds) {
        this.sensorIds = sensorIds != null ? sensorIds : new ArrayList<String>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return sensorIds.size();
    }

    @Override
    public String getItem(int position) {
        return sensorIds.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.deleted_sensor_item, parent, false);
        }
        final String sensorId = sensorIds.get(position);
        // Ids are stored with colons and shown without them, as on the pairing rows.
        ((TextView) view.findViewById(R.id.deleted_sensor_id)).setText(sensorId.replace(":", ""));
        view.setOnClickListener(v -> setupScreen.updateTireSensor(sensorId, tireId));
        return view;
    }
}
