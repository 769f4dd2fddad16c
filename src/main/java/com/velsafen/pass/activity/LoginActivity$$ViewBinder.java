/*
 * Connects LoginActivity's bound fields to views found in the source by id, and sends taps on the
 * login button to setLogin. bind looks up each view with findRequiredView, casts it to the field's
 * type and stores it in the target. unbind sets the same seven fields back to null.
 */
package com.velsafen.pass.activity;

import android.support.percent.PercentRelativeLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.velsafen.pass.R;
import com.velsafen.pass.customview.PercentLinearLayout;

public class LoginActivity$$ViewBinder<T extends LoginActivity>
    implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required, so a missing id makes the finder fail with the quoted description.
   * The layout must therefore contain all seven ids.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.id_text_login_password, "field 'mEtPwd'");
    target.mEtPwd = finder.castView(view, R.id.id_text_login_password, "field 'mEtPwd'");
    view = finder.findRequiredView(source, R.id.id_text_login_hint, "field 'redHint'");
    target.redHint = finder.castView(view, R.id.id_text_login_hint, "field 'redHint'");
    view = finder.findRequiredView(source, R.id.id_text_login_icon, "field 'icon'");
    target.icon = finder.castView(view, R.id.id_text_login_icon, "field 'icon'");
    view = finder.findRequiredView(source, R.id.id_text_login_dialog, "field 'dialog'");
    target.dialog = finder.castView(view, R.id.id_text_login_dialog, "field 'dialog'");
    view = finder.findRequiredView(source, R.id.id_text_login_layout, "field 'layout'");
    target.layout = finder.castView(view, R.id.id_text_login_layout, "field 'layout'");
    // The login button's view fills mLogin and also gets a debouncing listener, so a second tap
    // that arrives before the first has been handled is dropped.
    view = finder.findRequiredView(source, R.id.id_text_login_button, "field 'mLogin' and method 'setLogin'");
    target.mLogin = finder.castView(view, R.id.id_text_login_button, "field 'mLogin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.setLogin(
        );
      }
    });
    view = finder.findRequiredView(source, R.id.register_first_input, "field 'register_first_input'");
    target.register_first_input = finder.castView(view, R.id.register_first_input, "field 'register_first_input'");
  }

  /**
   * Only the fields are cleared; the click listener set in bind stays on the button view.
   */
  @Override public void unbind(T target) {
    target.mEtPwd = null;
    target.redHint = null;
    target.icon = null;
    target.dialog = null;
    target.layout = null;
    target.mLogin = null;
    target.register_first_input = null;
  }
}
