package com.velsafen.pass.fragment;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.velsafen.pass.R;
import com.velsafen.pass.xlistview.XListView;

/**
 * Binds three required views by id; findRequiredView fails fast if the layout lacks one.
 */
public class ContactsFragment$$ViewBinder<T extends ContactsFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.id_fragment_contacts_xlistView, "field 'nlistView'");
        target.nlistView = (XListView) finder.castView(view, R.id.id_fragment_contacts_xlistView, "field 'nlistView'");

        view = (View) finder.findRequiredView(source, R.id.id_fragment_contacts_nulldatas, "field 'mNull'");
        target.mNull = (ImageView) finder.castView(view, R.id.id_fragment_contacts_nulldatas, "field 'mNull'");

        view = (View) finder.findRequiredView(source, R.id.id_fragment_contacts_btnAdd, "field 'btnAdd'");
        target.btnAdd = (ImageButton) finder.castView(view, R.id.id_fragment_contacts_btnAdd, "field 'btnAdd'");
    }

    /**
     * Nulls the bound views so the fragment holds no references to a destroyed layout.
     */
    @Override
    public void unbind(T target) {
        target.nlistView = null;
        target.mNull = null;
        target.btnAdd = null;
    }

}
