package com.ly.onecoin.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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

    /**
     * Runs r on the UI thread while the fragment is still added to its activity, so a network
     * reply that comes after the user has left the screen is dropped.
     */
    protected void runOnUiThread(final Runnable r) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) r.run();
            }
        });
    }

    protected abstract void initViews();
}
