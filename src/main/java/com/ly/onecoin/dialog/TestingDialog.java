/*
 * A configurable confirm dialog. Callers set the message, heading text, extra header views, button
 * labels, cancel-button visibility and two listeners, then show it. init reads all of these once
 * when the view is created, so setters called after that have no visible effect. Commit and cancel
 * each run their optional listener and then dismiss.
 */
package com.ly.onecoin.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ly.onecoin.R;
import com.ly.onecoin.utils.DensityUtils;
import com.ly.onecoin.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class TestingDialog extends DialogFragment implements View.OnClickListener {

    private DialogListener listener;

    /**
     * Run by the cancel button; set through setCancleListener.
     */
    private DialogListener canclelistener;

    private TextView titleTv;

    private TextView topTv;

    private Button commitBtn;

    private Button cancleBtn;

    private String title = "";

    private String top = "";

    private String cancleText = "";

    private String commitText = "";

    /**
     * Views appended under toplayout in init. When the list is empty, toplayout keeps the
     * visibility the layout gives it.
     */
    private List<View> topChildViews = new ArrayList<>();

    private View view;

    private View topView;

    /**
     * Set by setCancleButton. True shows the cancel button and its divider view.
     */
    private boolean flag;

    private LinearLayout toplayout;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_testing, null);
        init(v);
        return v;
    }

    @Override
    public void onResume() {
        // Width is the screen width minus 50 dp as converted by DensityUtils.dp2px. The height
        // keeps the window's current value.
        getDialog().getWindow().setLayout(ScreenUtils.getScreenWidth(getActivity()) - DensityUtils.dp2px(getActivity(), 50),
                getDialog().getWindow().getAttributes().height);
        getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);
        super.onResume();
    }

    private void init(View v) {
        view = v.findViewById(R.id.view);
        topView = v.findViewById(R.id.topview);
        titleTv = (TextView) v.findViewById(R.id.title);
        topTv = (TextView) v.findViewById(R.id.toptv);
        toplayout= ((LinearLayout) v.findViewById(R.id.toplayout));
        // Extra header views are appended in list order. The title's margins then become 20 dp
        // left, right and bottom, with zero top.
        if (topChildViews.size() != 0) {
            toplayout.setVisibility(View.VISIBLE);
            for (View topview : topChildViews) {
                toplayout.addView(topview);
            }
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)titleTv.getLayoutParams();
            params.setMargins(DensityUtils.dp2px(getActivity(), 20), 0, DensityUtils.dp2px(getActivity(), 20), DensityUtils.dp2px(getActivity(), 20));
            titleTv.setLayoutParams(params);
        }
        // Empty strings mean not set. title, top, cancleText and commitText replace the layout's
        // text only when non-empty.
        if (!title.equals("")) {
            titleTv.setText(title);
        }
        commitBtn = (Button) v.findViewById(R.id.commit);
        cancleBtn = (Button) v.findViewById(R.id.cancle);
        // Without a cancel button, the commit button gets the dialog_btn_bg background in place of
        // its layout default.
        if (flag) {
            cancleBtn.setVisibility(View.VISIBLE);
            view.setVisibility(View.VISIBLE);
        } else {
            commitBtn.setBackgroundResource(R.drawable.dialog_btn_bg);
        }
        if (!top.equals("")) {
            // The top text is shown together with its topView.
            topView.setVisibility(View.VISIBLE);
            topTv.setVisibility(View.VISIBLE);
            topTv.setText(top);
        }
        if (!cancleText.equals("")) {
            cancleBtn.setText(cancleText);
        }

        if (!commitText.equals("")) {
            commitBtn.setText(commitText);
        }

        commitBtn.setOnClickListener(this);
        cancleBtn.setOnClickListener(this);

    }

    /**
     * Stores msg as the body text in title, and null keeps the previous value. Returning the
     * fragment lets the call chain straight into show.
     */
    public DialogFragment setMessage(String msg) {
        if (msg != null) {
            title = msg;
        }
        return this;
    }

    public void setTitle(String title) {
        // Stores the heading in top, not title. title holds the message from setMessage.
        this.top = title;
    }

    public void setTopChildViews(List<View> topChildViews) {
        // Replaces the list; its views are attached to toplayout in init.
        this.topChildViews = topChildViews;
    }

    public void setCancleButton(boolean flag) {
        this.flag = flag;
    }

    public void setListener(DialogListener listener) {
        this.listener = listener;
    }

    public void setCancleListener(DialogListener listener) {
        this.canclelistener = listener;
    }

    public void setButtonText(String cancleText, String commitText) {
        // An empty string keeps the layout's own label for that button.
        this.cancleText = cancleText;
        this.commitText = commitText;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commit:
                if (listener != null) {
                    listener.click();
                }
                // Both buttons dismiss after their listener, whether or not one is set.
                dismiss();
                break;
            case R.id.cancle:
                if (canclelistener != null) {
                    canclelistener.click();
                }
                dismiss();
                break;
        }
    }

    /**
     * Callback with no arguments, also used by NetOutDialog and UpdateDialog.
     */
    public interface DialogListener {

        void click();
    }
}
