/*
 * Binds a list of SensorSetting objects to inflated list rows, reusing the recycled view when one
 * is passed in. The list is kept as the reference the caller gave, so later changes to it show
 * after the caller notifies the adapter. Each row's id comes from its setting's tire id rather
 * than its position.
 */
package com.dorderel.sensairy.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorderel.sensairy.R;
import com.dorderel.sensairy.model.sensor.SensorSetting;

import java.util.List;

/**
 * Read-only rows of the sensor mapping screen: tire order, tire name and the id
 * of the sensor paired to it, without colons.
 */
public class SensorSettingsAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<SensorSetting> sensorSettings;

    public SensorSettingsAdapter(Context context, List<SensorSetting> sensorSettings) {
        this.inflater = LayoutInflater.from(context);
        this.sensorSettings = sensorSettings;
    }

    @Override
    public int getCount() {
        return sensorSettings.size();
    }

    @Override
    public SensorSetting getItem(int position) {
        return sensorSettings.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the tire id, not the position, so two settings with the same tire id report
        // the same item id.
        return sensorSettings.get(position).getTireId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.sensor_settings_item, parent, false);
        }
        SensorSetting setting = sensorSettings.get(position);
        ((TextView) view.findViewById(R.id.sensor_tire_order)).setText(String.valueOf(setting.getTireOrder()));
        ((TextView) view.findViewById(R.id.sensor_tire_name)).setText(setting.getTireName());
        // A null sensor id shows as empty text; otherwise every colon is dropped, so "AA:BB:CC"
        // shows as "AABBCC".
        String sensorId = setting.getSensorId();
        ((TextView) view.findViewById(R.id.sensor_id_text)).setText(sensorId != null ? sensorId.replace(":", "") : "");
        return view;
    }
}
