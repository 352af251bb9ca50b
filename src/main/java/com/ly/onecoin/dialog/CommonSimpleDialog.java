/*
 * Shows a titled text prompt and returns the typed text to a ResponseListener on confirm. Call
 * setTitle before initViews runs, since the title is copied into the view there. The error message
 * is checked on each confirm.
 */
package com.ly.onecoin.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ly.onecoin.R;
import com.ly.onecoin.interfaces.ResponseListener;
import com.ly.onecoin.utils.T;

public class CommonSimpleDialog extends BaseDialogFragment implements View.OnClickListener {

    private EditText contentEt;

    private ResponseListener<String> mOnSuccessListener;

    private TextView titleTv;

    private String title = "";

    private String error;

    @Override
    protected void initViews() {
        v = inflater.inflate(R.layout.dialog_common_simple, null);
        v.findViewById(R.id.cancel_btn).setOnClickListener(this);
        v.findViewById(R.id.confirm_btn).setOnClickListener(this);
        titleTv = (TextView) v.findViewById(R.id.dialog_title);
        titleTv.setText(title);
        contentEt = (EditText) v.findViewById(R.id.dialog_content);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_btn:
                String content = contentEt.getText().toString();
                // When an error message is set, an empty entry shows it as a short toast and keeps
                // the dialog open. With no error message, empty text is passed on like any other
                // text.
                if (error != null && content.equals("")) {
                    T.showShort(context, error);
                } else if (mOnSuccessListener != null) {
                    mOnSuccessListener.response(content);
                    // Closes only after the listener has the text.
                    getDialog().dismiss();
                }
                break;
            case R.id.cancel_btn:
                dismiss();
                break;
        }
    }

    public void setOnSuccessListener(ResponseListener<String> mOnSuccessListener) {
        this.mOnSuccessListener = mOnSuccessListener;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setError(String error) {
        this.error = error;
    }

}
