/*
 * Shows a full-screen notice with a single button. Clicking it runs the optional listener and then
 * closes the dialog.
 */
package com.ly.onecoin.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.ly.onecoin.R;
import com.ly.onecoin.utils.ScreenUtils;

public class NetOutDialog extends DialogFragment implements View.OnClickListener {

    private TestingDialog.DialogListener listener;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Drops the default dialog title bar, so only the inflated layout is shown.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_netout, null);
        init(v);
        return v;
    }

    private void init(View v) {
        v.findViewById(R.id.btn).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        // Stretches the window to the screen's width and height and makes its background
        // transparent, so only the layout's own drawing is visible.
        getDialog().getWindow().setLayout(ScreenUtils.getScreenWidth(getActivity()), ScreenUtils.getScreenHeight(getActivity()));
        getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // The listener is optional, and dismissal happens either way.
        if (listener != null) {
            listener.click();
        }
        dismiss();
    }

    public void setListener(TestingDialog.DialogListener listener) {
        this.listener = listener;
    }
}
