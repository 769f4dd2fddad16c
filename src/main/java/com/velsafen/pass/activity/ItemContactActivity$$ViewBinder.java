/*
 * Binds the seven views of ItemContactActivity for ButterKnife. bind looks each view up by id in
 * the source and casts it into the matching field, and unbind sets all seven back to null. Field
 * names and ids here must match the @Bind annotations in the activity.
 */
package com.velsafen.pass.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velsafen.pass.R;
import com.velsafen.pass.customview.LetterImageView;

public class ItemContactActivity$$ViewBinder<T extends ItemContactActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description if the id is missing from the
    // layout, so the error shows up at bind time rather than as a later null.
    view = finder.findRequiredView(source, R.id.id_look_contact_icon, "field 'mIcon'");
    target.mIcon = finder.castView(view, R.id.id_look_contact_icon, "field 'mIcon'");
    view = finder.findRequiredView(source, R.id.id_look_contact_name, "field 'mName'");
    target.mName = finder.castView(view, R.id.id_look_contact_name, "field 'mName'");
    view = finder.findRequiredView(source, R.id.id_look_contact_url, "field 'mUrl'");
    target.mUrl = finder.castView(view, R.id.id_look_contact_url, "field 'mUrl'");
    view = finder.findRequiredView(source, R.id.id_look_contact_birthday, "field 'mBirthday'");
    target.mBirthday = finder.castView(view, R.id.id_look_contact_birthday, "field 'mBirthday'");
    view = finder.findRequiredView(source, R.id.id_look_contact_memo, "field 'mMemo'");
    target.mMemo = finder.castView(view, R.id.id_look_contact_memo, "field 'mMemo'");
    view = finder.findRequiredView(source, R.id.id_look_contact_linearLayout_phone, "field 'mPhones'");
    target.mPhones = finder.castView(view, R.id.id_look_contact_linearLayout_phone, "field 'mPhones'");
    view = finder.findRequiredView(source, R.id.id_look_contact_linearLayout_email, "field 'mEmails'");
    target.mEmails = finder.castView(view, R.id.id_look_contact_linearLayout_email, "field 'mEmails'");
  }

  /**
   * Clearing the references means the target no longer holds on to the views.
   */
  @Override public void unbind(T target) {
    target.mIcon = null;
    target.mName = null;
    target.mUrl = null;
    target.mBirthday = null;
    target.mMemo = null;
    target.mPhones = null;
    target.mEmails = null;
  }
}
