/*
 * Wires PhoneRegisterActivity's views and click handlers by resource id through ButterKnife. bind
 * looks each id up with findRequiredView, casts the view to the field's type with castView and
 * stores it on the target. Four of the views also get a DebouncingOnClickListener that calls one
 * handler method on the target. unbind clears the ten view fields again and leaves the listeners
 * attached to the views.
 */
package com.velsafen.pass.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.velsafen.pass.R;
import com.velsafen.pass.customview.PercentLinearLayout;

public class PhoneRegisterActivity$$ViewBinder<T extends PhoneRegisterActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with an error that includes the description string when the id is
   * absent, so every id here must exist in the activity's layout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; the listeners call through target, not view, so
    // reassigning it does not affect them.
    View view;
    view = finder.findRequiredView(source, R.id.id_setting_phone_register_input_phone, "field 'ePhone'");
    target.ePhone = finder.castView(view, R.id.id_setting_phone_register_input_phone, "field 'ePhone'");
    view = finder.findRequiredView(source, R.id.id_setting_phone_register_input_code, "field 'eCode'");
    target.eCode = finder.castView(view, R.id.id_setting_phone_register_input_code, "field 'eCode'");
    view = finder.findRequiredView(source, R.id.id_setting_phone_register_input_invitationcode, "field 'eInvitationCode'");
    target.eInvitationCode = finder.castView(view, R.id.id_setting_phone_register_input_invitationcode, "field 'eInvitationCode'");
    view = finder.findRequiredView(source, R.id.id_setting_phone_register_get_code_button, "field 'sendPhoneCode' and method 'getSmsCode'");
    target.sendPhoneCode = finder.castView(view, R.id.id_setting_phone_register_get_code_button, "field 'sendPhoneCode'");
    // DebouncingOnClickListener drops a click that comes before the previous click has been
    // handled, so a fast double tap calls getSmsCode once; the activity adds its own 2400 ms guard
    // on top.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.getSmsCode();
      }
    });
    view = finder.findRequiredView(source, R.id.id_setting_phone_register_regbutton, "field 'confirmBut' and method 'phoneRegister'");
    target.confirmBut = finder.castView(view, R.id.id_setting_phone_register_regbutton, "field 'confirmBut'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.phoneRegister();
      }
    });
    view = finder.findRequiredView(source, R.id.id_setting_phone_register_ll, "field 'registerLayout'");
    target.registerLayout = finder.castView(view, R.id.id_setting_phone_register_ll, "field 'registerLayout'");
    view = finder.findRequiredView(source, R.id.id_setting_phone_change_ll1, "field 'changePhoneLayout'");
    target.changePhoneLayout = finder.castView(view, R.id.id_setting_phone_change_ll1, "field 'changePhoneLayout'");
    view = finder.findRequiredView(source, R.id.id_setting_phone_change_newphone, "field 'newPhone'");
    target.newPhone = finder.castView(view, R.id.id_setting_phone_change_newphone, "field 'newPhone'");
    view = finder.findRequiredView(source, R.id.id_setting_phone_change_code, "field 'changeCode'");
    target.changeCode = finder.castView(view, R.id.id_setting_phone_change_code, "field 'changeCode'");
    view = finder.findRequiredView(source, R.id.id_setting_phone_change_getcode, "field 'getcode' and method 'getchangePhoneCode'");
    target.getcode = finder.castView(view, R.id.id_setting_phone_change_getcode, "field 'getcode'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.getchangePhoneCode();
      }
    });
    // This view has no field; only its click handler is bound, so unbind has nothing to clear for
    // it.
    view = finder.findRequiredView(source, R.id.id_setting_phone_register_invitationcode_html, "method 'invitationCodeHtml'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.invitationCodeHtml();
      }
    });
  }

  /**
   * Nulls only the fields; the listeners set in bind stay on the views and still hold target.
   */
  @Override public void unbind(T target) {
    target.ePhone = null;
    target.eCode = null;
    target.eInvitationCode = null;
    target.sendPhoneCode = null;
    target.confirmBut = null;
    target.registerLayout = null;
    target.changePhoneLayout = null;
    target.newPhone = null;
    target.changeCode = null;
    target.getcode = null;
  }
}
