/*
 * Connects FeedbackActivity's annotated members to its views: it stores the feedback EditText in
 * edtFeedback and makes the send button call sendSuggest through a debouncing listener that
 * ignores rapid repeat taps. unbind clears the stored field reference so the activity's views are
 * no longer held.
 */
package com.velsafen.pass.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.velsafen.pass.R;

public class FeedbackActivity$$ViewBinder<T extends FeedbackActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is absent; the description string names the member in that
    // error.
    view = finder.findRequiredView(source, R.id.id_setting_feedback_edittext, "field 'edtFeedback'");
    target.edtFeedback = finder.castView(view, R.id.id_setting_feedback_edittext, "field 'edtFeedback'");
    view = finder.findRequiredView(source, R.id.id_setting_feedback_button, "method 'sendSuggest'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.sendSuggest();
      }
    });
  }

  @Override public void unbind(T target) {
    target.edtFeedback = null;
  }
}
