/*
 * Connects EditPasswordActivity's annotated fields and handlers to the views of its layout. bind
 * looks up each view by id, casts it into the matching field on the target, and attaches a click
 * or text-change listener that calls back into the target for views that have a handler. unbind
 * clears the same ten fields. bind must run after the layout is set, because every lookup is
 * required and the target's handlers read these fields.
 */
package com.velsafen.pass.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.velsafen.pass.R;

// Generated code from Butter Knife. Do not modify!
public class EditPasswordActivity$$ViewBinder<T extends com.velsafen.pass.activity.EditPasswordActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup goes through findRequiredView, so a view missing from the layout makes binding
   * fail at once, with the quoted field and method names in the message, instead of leaving a null
   * field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.id_select_icon, "field 'mIcon' and method 'selectIcon'");
    target.mIcon = finder.castView(view, R.id.id_select_icon, "field 'mIcon'");
    // The debouncing listener is Butter Knife's guard against repeated taps being handled back to
    // back. The clicked view passed in is ignored, and only selectIcon on the target runs.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.selectIcon();
      }
    });
    view = finder.findRequiredView(source, R.id.id_add_pw_input_name, "field 'appName'");
    target.appName = finder.castView(view, R.id.id_add_pw_input_name, "field 'appName'");
    view = finder.findRequiredView(source, R.id.id_add_pw_input_remark, "field 'mRemark' and method 'remarkDatas'");
    target.mRemark = finder.castView(view, R.id.id_add_pw_input_remark, "field 'mRemark'");
    ((android.widget.TextView) view).addTextChangedListener(new android.text.TextWatcher() {
      // Only onTextChanged forwards to the target, so remarkDatas runs on every edit, including
      // text set from code.
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.remarkDatas();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(android.text.Editable s) {
      }
    });
    view = finder.findRequiredView(source, R.id.id_add_pw_input_id, "field 'mUsername'");
    target.mUsername = finder.castView(view, R.id.id_add_pw_input_id, "field 'mUsername'");
    view = finder.findRequiredView(source, R.id.id_add_pw_input_password, "field 'mPassword' and method 'passwordStronge'");
    target.mPassword = finder.castView(view, R.id.id_add_pw_input_password, "field 'mPassword'");
    ((android.widget.TextView) view).addTextChangedListener(new android.text.TextWatcher() {
      // passwordStronge is likewise called on every change of the password text, which includes
      // setText calls made by the activity itself.
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.passwordStronge();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(android.text.Editable s) {
      }
    });
    view = finder.findRequiredView(source, R.id.id_add_pw_input_url, "field 'mUrl'");
    target.mUrl = finder.castView(view, R.id.id_add_pw_input_url, "field 'mUrl'");
    view = finder.findRequiredView(source, R.id.id_add_pw_StrongePw, "field 'toStrongePw' and method 'toStrongePw'");
    target.toStrongePw = finder.castView(view, R.id.id_add_pw_StrongePw, "field 'toStrongePw'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.toStrongePw();
      }
    });
    view = finder.findRequiredView(source, R.id.id_add_pw_input_remark_data, "field 'remarkData'");
    target.remarkData = finder.castView(view, R.id.id_add_pw_input_remark_data, "field 'remarkData'");
    view = finder.findRequiredView(source, R.id.id_look_delect, "field 'mDelect' and method 'delectData'");
    target.mDelect = finder.castView(view, R.id.id_look_delect, "field 'mDelect'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.delectData();
      }
    });
    view = finder.findRequiredView(source, R.id.id_edit_collect, "field 'mCollect' and method 'setCollect'");
    target.mCollect = finder.castView(view, R.id.id_edit_collect, "field 'mCollect'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.setCollect();
      }
    });
  }

  /**
   * Only the fields are cleared; the listeners added in bind stay attached to the views and still
   * hold the target.
   */
  @Override public void unbind(T target) {
    target.mIcon = null;
    target.appName = null;
    target.mRemark = null;
    target.mUsername = null;
    target.mPassword = null;
    target.mUrl = null;
    target.toStrongePw = null;
    target.remarkData = null;
    target.mDelect = null;
    target.mCollect = null;
  }
}
