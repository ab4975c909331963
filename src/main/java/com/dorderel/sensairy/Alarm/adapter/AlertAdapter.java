/*
 * Binds a list of AlarmItem objects to inflated alarm rows, reusing the recycled view when one is
 * passed in. Each row shows the message and display time. It colours an indicator view by
 * comparing the item's level with SensairyApplication's level constants.
 */
package com.dorderel.sensairy.Alarm.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorderel.sensairy.Alarm.model.AlarmItem;
import com.dorderel.sensairy.Common.SensairyApplication;
import com.dorderel.sensairy.R;

import java.util.List;

/**
 * Rows of the alarm screen: the alert message, its display time and a colour bar for the alert
 * level (mild, moderate, high; no bar for alerts without a graded level).
 */
public class AlertAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<AlarmItem> alerts;

    public AlertAdapter(Context context, List<AlarmItem> alerts) {
        this.inflater = LayoutInflater.from(context);
        this.alerts = alerts;
    }

    @Override
    public int getCount() {
        return alerts.size();
    }

    @Override
    public AlarmItem getItem(int position) {
        return alerts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are positions, so an item's id changes when the list is reordered or shortened.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.alarm_list_item, parent, false);
        }
        AlarmItem alert = alerts.get(position);
        ((TextView) view.findViewById(R.id.alert_message_text)).setText(alert.getMessage());
        ((TextView) view.findViewById(R.id.alert_time_text)).setText(alert.getDisplayTime());
        view.findViewById(R.id.alert_level_indicator).setBackgroundColor(levelColor(alert.getAlertLevel()));
        return view;
    }

    /**
     * Levels are checked from high down; any level matching none of the three gives
     * Color.TRANSPARENT, so a recycled row never keeps an earlier row's colour.
     */
    private static int levelColor(int level) {
        if (level == SensairyApplication.levelHigh) {
            return Color.parseColor("#E74C3C");
        } else if (level == SensairyApplication.levelModerate) {
            return Color.parseColor("#FF731A");
        } else if (level == SensairyApplication.levelMild) {
            return Color.parseColor("#F1C40F");
        }
        return Color.TRANSPARENT;
    }
}
