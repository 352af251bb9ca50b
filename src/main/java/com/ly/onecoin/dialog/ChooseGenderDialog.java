/*
 * Lets the user pick one of three options shown as checkbox images and returns the chosen integer
 * code through a ResponseListener. The type field holds the current code. setType seeds it before
 * the views are built, initViews draws the matching checkmark from it, each option row's click
 * moves the checkmark and updates it, and confirm reports it.
 */
package com.ly.onecoin.dialog;

import android.view.View;
import android.widget.ImageView;

import com.ly.onecoin.R;
import com.ly.onecoin.interfaces.ResponseListener;

public class ChooseGenderDialog extends BaseDialogFragment implements View.OnClickListener {

    private ImageView female;

    private ImageView secret;

    private ImageView male;

    private ResponseListener<Integer> mOnSuccessListener;

    /**
     * Stays at the first option when setType is never called.
     */
    private Integer type = 0; // 0代表保密，1代表男，2代表女

    @Override
    protected void initViews() {
        v = inflater.inflate(R.layout.dialog_choose_gender, null);
        v.findViewById(R.id.secret_layout).setOnClickListener(this);
        v.findViewById(R.id.male_layout).setOnClickListener(this);
        v.findViewById(R.id.female_layout).setOnClickListener(this);
        secret = (ImageView) v.findViewById(R.id.secret_img);
        male = (ImageView) v.findViewById(R.id.male_img);
        female = (ImageView) v.findViewById(R.id.female_img);
        v.findViewById(R.id.cancel_btn).setOnClickListener(this);
        v.findViewById(R.id.confirm_btn).setOnClickListener(this);

        // A type outside the three known codes leaves all three images as the layout defines them.
        if (type == 0) {
            secret.setImageResource(R.drawable.checkbox_checked);
            male.setImageResource(R.drawable.checkbox_normal);
            female.setImageResource(R.drawable.checkbox_normal);
        } else if (type == 1) {
            secret.setImageResource(R.drawable.checkbox_normal);
            male.setImageResource(R.drawable.checkbox_checked);
            female.setImageResource(R.drawable.checkbox_normal);
        } else if (type == 2) {
            secret.setImageResource(R.drawable.checkbox_normal);
            male.setImageResource(R.drawable.checkbox_normal);
            female.setImageResource(R.drawable.checkbox_checked);
        }
    }

    /**
     * 0代表保密，1代表男，2代表女
     * @param type
     */
    public void setType(int type) {
        // Call it before initViews if it should affect the initial checkmark. Later calls change
        // only the value that confirm reports.
        this.type = type;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_btn:
                // The dialog closes only after a listener has received the code.
                if (mOnSuccessListener != null) {
                    mOnSuccessListener.response(type);
                    getDialog().dismiss();
                }
                break;
            // Each option case sets exactly one image to the checked drawable and the other two to
            // normal. This keeps a single visible choice in step with type.
            case R.id.secret_layout:
                secret.setImageResource(R.drawable.checkbox_checked);
                male.setImageResource(R.drawable.checkbox_normal);
                female.setImageResource(R.drawable.checkbox_normal);
                type = 0;
                break;
            case R.id.male_layout:
                secret.setImageResource(R.drawable.checkbox_normal);
                male.setImageResource(R.drawable.checkbox_checked);
                female.setImageResource(R.drawable.checkbox_normal);
                type = 1;
                break;
            case R.id.female_layout:
                secret.setImageResource(R.drawable.checkbox_normal);
                male.setImageResource(R.drawable.checkbox_normal);
                female.setImageResource(R.drawable.checkbox_checked);
                type = 2;
                break;
            case R.id.cancel_btn:
                // Cancel closes without calling the listener, so the chosen code is discarded.
                dismiss();
                break;
        }
    }

    /**
     * The listener receives whatever type holds at the moment confirm is clicked.
     */
    public void setOnSuccessListener(ResponseListener<Integer> mOnSuccessListener) {
        this.mOnSuccessListener = mOnSuccessListener;
    }

}
