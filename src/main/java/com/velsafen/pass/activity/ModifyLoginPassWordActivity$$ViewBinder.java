/*
 * Connects ModifyLoginPassWordActivity's fields and handlers to its layout. bind looks up each
 * view by id, fails through findRequiredView with the quoted description if the view is absent,
 * then casts the view and stores it on the target. The new-password and confirm-password fields
 * also get text watchers that call newPwTextChange and confirmPwTextChange on every edit. The
 * confirm button gets a click listener that calls modifyConfirm, and unbind clears the eight view
 * fields.
 */
package com.velsafen.pass.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.velsafen.pass.R;

public class ModifyLoginPassWordActivity$$ViewBinder<T extends com.velsafen.pass.activity.ModifyLoginPassWordActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.id_modify_login_pw_input_old_pw, "field 'oldPassword'");
    target.oldPassword = finder.castView(view, R.id.id_modify_login_pw_input_old_pw, "field 'oldPassword'");
    // The view is cast to TextView to attach the watcher, so this id must name a TextView or a
    // subclass such as EditText.
    view = finder.findRequiredView(source, R.id.id_modify_login_pw_input_new_pw, "field 'newPassword' and method 'newPwTextChange'");
    target.newPassword = finder.castView(view, R.id.id_modify_login_pw_input_new_pw, "field 'newPassword'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      // Fires on every change to the text, including changes made from code. Only onTextChanged
      // forwards to the activity; the other two callbacks do nothing.
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.newPwTextChange();
      }

      @Override
      public void afterTextChanged(Editable s) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }
    });
    view = finder.findRequiredView(source, R.id.id_modify_login_pw_input_confirm_pw, "field 'confirmPw' and method 'confirmPwTextChange'");
    target.confirmPw = finder.castView(view, R.id.id_modify_login_pw_input_confirm_pw, "field 'confirmPw'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.confirmPwTextChange();
      }

      @Override
      public void afterTextChanged(Editable s) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }
    });
    view = finder.findRequiredView(source, R.id.id_modify_login_pw_input_old_img, "field 'oldImg'");
    target.oldImg = finder.castView(view, R.id.id_modify_login_pw_input_old_img, "field 'oldImg'");
    view = finder.findRequiredView(source, R.id.id_modify_login_pw_input_new_img, "field 'newPassImg'");
    target.newPassImg = finder.castView(view, R.id.id_modify_login_pw_input_new_img, "field 'newPassImg'");
    view = finder.findRequiredView(source, R.id.id_modify_login_pw_input_confirm_img, "field 'againPassImg'");
    target.againPassImg = finder.castView(view, R.id.id_modify_login_pw_input_confirm_img, "field 'againPassImg'");
    view = finder.findRequiredView(source, R.id.id_modify_login_pw_layout, "field 'oldLayout'");
    target.oldLayout = finder.castView(view, R.id.id_modify_login_pw_layout, "field 'oldLayout'");
    view = finder.findRequiredView(source, R.id.id_modify_login_pw_img1, "field 'imgLine'");
    target.imgLine = finder.castView(view, R.id.id_modify_login_pw_img1, "field 'imgLine'");
    // The confirm button has no field: it is looked up only to attach the click handler, and
    // unbind clears nothing for it.
    view = finder.findRequiredView(source, R.id.id_modify_login_pw_input_confirm_button, "method 'modifyConfirm'");
    // ButterKnife's DebouncingOnClickListener drops clicks that follow too quickly after one it
    // has accepted, so rapid taps reach modifyConfirm once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.modifyConfirm();
      }
    });
  }

  /**
   * The watchers and the click listener stay attached to the views; only the field references are
   * dropped.
   */
  @Override public void unbind(T target) {
    target.oldPassword = null;
    target.newPassword = null;
    target.confirmPw = null;
    target.oldImg = null;
    target.newPassImg = null;
    target.againPassImg = null;
    target.oldLayout = null;
    target.imgLine = null;
  }
}
