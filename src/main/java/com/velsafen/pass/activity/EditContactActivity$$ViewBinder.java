/*
 * Binds EditContactActivity's layout views to its fields and sends view events to its methods.
 * bind looks up each required view by id in the source and casts it into the matching target
 * field. It adds debounced click listeners for the icon, collect and delete views, and a text
 * watcher on the memo field. unbind sets the same ten fields back to null. bind needs the layout
 * to be in place already, because findRequiredView throws when an id is missing.
 */
package com.velsafen.pass.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.velsafen.pass.R;

public class EditContactActivity$$ViewBinder<T extends com.velsafen.pass.activity.EditContactActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // This one view fills the mIcon field and also triggers selectIcon, so its description names
    // both uses.
    view = finder.findRequiredView(source, R.id.id_contact_select_icon, "field 'mIcon' and method 'selectIcon'");
    target.mIcon = finder.castView(view, R.id.id_contact_select_icon, "field 'mIcon'");
    // DebouncingOnClickListener collapses rapid repeat taps, so a burst of clicks starts
    // selectIcon once rather than opening several icon pickers.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.selectIcon();
      }
    });
    view = finder.findRequiredView(source, R.id.id_contact_input_name, "field 'mName'");
    target.mName = finder.castView(view, R.id.id_contact_input_name, "field 'mName'");
    view = finder.findRequiredView(source, R.id.id_contact_url, "field 'mUrl'");
    target.mUrl = finder.castView(view, R.id.id_contact_url, "field 'mUrl'");
    view = finder.findRequiredView(source, R.id.id_contact_bir, "field 'mBir'");
    target.mBir = finder.castView(view, R.id.id_contact_bir, "field 'mBir'");
    view = finder.findRequiredView(source, R.id.id_contact_input_memo, "field 'mMemo' and method 'remarkDatas'");
    target.mMemo = finder.castView(view, R.id.id_contact_input_memo, "field 'mMemo'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override public void onTextChanged(
        CharSequence p0,
        int p1,
        int p2,
        int p3
      ) {
        target.remarkDatas();
      }

      @Override public void beforeTextChanged(
        CharSequence p0,
        int p1,
        int p2,
        int p3
      ) {
        
      }

      @Override public void afterTextChanged(
        Editable p0
      ) {
        
      }
    });
    // No listener is attached here, so the view is cast straight into the field without reusing
    // the view variable.
    target.mMemoLength = finder.castView((View) finder.findRequiredView(source, R.id.id_contact_input_momelength, "field 'mMemoLength'"), R.id.id_contact_input_momelength, "field 'mMemoLength'");
    view = finder.findRequiredView(source, R.id.id_contact_collect, "field 'mCollect' and method 'setCollect'");
    target.mCollect = finder.castView(view, R.id.id_contact_collect, "field 'mCollect'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.setCollect();
      }
    });
    target.scrollView_contact = finder.castView((View) finder.findRequiredView(source, R.id.scrollView_contact, "field 'scrollView_contact'"), R.id.scrollView_contact, "field 'scrollView_contact'");
    view = finder.findRequiredView(source, R.id.id_contact_delect, "field 'mDelect' and method 'delectData'");
    target.mDelect = finder.castView(view, R.id.id_contact_delect, "field 'mDelect'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.delectData();
      }
    });
    target.linear_contact = finder.castView((View) finder.findRequiredView(source, R.id.linear_contact, "field 'linear_contact'"), R.id.linear_contact, "field 'linear_contact'");
  }

  /**
   * Only the fields are cleared; listeners attached in bind stay on their views.
   */
  @Override public void unbind(T target) {
    target.mIcon = null;
    target.mName = null;
    target.mUrl = null;
    target.mBir = null;
    target.mMemo = null;
    target.mMemoLength = null;
    target.mCollect = null;
    target.scrollView_contact = null;
    target.mDelect = null;
    target.linear_contact = null;
  }
}
