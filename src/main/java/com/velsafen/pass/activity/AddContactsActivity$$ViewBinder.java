/*
 * Connects the add-contact layout's views to the fields of an AddContactsActivity and wires two
 * callbacks: a debounced click on the icon view calls selectIcon, and every text change in the
 * memo field calls remarkDatas. bind looks up each view by resource id with findRequiredView, so a
 * missing id throws instead of leaving a null field. It then casts each view to the field's
 * declared type. unbind clears the same eight fields so the activity stops holding view
 * references.
 */
package com.velsafen.pass.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.velsafen.pass.R;

public class AddContactsActivity$$ViewBinder<T extends com.velsafen.pass.activity.AddContactsActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup's description string names the field and, where one is wired, the method.
   * ButterKnife uses it in the error thrown when the id is missing or the cast fails.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.linear_contact, "field 'linear_contact'");
    target.linear_contact = finder.castView(view, R.id.linear_contact, "field 'linear_contact'");
    view = finder.findRequiredView(source, R.id.scrollView_contact, "field 'scrollView_contact'");
    target.scrollView_contact = finder.castView(view, R.id.scrollView_contact, "field 'scrollView_contact'");
    view = finder.findRequiredView(source, R.id.id_contact_select_icon, "field 'mIcon' and method 'selectIcon'");
    target.mIcon = finder.castView(view, R.id.id_contact_select_icon, "field 'mIcon'");
    // DebouncingOnClickListener drops a click that arrives while an earlier one is still being
    // handled. A quick double tap therefore starts IconActivity once.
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
    view = finder.findRequiredView(source, R.id.id_contact_input_momelength, "field 'mMemoLength'");
    target.mMemoLength = finder.castView(view, R.id.id_contact_input_momelength, "field 'mMemoLength'");
  }

  /**
   * Clears exactly the fields assigned in bind. The click listener and text watcher stay attached
   * to the views themselves.
   */
  @Override public void unbind(T target) {
    target.linear_contact = null;
    target.scrollView_contact = null;
    target.mIcon = null;
    target.mName = null;
    target.mUrl = null;
    target.mBir = null;
    target.mMemo = null;
    target.mMemoLength = null;
  }
}
