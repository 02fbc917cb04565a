/*
 * Connects CloudSyncActivity to its layout: the constructor looks up each required view by id,
 * stores it in the activity's package-visible fields, attaches a click listener object to the four
 * tappable views, and reads colors, drawables and strings from the source view's context. Views
 * that carry listeners are also kept in this object's own fields so unbind can detach them, and
 * unbind clears the target reference so a second call fails.
 */
package com.prilaria.pdf.scanner.office.lens.view.activity;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prilaria.pdf.scanner.office.lens.R;
import com.suke.widget.SwitchButton;

/**
 * Binds views, click listeners, colors, drawables and strings onto CloudSyncActivity; unbind undoes
 * the view part.
 */
public class CloudSyncActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a repeated unbind is detected.
   */
  private CloudSyncActivity target;

  private View wifiOnlyView;

  /**
   * Kept only so unbind can remove the listener; the back and cloud-type views have no field on
   * the activity.
   */
  private View backView;

  private View syncNowView;

  private View cloudTypeView;

  @UiThread
  public CloudSyncActivity_ViewBinding(final CloudSyncActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with the quoted description if the id is absent or the view has
    // another type, so a layout change shows up at bind time.
    target.cloudType = Utils.findRequiredViewAsType(source, R.id.tv_cloud_type, "field 'cloudType'", TextView.class);
    target.switchWifi = Utils.findRequiredViewAsType(source, R.id.swt_wifi_only, "field 'switchWifi'", SwitchButton.class);
    // The same view becomes the activity's btnWifiOnly and this binding's wifiOnlyView, and its
    // description names onWifiChanged as the click handler.
    view = Utils.findRequiredView(source, R.id.rl_wifi_only, "field 'btnWifiOnly' and method 'onWifiChanged'");
    target.btnWifiOnly = view;
    wifiOnlyView = view;
    view.setOnClickListener(new CloudSyncWifiClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.rl_sync_now, "field 'btnSync' and method 'onSyncClicked'");
    target.btnSync = view;
    syncNowView = view;
    view.setOnClickListener(new CloudSyncSyncClickListener(this, target));
    target.imageSync = Utils.findRequiredViewAsType(source, R.id.iv_backup_sync, "field 'imageSync'", ImageView.class);
    target.imageWifi = Utils.findRequiredViewAsType(source, R.id.iv_wifi_only, "field 'imageWifi'", ImageView.class);
    target.textSync = Utils.findRequiredViewAsType(source, R.id.text_sync, "field 'textSync'", TextView.class);
    target.textWifi = Utils.findRequiredViewAsType(source, R.id.text_wifi, "field 'textWifi'", TextView.class);
    target.stateSync = Utils.findRequiredViewAsType(source, R.id.text_sync_state, "field 'stateSync'", TextView.class);
    target.progressSync = Utils.findRequiredViewAsType(source, R.id.progress_sync, "field 'progressSync'", ProgressBar.class);
    // The back button is looked up only to attach a listener and is not stored on the activity.
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onBackPressed'");
    backView = view;
    view.setOnClickListener(new CloudSyncBackClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.rl_cloud_type, "method 'onCloudStorageClicked'");
    cloudTypeView = view;
    view.setOnClickListener(new CloudSyncStorageClickListener(this, target));

    // Colors, drawables and strings are read once here from the layout view's context; unbind
    // leaves these fields set.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.colorDisabled = ContextCompat.getColor(context, R.color.syncTextDisabled);
    target.colorEnabled = ContextCompat.getColor(context, R.color.syncTextEnabled);
    target.icEnabled = ContextCompat.getDrawable(context, R.drawable.icon_sync);
    target.icDisabled = ContextCompat.getDrawable(context, R.drawable.icon_sync_off);
    target.syncIdle = res.getString(R.string.synchronize);
    target.syncedSuccess = res.getString(R.string.sync_state_synced);
    target.syncedNot = res.getString(R.string.sync_state_not_synced);
    target.syncRunning = res.getString(R.string.synchronization);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is read into a local and cleared before any other work, so a repeated call hits
    // the exception instead of touching the views twice.
    CloudSyncActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cloudType = null;
    target.switchWifi = null;
    target.btnWifiOnly = null;
    target.btnSync = null;
    target.imageSync = null;
    target.imageWifi = null;
    target.textSync = null;
    target.textWifi = null;
    target.stateSync = null;
    target.progressSync = null;

    // Listeners are removed so the views no longer refer to the listener objects built with this
    // binding and the activity.
    wifiOnlyView.setOnClickListener(null);
    wifiOnlyView = null;
    syncNowView.setOnClickListener(null);
    syncNowView = null;
    backView.setOnClickListener(null);
    backView = null;
    cloudTypeView.setOnClickListener(null);
    cloudTypeView = null;
  }
}
