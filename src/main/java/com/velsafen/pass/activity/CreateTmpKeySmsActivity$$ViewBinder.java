/*
 * ButterKnife binder for CreateTmpKeySmsActivity. bind looks up five views by id and stores them
 * in the activity's fields. It also sends clicks on the cancel, OK and get-code buttons to
 * setCancel, setConfirm and setGetCode. unbind clears the fields again.
 */
package com.velsafen.pass.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.velsafen.pass.R;

public class CreateTmpKeySmsActivity$$ViewBinder<T extends CreateTmpKeySmsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error if the layout lacks this id, rather than leaving the
    // field null.
    view = finder.findRequiredView(source, R.id.dialog_verify_cancle, "field 'cancel' and method 'setCancel'");
    target.cancel = finder.castView(view, R.id.dialog_verify_cancle, "field 'cancel'");
    // The debouncing listener suppresses rapid repeated clicks before calling the handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setCancel();
      }
    });
    view = finder.findRequiredView(source, R.id.dialog_verify_ok, "field 'confirm' and method 'setConfirm'");
    target.confirm = finder.castView(view, R.id.dialog_verify_ok, "field 'confirm'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setConfirm();
      }
    });
    // The two text fields get no listener; their text is only read by the handlers.
    view = finder.findRequiredView(source, R.id.dialog_verify_code, "field 'code'");
    target.code = finder.castView(view, R.id.dialog_verify_code, "field 'code'");
    view = finder.findRequiredView(source, R.id.dialog_verify_phoneNum, "field 'phoneNum'");
    target.phoneNum = finder.castView(view, R.id.dialog_verify_phoneNum, "field 'phoneNum'");
    view = finder.findRequiredView(source, R.id.dialog_verify_getcode, "field 'getCode' and method 'setGetCode'");
    target.getCode = finder.castView(view, R.id.dialog_verify_getcode, "field 'getCode'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setGetCode();
      }
    });
  }

  @Override public void unbind(T target) {
    // Clearing the fields keeps the activity from holding its views after unbinding.
    target.cancel = null;
    target.confirm = null;
    target.code = null;
    target.phoneNum = null;
    target.getCode = null;
  }
}
