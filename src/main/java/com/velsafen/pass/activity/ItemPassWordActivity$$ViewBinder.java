package com.velsafen.pass.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velsafen.pass.R;
import com.velsafen.pass.customview.LetterImageView;

/**
 * Binds each annotated field of ItemPassWordActivity to its view, using the ids declared on the
 * fields.
 */
public class ItemPassWordActivity$$ViewBinder<T extends com.velsafen.pass.activity.ItemPassWordActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field name when the layout has no view with that id.
    view = (View) finder.findRequiredView(source, R.id.id_look_pw_icon, "field 'mIcon'");
    target.mIcon = (LetterImageView) finder.castView(view, R.id.id_look_pw_icon, "field 'mIcon'");
    view = (View) finder.findRequiredView(source, R.id.id_look_pw_remark, "field 'mRemark'");
    target.mRemark = (TextView) finder.castView(view, R.id.id_look_pw_remark, "field 'mRemark'");
    view = (View) finder.findRequiredView(source, R.id.id_look_pw_title, "field 'mTitle'");
    target.mTitle = (TextView) finder.castView(view, R.id.id_look_pw_title, "field 'mTitle'");
    view = (View) finder.findRequiredView(source, R.id.id_look_pw_url, "field 'mUrl'");
    target.mUrl = (TextView) finder.castView(view, R.id.id_look_pw_url, "field 'mUrl'");
    view = (View) finder.findRequiredView(source, R.id.id_look_pw_username, "field 'mUserName'");
    target.mUserName = (TextView) finder.castView(view, R.id.id_look_pw_username, "field 'mUserName'");
    view = (View) finder.findRequiredView(source, R.id.id_look_pw_password, "field 'mPassword'");
    target.mPassword = (TextView) finder.castView(view, R.id.id_look_pw_password, "field 'mPassword'");
  }

  /**
   * Clearing the fields releases the views; the activity must not touch them after unbind.
   */
  @Override public void unbind(T target) {
    target.mIcon = null;
    target.mRemark = null;
    target.mTitle = null;
    target.mUrl = null;
    target.mUserName = null;
    target.mPassword = null;
  }
}
