package com.velsafen.pass.fragment;

import android.support.percent.PercentFrameLayout;
import android.support.percent.PercentRelativeLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velsafen.pass.R;
import com.velsafen.pass.customview.LockPatternView;

public class Grid9Fragment$$ViewBinder<T extends Grid9Fragment> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.id_fragment_gird, "field 'mLayout'");
        target.mLayout = (PercentFrameLayout) finder.castView(view, R.id.id_fragment_gird, "field 'mLayout'");
        view = (View) finder.findRequiredView(source, R.id.id_grid_login_dialog_layout, "field 'dialog'");
        target.dialog = (PercentRelativeLayout) finder.castView(view, R.id.id_grid_login_dialog_layout, "field 'dialog'");
        view = (View) finder.findRequiredView(source, R.id.id_setting_gesture_text_hint, "field 'settingHint'");
        target.settingHint = (TextView) finder.castView(view, R.id.id_setting_gesture_text_hint, "field 'settingHint'");
        view = (View) finder.findRequiredView(source, R.id.fragment_pass_word_hint, "field 'hint'");
        target.hint = (TextView) finder.castView(view, R.id.fragment_pass_word_hint, "field 'hint'");
        view = (View) finder.findRequiredView(source, R.id.fragment_pass_word_lockpater, "field 'lockPatternView'");
        target.lockPatternView = (LockPatternView) finder.castView(view, R.id.fragment_pass_word_lockpater, "field 'lockPatternView'");
        view = (View) finder.findRequiredView(source, R.id.fragment_pass_word_textView, "field 'lockHint'");
        target.lockHint = (TextView) finder.castView(view, R.id.fragment_pass_word_textView, "field 'lockHint'");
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
