package com.ly.onecoin.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * A page built from a layout: the subclass inflates it in initView, which runs in this constructor.
 */
public abstract class BaseView {
    protected Context context;
    protected View view;

    public BaseView(Context context) {
        this.context = context;
        view = initView(LayoutInflater.from(context));
    }

    public abstract View initView(LayoutInflater inflater);

    public View getRootView() {
        return view;
    }
}
