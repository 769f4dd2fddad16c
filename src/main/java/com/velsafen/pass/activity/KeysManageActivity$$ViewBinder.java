/*
 * Binds KeysManageActivity's key image field and routes clicks on the send, print and refresh
 * views to exportEmail, printKey and resetKey. The listeners are DebouncingOnClickListener, which
 * drops rapid repeat clicks. unbind clears only codeImg, because the click targets are not stored
 * in fields.
 */
package com.velsafen.pass.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.velsafen.pass.R;

public class KeysManageActivity$$ViewBinder<T extends com.velsafen.pass.activity.KeysManageActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.id_key_setting_code, "field 'codeImg'");
    target.codeImg = finder.castView(view, R.id.id_key_setting_code, "field 'codeImg'");
    view = finder.findRequiredView(source, R.id.id_key_send_msg, "method 'exportEmail'");
    // target is final so the anonymous listener can call back into the activity when the view is
    // clicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.exportEmail();
      }
    });
    view = finder.findRequiredView(source, R.id.id_key_print, "method 'printKey'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.printKey();
      }
    });
    view = finder.findRequiredView(source, R.id.id_key_refresh, "method 'resetKey'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.resetKey();
      }
    });
  }

  @Override public void unbind(T target) {
    target.codeImg = null;
  }
}
