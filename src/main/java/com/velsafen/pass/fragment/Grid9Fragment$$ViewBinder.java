/*
 * Connects the six view fields of a Grid9Fragment to the views in its inflated layout, and
 * releases them again. bind looks up each id as a required view and casts it to the field's
 * declared type. unbind sets the same six fields to null, so the fragment holds no references to a
 * destroyed view tree.
 */
package com.velsafen.pass.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.velsafen.pass.R;

public class Grid9Fragment$$ViewBinder<T extends Grid9Fragment> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when the id is missing, so every one of these ids must exist in
        // R.layout.id_fragment_grid9. The quoted field name is only used to label that failure.
        view = finder.findRequiredView(source, R.id.id_fragment_gird, "field 'mLayout'");
        target.mLayout = finder.castView(view, R.id.id_fragment_gird, "field 'mLayout'");
        view = finder.findRequiredView(source, R.id.id_grid_login_dialog_layout, "field 'dialog'");
        target.dialog = finder.castView(view, R.id.id_grid_login_dialog_layout, "field 'dialog'");
        view = finder.findRequiredView(source, R.id.id_setting_gesture_text_hint, "field 'settingHint'");
        target.settingHint = finder.castView(view, R.id.id_setting_gesture_text_hint, "field 'settingHint'");
        view = finder.findRequiredView(source, R.id.fragment_pass_word_hint, "field 'hint'");
        target.hint = finder.castView(view, R.id.fragment_pass_word_hint, "field 'hint'");
        view = finder.findRequiredView(source, R.id.fragment_pass_word_lockpater, "field 'lockPatternView'");
        target.lockPatternView = finder.castView(view, R.id.fragment_pass_word_lockpater, "field 'lockPatternView'");
        view = finder.findRequiredView(source, R.id.fragment_pass_word_textView, "field 'lockHint'");
        target.lockHint = finder.castView(view, R.id.fragment_pass_word_textView, "field 'lockHint'");
    }

    @Override
    public void unbind(T target) {
        target.mLayout = null;
        target.dialog = null;
        target.settingHint = null;
        target.hint = null;
        target.lockPatternView = null;
        target.lockHint = null;
    }
}
