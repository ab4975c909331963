/*
 * Binds five views of the user guide layout into UserGuideFragment's fields and clears them again
 * on unbind. Every lookup is required, so a missing id or a wrong view type throws
 * IllegalStateException during construction. No listeners are attached, so unbind only nulls the
 * fields.
 */
package com.dorderel.sensairy.NavigationDrawer.Info;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorderel.sensairy.R;

public class UserGuideFragment_ViewBinding implements Unbinder {
    private UserGuideFragment target;

    public UserGuideFragment_ViewBinding(UserGuideFragment target, View source) {
        this.target = target;

        target.youtubeLink = Utils.findRequiredViewAsType(source, R.id.youtube_link, "field 'youtubeLink'", TextView.class);
        target.youtubeChannelLink = Utils.findRequiredViewAsType(source, R.id.web_link, "field 'youtubeChannelLink'", RelativeLayout.class);
        // The fragment overwrites this field right after binding with its own lookup of the same
        // id.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'toolbar'", LinearLayout.class);
        target.mUserguideListTablet = Utils.findRequiredViewAsType(source, R.id.userguide_pdf_list_tablet, "field 'mUserguideListTablet'", RecyclerView.class);
        target.mUserguideListMobile = Utils.findRequiredViewAsType(source, R.id.userguide_pdf_list, "field 'mUserguideListMobile'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        UserGuideFragment target = this.target;
        // target is cleared first, so a second unbind throws instead of repeating the work.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.youtubeLink = null;
        target.youtubeChannelLink = null;
        target.toolbar = null;
        target.mUserguideListTablet = null;
        target.mUserguideListMobile = null;
    }
}
