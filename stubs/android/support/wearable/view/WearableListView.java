// Stand-in for android.support.wearable.view.WearableListView (com.google.android.support:wearable,
// not served; a pre-AndroidX type). Only its nested ViewHolder and OnCenterProximityListener are used,
// by AndroidX RecyclerView adapters, so the stand-in is an AndroidX RecyclerView.
package android.support.wearable.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class WearableListView extends RecyclerView {

    public WearableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnCenterProximityListener {
        void onCenterPosition(boolean animate);

        void onNonCenterPosition(boolean animate);
    }
}
