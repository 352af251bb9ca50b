/*
 * An update prompt whose heading comes from the fragment tag given when it is shown. Cancel runs
 * its optional listener and dismisses. Commit runs its listener but leaves the dialog open.
 */
package com.ly.onecoin.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ly.onecoin.R;
import com.ly.onecoin.utils.DensityUtils;
import com.ly.onecoin.utils.ScreenUtils;

public class UpdateDialog extends DialogFragment implements View.OnClickListener {

    private TestingDialog.DialogListener listener;

    /**
     * Run by the cancel button before the dialog is dismissed.
     */
    private TestingDialog.DialogListener cancleListener;

    private TextView topTv;

    private TextView progressTv;

    private Button commitBtn;

    private Button cancleBtn;

    private ProgressBar pb;

    /**
     * The inflated root view, kept as a field after onCreateView.
     */
    private View v;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        v = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_update, null);
        init(v);
        return v;
    }

    @Override
    public void onResume() {
        // Sized like TestingDialog: screen width less 50 dp, current height kept, transparent
        // background.
        getDialog().getWindow().setLayout(ScreenUtils.getScreenWidth(getActivity()) - DensityUtils.dp2px(getActivity(), 50),
                getDialog().getWindow().getAttributes().height);
        getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);
        super.onResume();
    }

    private void init(View v) {
        pb = (ProgressBar) v.findViewById(R.id.update_progress);
        topTv = (TextView) v.findViewById(R.id.title);
        commitBtn = (Button) v.findViewById(R.id.commit);
        cancleBtn = (Button) v.findViewById(R.id.cancle);
        progressTv = (TextView) v.findViewById(R.id.text_progress);

        // The tag given when the fragment is shown doubles as the heading text. An empty tag keeps
        // the layout's default title.
        String top = this.getTag();
        if (!top.equals("")) {
            topTv.setText(top);
        }
        commitBtn.setOnClickListener(this);
        cancleBtn.setOnClickListener(this);

    }

    /**
     * Listener for commit. The dialog stays showing after it runs.
     */
    public void setListener(TestingDialog.DialogListener listener) {
        this.listener = listener;
    }

    public void setCancleListener(TestingDialog.DialogListener listener) {
        this.cancleListener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancle:
                if (cancleListener != null) {
                    cancleListener.click();
                }
                dismiss();
                break;
            // Unlike cancel, commit does not dismiss, so the dialog stays up after the listener
            // runs.
            case R.id.commit:
                if (listener != null) {
                    listener.click();
                }
                break;
        }
    }
}
