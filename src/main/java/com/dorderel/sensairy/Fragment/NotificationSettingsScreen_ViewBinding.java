/*
 * Wires NotificationSettingsScreen's views from an inflated layout and sends its widget events
 * back to it. The constructor looks up each required view by id and stores it in a field of the
 * target. For three switches and three clickable views it also keeps the view in a private field
 * and installs a listener that forwards to a target method. unbind() reverses this: it nulls the
 * target fields, detaches those six listeners and drops the kept views, and it may run only once
 * per binding.
 */
package com.dorderel.sensairy.Fragment;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorderel.sensairy.R;

public class NotificationSettingsScreen_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind(); a null value means this binding has already
   * been cleared.
   */
  private NotificationSettingsScreen target;

  /**
   * This field and the five below are kept only so unbind() can detach the listeners installed on
   * those views; each one mirrors a target field that unbind() also clears.
   */
  private View alarmSwitchView;

  private View floatNotificationSwitchView;

  private View notificationSwitchView;

  private View alarmOptionsView;

  private View advanceSettingsView;

  private View showCoachMarkView;

  public NotificationSettingsScreen_ViewBinding(final NotificationSettingsScreen target,
      View source) {
    this.target = target;

    // Reused for each lookup that also gets a listener, holding the raw View before it is cast for
    // the target field.
    View view;
    // Each lookup throws, quoting its description string, when the id is absent from the layout or
    // the view is not of the named class, so the layout must contain every one of these ids.
    target.mVehicleList = Utils.findRequiredViewAsType(source, R.id.vehicle_list_for_float, "field 'mVehicleList'", GridView.class);
    target.mToolbarLayout = Utils.findRequiredView(source, R.id.tool_bar, "field 'mToolbarLayout'");
    target.mCoachMarkView = Utils.findRequiredView(source, R.id.coach_mark_view, "field 'mCoachMarkView'");
    // The description names both the field and the handler because this one view serves both; a
    // check change on this switch passes the button and its new state straight to the matching
    // target method, and the next two switches work the same way.
    view = Utils.findRequiredView(source, R.id.alarm_switch, "field 'mAlarmSwitch' and method 'alarmStateChanged'");
    target.mAlarmSwitch = Utils.castView(view, R.id.alarm_switch, "field 'mAlarmSwitch'", Switch.class);
    alarmSwitchView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.alarmStateChanged(buttonView, isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.float_notification_switch, "field 'mFloatNotificationSwitch' and method 'floatNotificationStateChanged'");
    target.mFloatNotificationSwitch = Utils.castView(view, R.id.float_notification_switch, "field 'mFloatNotificationSwitch'", Switch.class);
    floatNotificationSwitchView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.floatNotificationStateChanged(buttonView, isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.notification_switch, "field 'mShowNotificationSwitch' and method 'notificationDisplayChanged'");
    target.mShowNotificationSwitch = Utils.castView(view, R.id.notification_switch, "field 'mShowNotificationSwitch'", Switch.class);
    notificationSwitchView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.notificationDisplayChanged(buttonView, isChecked);
      }
    });
    target.mFloatingOptionsLayout = Utils.findRequiredViewAsType(source, R.id.floating_options_layout, "field 'mFloatingOptionsLayout'", RelativeLayout.class);
    // The alarm options layout is bound as a RelativeLayout field and also acts as a click target.
    view = Utils.findRequiredView(source, R.id.alarm_options_layout, "field 'mAlarmOptionsLayout' and method 'displayAlarmSelectionScreen'");
    target.mAlarmOptionsLayout = Utils.castView(view, R.id.alarm_options_layout, "field 'mAlarmOptionsLayout'", RelativeLayout.class);
    alarmOptionsView = view;
    // Clicks go through DebouncingOnClickListener, which holds off repeated clicks until the
    // current one has been handled, so a quick double tap calls the target method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.displayAlarmSelectionScreen(clickedView);
      }
    });
    // Plain lookups with no listener; unbind() only has to null these fields.
    target.mFloatNotificationDescription = Utils.findRequiredViewAsType(source, R.id.description_3, "field 'mFloatNotificationDescription'", TextView.class);
    target.mAlarmNotificationDescription = Utils.findRequiredViewAsType(source, R.id.description_1, "field 'mAlarmNotificationDescription'", TextView.class);
    target.mSelectedAlarmToneText = Utils.findRequiredViewAsType(source, R.id.selected_alarm_text, "field 'mSelectedAlarmToneText'", TextView.class);
    target.mSelectedAlarmToneDurationText = Utils.findRequiredViewAsType(source, R.id.selected_alarm_duration_text, "field 'mSelectedAlarmToneDurationText'", TextView.class);
    // The advance-settings text and the show-me text are bound as TextView fields and, like the
    // alarm options layout, forward debounced clicks to their own handlers.
    view = Utils.findRequiredView(source, R.id.advance_settings_options, "field 'mAdvanceAlarmToneOptions' and method 'displayAdvanceAlarmToneOption'");
    target.mAdvanceAlarmToneOptions = Utils.castView(view, R.id.advance_settings_options, "field 'mAdvanceAlarmToneOptions'", TextView.class);
    advanceSettingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.displayAdvanceAlarmToneOption(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.show_me_text, "field 'mShowCoachMarkForFloatingWidget' and method 'displayFloatingCoachMark'");
    target.mShowCoachMarkForFloatingWidget = Utils.castView(view, R.id.show_me_text, "field 'mShowCoachMarkForFloatingWidget'", TextView.class);
    showCoachMarkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.displayFloatingCoachMark(clickedView);
      }
    });
    target.mMainScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_main, "field 'mMainScrollView'", ScrollView.class);
    target.mNotificationMainLayout = Utils.findRequiredViewAsType(source, R.id.notification_layout, "field 'mNotificationMainLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    NotificationSettingsScreen target = this.target;
    // A second call finds target already null and throws, so each binding can be unbound only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are released, so any later call trips the null check above.
    this.target = null;

    // Releasing the target's view references lets the view hierarchy be collected while the screen
    // object itself stays alive.
    target.mVehicleList = null;
    target.mToolbarLayout = null;
    target.mCoachMarkView = null;
    target.mAlarmSwitch = null;
    target.mFloatNotificationSwitch = null;
    target.mShowNotificationSwitch = null;
    target.mFloatingOptionsLayout = null;
    target.mAlarmOptionsLayout = null;
    target.mFloatNotificationDescription = null;
    target.mAlarmNotificationDescription = null;
    target.mSelectedAlarmToneText = null;
    target.mSelectedAlarmToneDurationText = null;
    target.mAdvanceAlarmToneOptions = null;
    target.mShowCoachMarkForFloatingWidget = null;
    target.mMainScrollView = null;
    target.mNotificationMainLayout = null;

    ((CompoundButton) alarmSwitchView).setOnCheckedChangeListener(null);
    alarmSwitchView = null;
    ((CompoundButton) floatNotificationSwitchView).setOnCheckedChangeListener(null);
    floatNotificationSwitchView = null;
    ((CompoundButton) notificationSwitchView).setOnCheckedChangeListener(null);
    notificationSwitchView = null;
    alarmOptionsView.setOnClickListener(null);
    alarmOptionsView = null;
    advanceSettingsView.setOnClickListener(null);
    advanceSettingsView = null;
    showCoachMarkView.setOnClickListener(null);
    showCoachMarkView = null;
  }
}
