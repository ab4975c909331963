/*
 * Feeds a RecyclerView with one row per TireInfoPojo in the list handed over by TireInfoScreen.
 * onCreateViewHolder inflates tire_info_item_layout into a RecyclerViewHolder, which looks up the
 * row's views once. onBindViewHolder writes the tire name into that holder and attaches a click
 * listener to the row's main layout. A click on any row calls back into the owning screen's
 * displayWarningMessage.
 */
package com.dorderel.sensairy.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorderel.sensairy.Activities.TireInfoScreen;
import com.dorderel.sensairy.R;
import com.dorderel.sensairy.ViewModel.TireInfoPojo;

import java.util.ArrayList;

public class WearTireInfoAdapter extends RecyclerView.Adapter {
    String TAG=getClass().getName().toString();
    ArrayList<TireInfoPojo> tireInfoPojoList;
    TireInfoScreen mContext;
    int selectedPosition;
    /**
     * The list is kept by reference rather than copied, so the row count follows later changes to
     * it once the adapter is notified; the list must not be null because getItemCount reads its
     * size.
     */
    public WearTireInfoAdapter(TireInfoScreen mContext, ArrayList<TireInfoPojo> tireInfoPojoList, int selectedPosition) {
        this.mContext=mContext;
        this.tireInfoPojoList=tireInfoPojoList;
        this.selectedPosition=selectedPosition;

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false gives the row the parent's layout params without
        // adding it, since RecyclerView attaches the row itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.tire_info_item_layout, parent, false);
        return new WearTireInfoAdapter.RecyclerViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return tireInfoPojoList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only RecyclerViewHolder instances,
        // whatever the view type.
        RecyclerViewHolder row = (RecyclerViewHolder) holder;
        row.tire_name.setText(tireInfoPojoList.get(position).getTireName());
        // A new listener is set on every bind, so a recycled row never keeps the listener from the
        // position it showed before.
        row.main_Layout.setOnClickListener(new pressureDescriptionClick(position));
    }

    ///------------click listener -----------
    private class pressureDescriptionClick implements View.OnClickListener{

        int position;
        public pressureDescriptionClick(int position) {
            this.position=position;
        }

        @Override
        public void onClick(View view) {
            mContext.displayWarningMessage();
        }

    }


    //-----recycler views-----------
    public static class RecyclerViewHolder extends RecyclerView.ViewHolder {
        TextView tire_name, pressure_unit, tire_pressure, tire_temperature, temperature_unit;
        RelativeLayout main_Layout;

        /**
         * Each view is found once per holder here, so binding does not repeat the lookups while
         * scrolling.
         */
        public RecyclerViewHolder(View v) {
            super(v);
            main_Layout=v.findViewById(R.id.main_Layout);
            tire_name = v.findViewById(R.id.tire_name);
            tire_pressure =  v.findViewById(R.id.tire_pressure_value);
            tire_temperature = v.findViewById(R.id.tire_temperature_value);
            pressure_unit = v.findViewById(R.id.tire_pressure_unit);
            temperature_unit =  v.findViewById(R.id.tire_temperature_unit);
        }
    }
}
