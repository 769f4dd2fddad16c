/*
 * Binds the three views of ContactsFragment for ButterKnife by resource id. bind looks up each
 * required view in source and casts it into the matching field, and unbind sets those same fields
 * back to null. The quoted field names only describe the field in lookup errors.
 */
package com.velsafen.pass.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.velsafen.pass.R;

public class ContactsFragment$$ViewBinder<T extends ContactsFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.id_fragment_contacts_xlistView, "field 'nlistView'");
        target.nlistView = finder.castView(view, R.id.id_fragment_contacts_xlistView, "field 'nlistView'");

        view = finder.findRequiredView(source, R.id.id_fragment_contacts_nulldatas, "field 'mNull'");
        target.mNull = finder.castView(view, R.id.id_fragment_contacts_nulldatas, "field 'mNull'");

        view = finder.findRequiredView(source, R.id.id_fragment_contacts_btnAdd, "field 'btnAdd'");
        target.btnAdd = finder.castView(view, R.id.id_fragment_contacts_btnAdd, "field 'btnAdd'");
    }

    @Override
    public void unbind(T target) {
        target.nlistView = null;
        target.mNull = null;
        target.btnAdd = null;
    }

}
