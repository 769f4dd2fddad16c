/*
 * Binds the dustbin screen's views into DustbinActivity's fields and wires its two bottom buttons.
 * bind looks up the list, the two buttons and the empty-state image in source, casts each into the
 * matching target field, and routes clicks to selectDelect and selectRestore. unbind sets those
 * four fields back to null.
 */
package com.velsafen.pass.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.velsafen.pass.R;

public class DustbinActivity$$ViewBinder<T extends DustbinActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an exception naming the field if the id is missing from the
    // layout, so a renamed id breaks at bind time rather than later.
    view = finder.findRequiredView(source, R.id.id_dustbin_lv, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.id_dustbin_lv, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.id_dustbin_bottom_delect, "field 'delete' and method 'selectDelect'");
    target.delete = finder.castView(view, R.id.id_dustbin_bottom_delect, "field 'delete'");
    // ButterKnife's debouncing listener ignores a click that comes before the previous one has
    // been handled, so a quick double tap triggers selectDelect once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.selectDelect();
      }
    });
    view = finder.findRequiredView(source, R.id.id_dustbin_bottom_restore, "field 'restore' and method 'selectRestore'");
    target.restore = finder.castView(view, R.id.id_dustbin_bottom_restore, "field 'restore'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.selectRestore();
      }
    });
    view = finder.findRequiredView(source, R.id.id_dustbin_null, "field 'mNull'");
    target.mNull = finder.castView(view, R.id.id_dustbin_null, "field 'mNull'");
  }

  /**
   * Only the field references are cleared; the click listeners stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.mListView = null;
    target.delete = null;
    target.restore = null;
    target.mNull = null;
  }
}
