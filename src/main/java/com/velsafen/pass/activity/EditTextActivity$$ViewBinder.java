/*
 * Connects EditTextActivity's annotated fields to the views of its layout and routes clicks on the
 * delete and pin views to setDelectText and setStick. Each of the five views is required, so
 * binding fails with the quoted names if the layout lacks one. unbind clears the same five fields.
 */
package com.velsafen.pass.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.velsafen.pass.R;

// Generated code from Butter Knife. Do not modify!
public class EditTextActivity$$ViewBinder<T extends com.velsafen.pass.activity.EditTextActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.id_add_text_input_title, "field 'textEditTitle'");
    target.textEditTitle = finder.castView(view, R.id.id_add_text_input_title, "field 'textEditTitle'");
    view = finder.findRequiredView(source, R.id.id_add_text_input_content, "field 'textEditContent'");
    target.textEditContent = finder.castView(view, R.id.id_add_text_input_content, "field 'textEditContent'");
    view = finder.findRequiredView(source, R.id.id_text_look_delect, "field 'delect' and method 'setDelectText'");
    target.delect = finder.castView(view, R.id.id_text_look_delect, "field 'delect'");
    // Both click handlers use Butter Knife's debouncing listener, ignore the clicked view and call
    // the target method directly.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.setDelectText();
      }
    });
    view = finder.findRequiredView(source, R.id.id_text_stick, "field 'stick' and method 'setStick'");
    target.stick = finder.castView(view, R.id.id_text_stick, "field 'stick'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.setStick();
      }
    });
    view = finder.findRequiredView(source, R.id.id_text_stick_flag, "field 'stickFlag'");
    target.stickFlag = finder.castView(view, R.id.id_text_stick_flag, "field 'stickFlag'");
  }

  /**
   * Listeners set in bind stay on the views after the fields are cleared.
   */
  @Override public void unbind(T target) {
    target.textEditTitle = null;
    target.textEditContent = null;
    target.delect = null;
    target.stick = null;
    target.stickFlag = null;
  }
}
