/*
 * Dialog for choosing the avatar picture's source. The camera and gallery buttons hand off to
 * IMGCrop, which starts the matching activity for result on the host, and each tap then closes the
 * dialog.
 */
package com.ly.onecoin.dialog;

import android.view.View;

import com.ly.onecoin.R;
import com.ly.onecoin.utils.IMGCrop;

/**
 * Choice of the avatar's source: camera (request 0) or gallery (request 1). The result goes to
 * the hosting activity's onActivityResult.
 */
public class PictureWayDialog extends BaseDialogFragment implements View.OnClickListener {

    @Override
    protected void initViews() {
        v = inflater.inflate(R.layout.dialog_choice_pictureway, null);
        v.findViewById(R.id.button_1).setOnClickListener(this);
        v.findViewById(R.id.button_2).setOnClickListener(this);
        v.findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_1:
                IMGCrop.takePhoto(getActivity());
                break;
            case R.id.button_2:
                IMGCrop.pickPhoto(getActivity());
                break;
        }
        // Runs for cancel and for both choices. The picture arrives later through the host's
        // onActivityResult.
        dismiss();
    }
}
