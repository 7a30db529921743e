/*
 * Binds the login UI layout's views to typed fields so callers avoid repeated lookups. inflate
 * builds the view tree and passes it to bind. bind looks up the close button, description, entry
 * grid and title by ID and throws as soon as one is absent. getRoot returns the FrameLayout root
 * that these views sit under.
 */
package com.ixtefen.sdk.android.login.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixtefen.sdk.android.login.ui.R;
import com.ixtefen.sdk.android.login.ui.SparseLayout;

public final class GarenaSdkLayoutLoginUiBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageView btnClose;

    @NonNull
    public final TextView desc;

    @NonNull
    public final SparseLayout layoutUiEntries;

    @NonNull
    public final TextView title;

    private GarenaSdkLayoutLoginUiBinding(@NonNull FrameLayout rootView, @NonNull ImageView btnClose,
                                          @NonNull TextView desc, @NonNull SparseLayout layoutUiEntries, @NonNull TextView title) {
        this.rootView = rootView;
        this.btnClose = btnClose;
        this.desc = desc;
        this.layoutUiEntries = layoutUiEntries;
        this.title = title;
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static GarenaSdkLayoutLoginUiBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the inflated root gets no layout params from a container and is not
        // attached to one.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static GarenaSdkLayoutLoginUiBinding inflate(@NonNull LayoutInflater inflater,
                                                        @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent with false lets the inflater give root layout params from parent
        // without attaching it; attaching happens below. If attachToParent is true, parent must be
        // non-null or addView throws NullPointerException.
        View root = inflater.inflate(R.layout.garena_sdk_layout_login_ui, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static GarenaSdkLayoutLoginUiBinding bind(@NonNull View rootView) {
        // id holds the view being looked up, so a missing one can be named in the exception
        int id;
        // The lookups run in a fixed order, so only the first absent view is reported. A break
        // skips the constructor and falls through to the throw.
        missingId:
        {
            id = R.id.btn_close;
            ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
            if (btnClose == null) {
                break missingId;
            }

            id = R.id.desc;
            TextView desc = ViewBindings.findChildViewById(rootView, id);
            if (desc == null) {
                break missingId;
            }

            id = R.id.layout_ui_entries;
            SparseLayout layoutUiEntries = ViewBindings.findChildViewById(rootView, id);
            if (layoutUiEntries == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            // The cast assumes the layout root is a FrameLayout; any other root type throws
            // ClassCastException here.
            return new GarenaSdkLayoutLoginUiBinding((FrameLayout) rootView, btnClose, desc,
                    layoutUiEntries, title);
        }
        // getResourceName gives the full package:type/entry name, so a missing desc view is
        // reported by its desc entry name rather than a raw integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
