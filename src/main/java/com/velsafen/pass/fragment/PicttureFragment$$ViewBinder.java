/*
 * Connects the PicttureFragment fields to views in its inflated layout through ButterKnife: bind
 * looks up each view by resource id, casts it to the field's type and stores it, and unbind clears
 * the same seven fields. ButterKnife.bind(this, view) in the fragment drives bind, so the fields
 * are only usable after that call.
 */
package com.velsafen.pass.fragment;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.ViewSwitcher;

import butterknife.ButterKnife;

import com.velsafen.pass.R;
import com.velsafen.pass.xlistview.XListView;

public class PicttureFragment$$ViewBinder<T extends com.velsafen.pass.fragment.PicttureFragment>
        implements ButterKnife.ViewBinder<T> {
    /**
     * Each findRequiredView fails with the quoted field description if the id is absent from
     * source, and castView fails the same way if the view has the wrong type, so a layout change
     * surfaces here rather than as a later null.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
        view = finder.findRequiredView(source, R.id.id_picture_viewSwitcher, "field 'picture_viewSwitcher'");
        target.picture_viewSwitcher = finder.castView(view, R.id.id_picture_viewSwitcher, "field 'picture_viewSwitcher'");
        view = finder.findRequiredView(source, R.id.id_picture_xlistView_1, "field 'picture_xlistView_1'");
        target.picture_xlistView_1 = finder.castView(view, R.id.id_picture_xlistView_1, "field 'picture_xlistView_1'");
        view = finder.findRequiredView(source, R.id.id_picture_xlistView_2, "field 'picture_xlistView_2'");
        target.picture_xlistView_2 = finder.castView(view, R.id.id_picture_xlistView_2, "field 'picture_xlistView_2'");
        view = finder.findRequiredView(source, R.id.id_picture_toggleButton, "field 'picture_toggleButton'");
        target.picture_toggleButton = finder.castView(view, R.id.id_picture_toggleButton, "field 'picture_toggleButton'");
        view = finder.findRequiredView(source, R.id.id_picture_null, "field 'mNull'");
        target.mNull = finder.castView(view, R.id.id_picture_null, "field 'mNull'");
        view = finder.findRequiredView(source, R.id.id_picture_line_item, "field 'line_item'");
        target.line_item = finder.castView(view, R.id.id_picture_line_item, "field 'line_item'");
        view = finder.findRequiredView(source, R.id.id_picture_btnAdd, "field 'picture_btnAdd'");
        target.picture_btnAdd = finder.castView(view, R.id.id_picture_btnAdd, "field 'picture_btnAdd'");
  }

  /**
   * Dropping these references lets the views be released even while the fragment object itself
   * lives on.
   */
  @Override public void unbind(T target) {
    target.picture_viewSwitcher = null;
    target.picture_xlistView_1 = null;
    target.picture_xlistView_2 = null;
    target.picture_toggleButton = null;
    target.mNull = null;
    target.line_item = null;
    target.picture_btnAdd = null;
  }
}
