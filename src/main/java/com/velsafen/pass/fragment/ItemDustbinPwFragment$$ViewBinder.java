/*
 * Binds the views of the trash-bin password detail layout to the fragment's fields, and routes the
 * delete button's clicks to its delectDustbinDatas method. bind looks up each view by id through
 * the Finder, casts it to the field's type and stores it on the target. unbind sets the same six
 * fields back to null. Every lookup is a required one, so bind can only run on a view tree that
 * contains all six ids.
 */
package com.velsafen.pass.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.velsafen.pass.R;
import com.velsafen.pass.customview.LetterImageView;
import com.velsafen.pass.customview.TitleBarUI;

public class ItemDustbinPwFragment$$ViewBinder<T extends ItemDustbinPwFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.id_look_pw_username, "field 'pwUsername'");
    target.pwUsername = finder.castView(view, R.id.id_look_pw_username, "field 'pwUsername'");
    view = finder.findRequiredView(source, R.id.id_look_pw_password, "field 'pwPassword'");
    target.pwPassword = finder.castView(view, R.id.id_look_pw_password, "field 'pwPassword'");
    view = finder.findRequiredView(source, R.id.id_look_pw_remark, "field 'remark'");
    target.remark = finder.castView(view, R.id.id_look_pw_remark, "field 'remark'");
    view = finder.findRequiredView(source, R.id.id_look_pw_icon, "field 'icon'");
    target.icon = finder.castView(view, R.id.id_look_pw_icon, "field 'icon'");
    // The delete button is looked up once and used twice, as the field and as the click source.
    // For that reason its description names both the field and the method.
    view = finder.findRequiredView(source, R.id.id_pw_look_delect, "field 'delect' and method 'delectDustbinDatas'");
    target.delect = finder.castView(view, R.id.id_pw_look_delect, "field 'delect'");
    // ButterKnife's debouncing listener drops rapid repeat clicks, so one tap starts only one
    // confirmation flow.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.delectDustbinDatas();
      }
    });
    view = finder.findRequiredView(source, R.id.common_titlebar, "field 'mTitleBar'");
    target.mTitleBar = finder.castView(view, R.id.common_titlebar, "field 'mTitleBar'");
  }

  /**
   * Only the references are cleared; the click listener stays on the view.
   */
  @Override public void unbind(T target) {
    target.pwUsername = null;
    target.pwPassword = null;
    target.remark = null;
    target.icon = null;
    target.delect = null;
    target.mTitleBar = null;
  }
}
