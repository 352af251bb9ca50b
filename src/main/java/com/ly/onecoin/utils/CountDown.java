/*
 * Runs a once-per-second countdown on a TextView. A Timer thread decrements the shared count and
 * posts it to a Handler, which greys out and disables the view showing the remaining seconds, then
 * restores and re-enables it at zero. All state is static, so only one countdown exists at a time
 * and starting another replaces the previous one.
 */
package com.ly.onecoin.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.ly.onecoin.R;

import java.util.Timer;
import java.util.TimerTask;

public class CountDown {

    private static Timer timer;
    private static TextView timeTv;
    private static  Context context;
    private static int time;

    public static void startBtTime(int time_, Context context_, TextView timeTv_) {

        timeTv = timeTv_;
        context = context_;
        // Cancels any running timer before the count is reset, so an old task cannot keep
        // decrementing the shared value.
        cancleTimer();
        time = time_;
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {

                time--;
                Message message = new Message();
                message.obj = time;
                handler.sendMessage(message);

            }
        };
        // The first tick fires immediately, e.g. time_ 60 shows 59 at once and reaches 0 after 59
        // more seconds.
        timer.schedule(timerTask, 0, 1000);
    }

    public static void cancleTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Built when the class is first loaded, so it is bound to the Looper of that thread; the
     * TextView calls below run there.
     */
    private static Handler handler  = new Handler(){
        public void handleMessage(Message msg) {
            // Reaching zero cancels the timer before case 0 restores the button state.
            if(Integer.parseInt(msg.obj.toString()) == 0) {
                cancleTimer();
            }
            switch (Integer.parseInt(msg.obj.toString())) {
                case 0:
                    timeTv.setText("获取验证码");
                    timeTv.setClickable(true);
                    timeTv.setTextColor(context.getResources().getColor(R.color.white));
                    timeTv.setBackgroundResource(R.drawable.main_color_button_solid_bg);

                    break;

                default:
                    timeTv.setText(msg.obj.toString() + "秒后重试");
                    timeTv.setTextColor(context.getResources().getColor(R.color.grey5));
                    timeTv.setBackgroundResource(R.drawable.gray_txt_bg);
                    timeTv.setClickable(false);
                    break;
            }
        };
    };
}
