package com.dorderel.sensairy.Fragment;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dorderel.sensairy.R;

/**
 * Menu rows of the navigation drawer, from the drawer_menu_items array. Row 0 (dashboard) closes
 * the drawer and the last row logs out, both through the host's NavigationMenu.NavigationListener;
 * rows 1 to 6 go to the host's DrawerCallback with their position, which is the menu index
 * NavigationBarActivity.onMenuItemSelected expects. The context must be the drawer's activity.
 */
public class DrawerItemAdapter extends BaseAdapter {

    /**
     * Receives the position of the tapped menu row.
     */
    public interface DrawerCallback {
        void onMenuItemSelected(int position);
    }

    private final Context context;
    private final String[] items;
    private int selectedPosition = -1;

    public DrawerItemAdapter(Context context) {
        this.context = context;
        this.items = context.getResources().getStringArray(R.array.drawer_menu_items);
    }

    /**
     * Highlights one row; -1 highlights none.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public String getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.drawer_list_item, parent, false);
        }
        ((TextView) view.findViewById(R.id.drawer_item_title)).setText(items[position]);
        view.setBackgroundColor(position == selectedPosition
                ? ContextCompat.getColor(context, R.color.list_item_selected) : Color.TRANSPARENT);
        view.setOnClickListener(v -> onItemClicked(position));
        return view;
    }

    private void onItemClicked(int position) {
        if (position == 0) {
            ((NavigationMenu.NavigationListener) context).onCloseButtonPressed();
        } else if (position == items.length - 1) {
            ((NavigationMenu.NavigationListener) context).onLogoutRequested(null, null);
        } else {
            ((DrawerCallback) context).onMenuItemSelected(position);
        }
    }
}
