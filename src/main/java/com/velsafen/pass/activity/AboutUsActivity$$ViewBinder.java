/*
 * Binds AboutUsActivity's feedback view. Clicks on it go through a debouncing listener to the
 * activity's toFeedBack method.
 */
package com.velsafen.pass.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.velsafen.pass.R;

public class AboutUsActivity$$ViewBinder<T extends AboutUsActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when the layout has no view with this id, so the layout must
        // contain it.
        view = finder.findRequiredView(source, R.id.id_setting_aboutus_feekback, "method 'toFeedBack'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.toFeedBack();
            }
        });
    }

    @Override
    public void unbind(T target) {
      
  }
}
