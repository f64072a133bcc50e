/*
 * Connects Frag_MessageNew to its inflated layout: the constructor looks up required views,
 * assigns the fragment's fields and sends debounced clicks on iv_contacts and t_search to the
 * fragment's onClick. unbind nulls the target first, so a second call throws, then clears the
 * fields and removes both click listeners.
 */
package com.telnotix.zeju.app.main.frag;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.classic.common.MultipleStatusView;
import com.telnotix.zeju.R;

public class Frag_MessageNew_ViewBinding implements Unbinder {
    private Frag_MessageNew target;

    /**
     * The clickable views are kept so that unbind can remove their listeners.
     */
    private View ivContactsView;
    private View tSearchView;

    public Frag_MessageNew_ViewBinding(final Frag_MessageNew target, View source) {
        this.target = target;

        View view;
        // The description text names the field and method that need this view and appears in the
        // error if the view is missing.
        view = Utils.findRequiredView(source, R.id.iv_contacts, "field 'ivContacts' and method 'onClick'");
        target.ivContacts = Utils.castView(view, R.id.iv_contacts, "field 'ivContacts'", ImageView.class);
        ivContactsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        // t_search is bound only for clicks and has no field on the fragment.
        view = Utils.findRequiredView(source, R.id.t_search, "method 'onClick'");
        tSearchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.view = Utils.findRequiredView(source, R.id.view, "field 'view'");
        target.mainMultiplestatusview = Utils.findRequiredViewAsType(source, R.id.main_multiplestatusview, "field 'mainMultiplestatusview'", MultipleStatusView.class);
    }


    @Override
    public void unbind() {
        Frag_MessageNew target = this.target;
        // target is null only after a previous unbind, so unbinding twice fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivContacts = null;
        target.recyclerView = null;
        target.view = null;
        target.mainMultiplestatusview = null;

        ivContactsView.setOnClickListener(null);
        ivContactsView = null;
        tSearchView.setOnClickListener(null);
        tSearchView = null;
    }
}
