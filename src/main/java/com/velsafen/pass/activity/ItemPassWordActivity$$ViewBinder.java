/*
 * Wires the six detail views of the password-viewing screen into ItemPassWordActivity's fields,
 * and clears them again. bind looks up each view by resource id in the given source and casts it
 * to the field's declared type. unbind nulls the same six fields so the activity's views are not
 * held after teardown.
 */
package com.velsafen.pass.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.velsafen.pass.R;

public class ItemPassWordActivity$$ViewBinder<T extends com.velsafen.pass.activity.ItemPassWordActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so a layout that lacks any of these ids fails during binding
    // instead of leaving a null field.
    view = finder.findRequiredView(source, R.id.id_look_pw_icon, "field 'mIcon'");
    target.mIcon = finder.castView(view, R.id.id_look_pw_icon, "field 'mIcon'");
    view = finder.findRequiredView(source, R.id.id_look_pw_remark, "field 'mRemark'");
    target.mRemark = finder.castView(view, R.id.id_look_pw_remark, "field 'mRemark'");
    view = finder.findRequiredView(source, R.id.id_look_pw_title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.id_look_pw_title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.id_look_pw_url, "field 'mUrl'");
    target.mUrl = finder.castView(view, R.id.id_look_pw_url, "field 'mUrl'");
    view = finder.findRequiredView(source, R.id.id_look_pw_username, "field 'mUserName'");
    target.mUserName = finder.castView(view, R.id.id_look_pw_username, "field 'mUserName'");
    view = finder.findRequiredView(source, R.id.id_look_pw_password, "field 'mPassword'");
    target.mPassword = finder.castView(view, R.id.id_look_pw_password, "field 'mPassword'");
  }

  @Override public void unbind(T target) {
    target.mIcon = null;
    target.mRemark = null;
    target.mTitle = null;
    target.mUrl = null;
    target.mUserName = null;
    target.mPassword = null;
  }
}
