/*
 * Connects the add-password layout's views to eight fields of an AddPassWordActivity. A debounced
 * click on the icon view calls selectIcon, and one on the strong-password button calls
 * toStrongePw. The remark field calls remarkDatas on each change, and the password field calls
 * passwordStronge on each change. Each view is looked up by id with findRequiredView, so a missing
 * id throws. unbind clears the same eight fields.
 */
package com.velsafen.pass.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.velsafen.pass.R;

public class AddPassWordActivity$$ViewBinder<T extends com.velsafen.pass.activity.AddPassWordActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The icon view is both a field and a click target, so the description names both.
    view = finder.findRequiredView(source, R.id.id_select_icon, "field 'mIcon' and method 'selectIcon'");
    target.mIcon = finder.castView(view, R.id.id_select_icon, "field 'mIcon'");
    // The debounce ignores a second tap that arrives while the first is still being handled, so
    // IconActivity is started once per tap burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.selectIcon();
      }
    });
    view = finder.findRequiredView(source, R.id.id_add_pw_input_name, "field 'appName'");
    target.appName = finder.castView(view, R.id.id_add_pw_input_name, "field 'appName'");
    view = finder.findRequiredView(source, R.id.id_add_pw_input_remark, "field 'mRemark' and method 'remarkDatas'");
    target.mRemark = finder.castView(view, R.id.id_add_pw_input_remark, "field 'mRemark'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.remarkDatas();
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    });
    view = finder.findRequiredView(source, R.id.id_add_pw_input_url, "field 'mUrl'");
    target.mUrl = finder.castView(view, R.id.id_add_pw_input_url, "field 'mUrl'");
    view = finder.findRequiredView(source, R.id.id_add_pw_input_id, "field 'mUsername'");
    target.mUsername = finder.castView(view, R.id.id_add_pw_input_id, "field 'mUsername'");
    // This watcher also fires when toStrongePw fills the field with setText, so a generated
    // password updates the strength display too.
    view = finder.findRequiredView(source, R.id.id_add_pw_input_password, "field 'mPassword' and method 'passwordStronge'");
    target.mPassword = finder.castView(view, R.id.id_add_pw_input_password, "field 'mPassword'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.passwordStronge();
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    });
    // The same view serves as the generate button and as the strength indicator that
    // passwordStronge passes to ChangeUiForSecLevel.
    view = finder.findRequiredView(source, R.id.id_add_pw_StrongePw, "field 'toStrongePw' and method 'toStrongePw'");
    target.toStrongePw = finder.castView(view, R.id.id_add_pw_StrongePw, "field 'toStrongePw'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.toStrongePw();
      }
    });
    // remarkData is the label that remarkDatas updates with the remark's length count.
    view = finder.findRequiredView(source, R.id.id_add_pw_input_remark_data, "field 'remarkData'");
    target.remarkData = finder.castView(view, R.id.id_add_pw_input_remark_data, "field 'remarkData'");
  }

  /**
   * The listeners and watchers stay attached to the views; only the activity's references are
   * cleared.
   */
  @Override public void unbind(T target) {
    target.mIcon = null;
    target.appName = null;
    target.mRemark = null;
    target.mUrl = null;
    target.mUsername = null;
    target.mPassword = null;
    target.toStrongePw = null;
    target.remarkData = null;
  }
}
