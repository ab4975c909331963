/*
 * Binds the eight views of UserGuideViewForTablet by id and clears them on unbind. Every lookup is
 * required, so a missing id or a view of another type throws with the field named in the
 * description. unbind() nulls all eight fields and throws if the binding was already cleared. No
 * listeners are set here, so there is nothing to detach.
 */
package com.dorderel.sensairy.Fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorderel.sensairy.R;

public class UserGuideViewForTablet_ViewBinding implements Unbinder {
  private UserGuideViewForTablet target;

  public UserGuideViewForTablet_ViewBinding(UserGuideViewForTablet target, View source) {
    this.target = target;

    // Only view fields are touched; the fragment's string arrays, thumbnails, video ids and
    // position are left alone and survive unbind().
    target.mTitleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'mTitleLayout'", LinearLayout.class);
    target.mScreenTitle = Utils.findRequiredViewAsType(source, R.id.screen_title, "field 'mScreenTitle'", TextView.class);
    target.mThumbnailLayout = Utils.findRequiredViewAsType(source, R.id.layout_thumbnail, "field 'mThumbnailLayout'", RelativeLayout.class);
    target.mThumbnailImage = Utils.findRequiredViewAsType(source, R.id.thumbnail_image, "field 'mThumbnailImage'", ImageView.class);
    target.mPlayButton = Utils.findRequiredViewAsType(source, R.id.play_button, "field 'mPlayButton'", ImageView.class);
    target.mVideoHeading = Utils.findRequiredViewAsType(source, R.id.video_title, "field 'mVideoHeading'", TextView.class);
    target.mVideoDescription = Utils.findRequiredViewAsType(source, R.id.video_description, "field 'mVideoDescription'", TextView.class);
    target.mVideoTiming = Utils.findRequiredViewAsType(source, R.id.video_timing, "field 'mVideoTiming'", TextView.class);
  }

  @Override
  public void unbind() {
    UserGuideViewForTablet target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleLayout = null;
    target.mScreenTitle = null;
    target.mThumbnailLayout = null;
    target.mThumbnailImage = null;
    target.mPlayButton = null;
    target.mVideoHeading = null;
    target.mVideoDescription = null;
    target.mVideoTiming = null;
  }
}
