/*
 * Binds the password list, its empty-state image and its add button to PassWordFragment's fields
 * by id. bind requires all three views to exist and casts each to its field type, and unbind nulls
 * them again.
 */
package com.velsafen.pass.fragment;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.velsafen.pass.R;
import com.velsafen.pass.swipelibrary.SwipeMenuListView;

public class PassWordFragment$$ViewBinder<T extends PassWordFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.id_fragment_password_content, "field 'nlistView'");
    target.nlistView = finder.castView(view, R.id.id_fragment_password_content, "field 'nlistView'");
    view = finder.findRequiredView(source, R.id.id_fragment_password_nulldatas, "field 'mNull'");
    target.mNull = finder.castView(view, R.id.id_fragment_password_nulldatas, "field 'mNull'");
    view = finder.findRequiredView(source, R.id.id_fragment_password_btnAdd, "field 'btnAdd'");
    target.btnAdd = finder.castView(view, R.id.id_fragment_password_btnAdd, "field 'btnAdd'");
  }

  /**
   * Only the references are dropped; no listeners are removed here.
   */
  @Override public void unbind(T target) {
    target.nlistView = null;
    target.mNull = null;
    target.btnAdd = null;
  }
}
