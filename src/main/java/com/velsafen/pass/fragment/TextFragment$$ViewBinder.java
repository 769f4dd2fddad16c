/*
 * Binds the four TextFragment view fields by resource id through ButterKnife and sets them back to
 * null on unbind; ButterKnife.bind(this, view) in onCreateView triggers the lookup.
 */
package com.velsafen.pass.fragment;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.velsafen.pass.R;
import com.velsafen.pass.xlistview.XListView;

public class TextFragment$$ViewBinder<T extends com.velsafen.pass.fragment.TextFragment>
        implements ButterKnife.ViewBinder<T> {
    /**
     * A missing id or a view of the wrong type fails right here with the quoted field name, before
     * onCreateView goes on to use the fields.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
        view = finder.findRequiredView(source, R.id.act_password_xlistView, "field 'mXListView'");
        target.mXListView = finder.castView(view, R.id.act_password_xlistView, "field 'mXListView'");
        view = finder.findRequiredView(source, R.id.act_password_null, "field 'mNull'");
        target.mNull = finder.castView(view, R.id.act_password_null, "field 'mNull'");
        view = finder.findRequiredView(source, R.id.line_item, "field 'line_item'");
        target.line_item = finder.castView(view, R.id.line_item, "field 'line_item'");
        view = finder.findRequiredView(source, R.id.id_fragment_text_btnAdd, "field 'text_btnAdd'");
        target.text_btnAdd = finder.castView(view, R.id.id_fragment_text_btnAdd, "field 'text_btnAdd'");
  }

  /**
   * Clears exactly the four fields bind sets, so none keeps a view after unbinding.
   */
  @Override public void unbind(T target) {
    target.mXListView = null;
    target.mNull = null;
    target.line_item = null;
    target.text_btnAdd = null;
  }
}
