/*
 * Connects CheckTextPwdActivity's hint text, password field and confirm button to views found by
 * their resource ids. findRequiredView fails when a view is absent. Clicks on the button reach
 * confirm through a DebouncingOnClickListener. unbind clears the two fields but leaves the click
 * listener on the button.
 */
package com.velsafen.pass.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.velsafen.pass.R;

public class CheckTextPwdActivity$$ViewBinder<T extends CheckTextPwdActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The third argument names the target member and is used only to describe a failed lookup.
    view = finder.findRequiredView(source, R.id.id_setting_gesture_text_login_hint, "field 'redHint'");
    target.redHint = finder.castView(view, R.id.id_setting_gesture_text_login_hint, "field 'redHint'");
    view = finder.findRequiredView(source, R.id.id_setting_gesture_text_login_password, "field 'ePassword'");
    target.ePassword = finder.castView(view, R.id.id_setting_gesture_text_login_password, "field 'ePassword'");
    view = finder.findRequiredView(source, R.id.id_setting_gesture_text_login_button, "method 'confirm'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.confirm();
      }
    });
  }

  @Override public void unbind(T target) {
    target.redHint = null;
    target.ePassword = null;
  }
}
