/*
 * Binds each FAQFragment view field by looking up its layout id in the inflated source view and
 * casting it to the field's widget type; ButterKnife's required lookup throws if an id is missing.
 * unbind nulls the same fields and detaches the target, so the binding can be released only once.
 */
package com.dorderel.sensairy.NavigationDrawer.Info;

import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorderel.sensairy.R;

public class FAQFragment_ViewBinding implements Unbinder {
    /**
     * Null after unbind, which is how a second unbind is detected.
     */
    private FAQFragment target;

    public FAQFragment_ViewBinding(FAQFragment target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.btn_back = Utils.findRequiredViewAsType(source, R.id.back_btn, "field 'btn_back'", ImageView.class);
        target.searchInvalidImage = Utils.findRequiredViewAsType(source, R.id.search_invalid, "field 'searchInvalidImage'", ImageView.class);
        target.screenName = Utils.findRequiredViewAsType(source, R.id.screen_name, "field 'screenName'", TextView.class);
        target.searchEditView = Utils.findRequiredViewAsType(source, R.id.layout_searchview, "field 'searchEditView'", EditText.class);
        target.search_list = Utils.findRequiredViewAsType(source, R.id.suggestion_list, "field 'search_list'", ListView.class);
        target.expandable_list = Utils.findRequiredViewAsType(source, R.id.list_expand, "field 'expandable_list'", ExpandableListView.class);
        target.invalidLayout = Utils.findRequiredViewAsType(source, R.id.invalid_layout, "field 'invalidLayout'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        FAQFragment target = this.target;
        // The target is cleared before the fields are, so a repeated call fails here instead of
        // touching the fragment again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.btn_back = null;
        target.searchInvalidImage = null;
        target.screenName = null;
        target.searchEditView = null;
        target.search_list = null;
        target.expandable_list = null;
        target.invalidLayout = null;
    }
}
