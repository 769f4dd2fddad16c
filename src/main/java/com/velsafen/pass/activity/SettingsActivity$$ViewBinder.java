/*
 * Connects SettingsActivity's annotated fields and handler methods to the views of its layout.
 * bind looks up each view by id through the finder and stores it in the matching field when there
 * is one. It then attaches a listener that calls the target's handler. The text passed with each
 * lookup names the field and method, and it appears in the error raised when a required view is
 * missing. unbind sets to null every field that bind assigned.
 */
package com.velsafen.pass.activity;

import android.view.View;
import android.widget.CompoundButton;

import butterknife.ButterKnife;

import com.velsafen.pass.R;

public class SettingsActivity$$ViewBinder<T extends SettingsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The toggle listener ignores the state it receives, because setTenError reads tenError
    // itself. CompoundButton fires the listener only when the checked state actually changes, and
    // this includes changes made by setChecked in code.
    view = finder.findRequiredView(source, R.id.id_settings_ten_pw, "field 'tenError' and method 'setTenError'");
    target.tenError = finder.castView(view, R.id.id_settings_ten_pw, "field 'tenError'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override public void onCheckedChanged(
          CompoundButton p0,
          boolean p1
        ) {
          target.setTenError();
        }
      });
    // Same pattern as above: checkWifi reads isWifi.isChecked() rather than the listener's
    // argument.
    view = finder.findRequiredView(source, R.id.id_settings_wifi, "field 'isWifi' and method 'checkWifi'");
    target.isWifi = finder.castView(view, R.id.id_settings_wifi, "field 'isWifi'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override public void onCheckedChanged(
          CompoundButton p0,
          boolean p1
        ) {
          target.checkWifi();
        }
      });
    view = finder.findRequiredView(source, R.id.id_settings_icon, "field 'icon' and method 'gotoPhoto'");
    target.icon = finder.castView(view, R.id.id_settings_icon, "field 'icon'");
    // DebouncingOnClickListener drops further clicks until the main thread has run once after the
    // first one, so a fast double tap runs gotoPhoto only once.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.gotoPhoto();
        }
      });
    // Display-only views are stored in fields with no listener attached.
    view = finder.findRequiredView(source, R.id.id_settings_is_reg, "field 'isReg'");
    target.isReg = finder.castView(view, R.id.id_settings_is_reg, "field 'isReg'");
    view = finder.findRequiredView(source, R.id.id_settings_phone_or_hint, "field 'phoneOrHint'");
    target.phoneOrHint = finder.castView(view, R.id.id_settings_phone_or_hint, "field 'phoneOrHint'");
    // The register button gets the same debounced click handling as the avatar, calling
    // gotoRegisterOrChange.
    view = finder.findRequiredView(source, R.id.id_settings_button, "field 'register' and method 'gotoRegisterOrChange'");
    target.register = finder.castView(view, R.id.id_settings_button, "field 'register'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.gotoRegisterOrChange();
        }
      });
    view = finder.findRequiredView(source, R.id.id_setting_line, "field 'line'");
    target.line = finder.castView(view, R.id.id_setting_line, "field 'line'");
    view = finder.findRequiredView(source, R.id.id_setting_reg_datas, "field 'registerData'");
    target.registerData = finder.castView(view, R.id.id_setting_reg_datas, "field 'registerData'");
    view = finder.findRequiredView(source, R.id.id_setting_invite_code, "field 'inviteCode'");
    target.inviteCode = finder.castView(view, R.id.id_setting_invite_code, "field 'inviteCode'");
    view = finder.findRequiredView(source, R.id.id_setting_invite_datas, "field 'invitedatas'");
    target.invitedatas = finder.castView(view, R.id.id_setting_invite_datas, "field 'invitedatas'");
    view = finder.findRequiredView(source, R.id.id_settiong_yun_space, "field 'yunSpace'");
    target.yunSpace = finder.castView(view, R.id.id_settiong_yun_space, "field 'yunSpace'");
    view = finder.findRequiredView(source, R.id.id_settiong_yun_space_progress, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.id_settiong_yun_space_progress, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.id_setting_system_version, "field 'mVersion'");
    target.mVersion = finder.castView(view, R.id.id_setting_system_version, "field 'mVersion'");
    // These clickable rows have no matching field, so only a click listener is attached and unbind
    // has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.id_settings_grid_pw, "method 'setGridPw'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.setGridPw();
        }
      });
    view = finder.findRequiredView(source, R.id.id_settings_text_pw, "method 'setTextPw'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.setTextPw();
        }
      });
    view = finder.findRequiredView(source, R.id.id_settings_key_manage, "method 'setKeyManage'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.setKeyManage();
        }
      });
    view = finder.findRequiredView(source, R.id.id_settings_dustion, "method 'setdustion'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.setdustion();
        }
      });
    view = finder.findRequiredView(source, R.id.id_settings_about_us, "method 'setAboutUs'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.setAboutUs();
        }
      });
    view = finder.findRequiredView(source, R.id.id_settings_update, "method 'setUpdate'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.setUpdate();
        }
      });
  }

  /**
   * Nulls all thirteen fields that bind set. The listeners attached in bind stay on the views and
   * still reference target.
   */
  @Override public void unbind(T target) {
    target.tenError = null;
    target.isWifi = null;
    target.icon = null;
    target.isReg = null;
    target.phoneOrHint = null;
    target.register = null;
    target.line = null;
    target.registerData = null;
    target.inviteCode = null;
    target.invitedatas = null;
    target.yunSpace = null;
    target.progressBar = null;
    target.mVersion = null;
  }
}
