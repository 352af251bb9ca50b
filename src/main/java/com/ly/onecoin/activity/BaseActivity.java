/*
 * Base class for the app's screens. onCreate stores the activity as the context, shows a reload
 * dialog when no network is reported, and then calls the subclass's initViews. The class holds at
 * most one progress dialog reference. Its helpers post toasts, message dialogs and dialog
 * dismissal to the UI thread, so network callbacks can call them. Starting and finishing
 * activities get slide animations unless a subclass clears the matching flag.
 */
package com.ly.onecoin.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ly.onecoin.R;
import com.ly.onecoin.dialog.MyProgressDialog;
import com.ly.onecoin.dialog.NetOutDialog;
import com.ly.onecoin.dialog.TestingDialog;
import com.ly.onecoin.utils.NetUtils;
import com.ly.onecoin.utils.T;
import com.ly.onecoin.utils.Testing;

public abstract class BaseActivity extends Activity {
    /**
     * Set to this activity in onCreate before initViews runs, so subclasses and their callbacks
     * can use it as the Context.
     */
    protected Context context;
    private MyProgressDialog dialog;
    private NetOutDialog nod;
    /**
     * A subclass sets one of these three flags to false to keep the default transition for
     * startActivity, startActivityForResult or finish.
     */
    protected boolean useStartActivityAnim = true;
    protected boolean useStartActivityForResultAnim = true;
    protected boolean useFinishAnim = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        if (!NetUtils.isConnected(this)) {
            showNetOut();
        }
        initViews();
    }

    /**
     * 初始化视图
     */
    protected abstract void initViews();

    /**
     * 点击事件
     *
     * @param v
     */
    public abstract void clickButton(View v);

    /**
     * 关闭进度条
     */
    protected void dialogCancel() {
        // Touches the dialog directly, so call it on the UI thread; background callbacks use
        // dialogCancelOnThread instead. Nulling the field makes repeated calls harmless.
        if (dialog != null) {
            dialog.cancel();
            dialog = null;
        }
    }

    /**
     * 关闭进度条，用runOnUiThread
     */
    protected void dialogCancelOnThread() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialogCancel();
            }
        });
    }

    /**
     * 显示进度条
     *
     * @param cancelable 是否可取消显示，false不可取消，true可取消显示
     */
    protected void showDialog(boolean cancelable) {
        // Dismisses any dialog still held first; otherwise its reference would be overwritten and
        // it could no longer be cancelled.
        dialogCancel();
        dialog = MyProgressDialog.createDialog(context, cancelable);
    }

    /**
     * 显示Message弹框
     *
     * @param msg 提示信息
     */
    protected void showMessage(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Testing.showdialog(msg, context);
                dialogCancel();
            }
        });
    }

    /**
     * 显示Toast提示
     *
     * @param msg 提示信息
     */
    protected void showToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                T.showShort(context, msg);
            }
        });
    }

    /**
     * 完成网络请求对异常、错误进行提示
     *
     * @param code
     * @param msg
     */
    public void showErrMsg(String code, String msg) {
        // A null message is treated as a lost connection. A message containing the connect-failure
        // text, in any letter case, becomes a retry prompt. Any other message is shown as given,
        // and code is not used.
        if (msg == null) {
            showMessage("网络连接异常。");
        } else if (msg.toLowerCase().contains("failed to connect to")) {
            showMessage("连接服务器失败，请重试！");
        } else {
            showMessage(msg);
        }
    }

    /**
     * 显示网络连接异常弹出框。
     */
    private void showNetOut() {
        if (nod == null || !nod.isVisible()) {
            nod = new NetOutDialog();
            nod.setListener(new TestingDialog.DialogListener() {
                @Override
                public void click() {
                    // Reloads the screen by finishing it and starting its own intent again. The
                    // final overridePendingTransition(0, 0) replaces the slides set by the
                    // overridden finish and startActivity, so the reload shows no animation.
                    if (getIntent() != null) {
                        finish();
                        startActivity(getIntent());
                        overridePendingTransition(0, 0);
                    }
                }
            });
            nod.show(getFragmentManager(), "");
        }
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        if (useStartActivityAnim) {
            overridePendingTransition(R.anim.push_right_in,
                    R.anim.push_right_out);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        if (useStartActivityForResultAnim) {
            overridePendingTransition(R.anim.push_right_in,
                    R.anim.push_right_out);
        }
    }

    @Override
    public void finish() {
        super.finish();
        if (useFinishAnim) {
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }
}
