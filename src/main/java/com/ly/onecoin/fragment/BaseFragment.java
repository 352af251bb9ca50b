package com.ly.onecoin.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ly.onecoin.dialog.MyProgressDialog;

public abstract class BaseFragment extends Fragment {

    protected Context context;
    protected LayoutInflater inflater;
    protected View v;

    protected MyProgressDialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        this.context = getActivity();
        initViews();
        return v;
    }

    protected void dialogCancel() {
        if (dialog != null) {
            dialog.cancel();
            dialog = null;
        }
    }

    protected abstract void initViews();
}
