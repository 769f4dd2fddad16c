/*
 * Connects ModefyKeyAsyncActivity's view fields to the views of its layout and later clears them.
 * bind looks up each view by resource id with findRequiredView, which fails with the quoted field
 * description if the view is absent. castView then converts the view to the field's declared type,
 * and the result is stored on the target. unbind sets the same eleven fields back to null. bind
 * must run before any code touches these fields, since they start out null.
 */
package com.velsafen.pass.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.velsafen.pass.R;

public class ModefyKeyAsyncActivity$$ViewBinder<T extends com.velsafen.pass.activity.ModefyKeyAsyncActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The source is the object the finder searches in. For an activity bound with
   * ButterKnife.bind(this), that object is the activity itself. The reused local view only carries
   * each lookup into the matching cast.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.id_dialog_text_sync_data, "field 'syncData'");
    target.syncData = finder.castView(view, R.id.id_dialog_text_sync_data, "field 'syncData'");
    view = finder.findRequiredView(source, R.id.id_dialog_text_reset_key, "field 'resetKey'");
    target.resetKey = finder.castView(view, R.id.id_dialog_text_reset_key, "field 'resetKey'");
    view = finder.findRequiredView(source, R.id.id_dialog_text_encrypt_data, "field 'encryptData'");
    target.encryptData = finder.castView(view, R.id.id_dialog_text_encrypt_data, "field 'encryptData'");
    view = finder.findRequiredView(source, R.id.id_dialog_text_uploading_data, "field 'uploadingData'");
    target.uploadingData = finder.castView(view, R.id.id_dialog_text_uploading_data, "field 'uploadingData'");
    // The layout id goes to the dialogButton field, and the button id further down goes to saveLL.
    // Field names and ids therefore do not line up, and castView must yield the field's own type
    // (LinearLayout here).
    view = finder.findRequiredView(source, R.id.id_dialog_text_sync_data_dialog_layout, "field 'dialogButton'");
    target.dialogButton = finder.castView(view, R.id.id_dialog_text_sync_data_dialog_layout, "field 'dialogButton'");
    view = finder.findRequiredView(source, R.id.id_dialog_progress_bar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.id_dialog_progress_bar, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.id_dialog_verify_img, "field 'verifyImg'");
    target.verifyImg = finder.castView(view, R.id.id_dialog_verify_img, "field 'verifyImg'");
    view = finder.findRequiredView(source, R.id.id_common_lowdialog_msg, "field 'succOrError'");
    target.succOrError = finder.castView(view, R.id.id_common_lowdialog_msg, "field 'succOrError'");
    view = finder.findRequiredView(source, R.id.id_dialog_text_sync_data_hint, "field 'hintMsg'");
    target.hintMsg = finder.castView(view, R.id.id_dialog_text_sync_data_hint, "field 'hintMsg'");
    view = finder.findRequiredView(source, R.id.id_dialog_text_sync_title, "field 'title'");
    target.title = finder.castView(view, R.id.id_dialog_text_sync_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.id_dialog_text_sync_data_dialog_button, "field 'saveLL'");
    target.saveLL = finder.castView(view, R.id.id_dialog_text_sync_data_dialog_button, "field 'saveLL'");
  }

  /**
   * Only the bound field references are dropped; the views themselves and anything set on them are
   * left as they are.
   */
  @Override public void unbind(T target) {
    target.syncData = null;
    target.resetKey = null;
    target.encryptData = null;
    target.uploadingData = null;
    target.dialogButton = null;
    target.progressBar = null;
    target.verifyImg = null;
    target.succOrError = null;
    target.hintMsg = null;
    target.title = null;
    target.saveLL = null;
  }
}
