package com.ly.onecoin.dialog;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Untitled dialog whose content view v is built by the subclass in initViews, with inflater and
 * context already set.
 */
public abstract class BaseDialogFragment extends DialogFragment {
    protected View v;
    protected LayoutInflater inflater;
    protected Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        context = getActivity();
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        initViews();
        return v;
    }

    /** Builds the content view and assigns it to v. */
    protected abstract void initViews();
}
