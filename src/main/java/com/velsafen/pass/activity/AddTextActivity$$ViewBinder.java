/*
 * Binds the title and content input fields of AddTextActivity from the view tree and clears them
 * again on unbind.
 */
package com.velsafen.pass.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.velsafen.pass.R;

public class AddTextActivity$$ViewBinder<T extends AddTextActivity> implements ButterKnife.ViewBinder<T>{

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each required view is looked up by id and cast to the field type; if a view is missing,
        // binding fails with the field named in the message.
        view = finder.findRequiredView(source, R.id.id_add_text_input_title, "field 'addTitle'");
        target.addTitle = finder.castView(view, R.id.id_add_text_input_title, "field 'addTitle'");
        view = finder.findRequiredView(source, R.id.id_add_text_input_content, "field 'addContent'");
        target.addContent = finder.castView(view, R.id.id_add_text_input_content, "field 'addContent'");
    }

    @Override
    public void unbind(T target) {
        target.addTitle = null;
        target.addContent = null;
    }
}
