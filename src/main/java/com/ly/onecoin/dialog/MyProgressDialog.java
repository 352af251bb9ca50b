/*
 * A modal spinner. createDialog builds the dialog with its themed layout, applies the cancelable
 * flag, shows it at once and returns the shown instance to the caller.
 */
package com.ly.onecoin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.ly.onecoin.R;

public class MyProgressDialog extends Dialog {

    private RotateAnimation animation;

    private ImageView loadingImg;

    public MyProgressDialog(Context context) {
        super(context);
    }

    private MyProgressDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_progress);
        loadingImg = (ImageView) findViewById(R.id.loading_img);
        // Rotates the image a full turn about its own centre. With a one-second duration, infinite
        // repeats and a linear interpolator, it spins at a steady 360 degrees per second.
        animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(1000);
        animation.setRepeatCount(Animation.INFINITE);
        LinearInterpolator lir = new LinearInterpolator();
        animation.setInterpolator(lir);
        loadingImg.setAnimation(animation);
        // Starts spinning as soon as the dialog is constructed, before show is called.
        animation.startNow();
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Stops the spin when the dialog is cancelled.
                animation.cancel();
            }
        });
    }

    public static MyProgressDialog createDialog(Context context, boolean cancelable) {
        MyProgressDialog myProgressDialog = new MyProgressDialog(context, R.style.MyProgressDialog);
        myProgressDialog.setCancelable(cancelable);
        myProgressDialog.show();
        return myProgressDialog;
    }
}
