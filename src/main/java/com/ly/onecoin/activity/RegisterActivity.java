/*
 * Registers a new account from a phone number, an SMS code and a password. Requesting a code is a
 * two-step chain: getToken fetches a token through Netcon and, only on success, getVerifyCode
 * sends the phone number with that token and starts CountDown with 60 on the code button. register
 * then sends phone, password, code and the same stored token, so the token field is shared state
 * between the two flows and stays null until a token request succeeds. Each failed request in the
 * code and register flows goes to showErrMsg and closes the dialog opened in clickButton.
 */
package com.ly.onecoin.activity;

import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ly.onecoin.R;
import com.ly.onecoin.interfaces.CallBack;
import com.ly.onecoin.net.Constants;
import com.ly.onecoin.net.Netcon;
import com.ly.onecoin.utils.CountDown;
import com.ly.onecoin.utils.Testing;

public class RegisterActivity extends BaseActivity {

    private ImageView eyeImg;
    private EditText passwordEt;
    private TextView getCodeTv;
    private String phoneNum, password, token;
    /**
     * Whether the password is shown as plain text; it starts hidden.
     */
    private boolean isEyeOpen = false;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_register);
        ((TextView) findViewById(R.id.title_tv)).setText("注册账户");
        getCodeTv = (TextView) findViewById(R.id.get_code_tv);
        passwordEt = (EditText) findViewById(R.id.password_et);
        eyeImg = (ImageView) findViewById(R.id.eye_img);
    }

    @Override
    public void clickButton(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.eye_img:
                // Each tap flips between a visible-password and a masked-password input type and
                // swaps the eye icon to match.
                isEyeOpen = !isEyeOpen;
                if (isEyeOpen) {
                    passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    eyeImg.setImageResource(R.drawable.icon_eye_open);
                } else {
                    passwordEt.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    eyeImg.setImageResource(R.drawable.icon_eye_close);
                }
                // Changing the input type can move the cursor, so it is put back at the end of the
                // typed text.
                passwordEt.setSelection(passwordEt.length());
                break;
            case R.id.get_code_tv:
                phoneNum = ((EditText) findViewById(R.id.phone_et)).getText().toString().trim();
                // An invalid number stops here, before any dialog or request.
                if (Testing.isMobileNO(phoneNum, context)) {
                    showDialog(true);
                    getToken();
                }
                break;
            case R.id.xieyi:
                Intent xieyiIntent = new Intent(context, WebViewActivity.class);
                xieyiIntent.putExtra("title", "注册协议");
                xieyiIntent.putExtra("data", Constants.REGISTERXIEYI);
                startActivity(xieyiIntent);
                break;
            case R.id.register_btn:
                // The dialog opens before validation, which is why register closes it itself when
                // a check fails.
                showDialog(true);
                register();
                break;
        }
    }

    private void getToken() {
        Netcon.getToken(new CallBack<String>() {
            @Override
            public void onSucces(String data) {
                // Stored for both the code request and the later register call.
                token = data;
                getVerifyCode();
            }

            @Override
            public void onErr(String code, String msg) {
                showErrMsg(code, msg);
                dialogCancelOnThread();
            }
        });
    }

    private void getVerifyCode() {
        Netcon.getVerifyCode(phoneNum, token, new CallBack<String>() {
            @Override
            public void onSucces(String data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialogCancel();
                        // Closes the dialog and starts the countdown on the code button through
                        // runOnUiThread.
                        CountDown.startBtTime(60, context, getCodeTv);
                    }
                });
                showToast(data);
            }

            @Override
            public void onErr(String code, String msg) {
                showErrMsg(code, msg);
                dialogCancelOnThread();
            }
        });
    }

    private void showCode() {
        Netcon.showCode(new CallBack<String>() {
            @Override
            public void onSucces(String data) {
                showToast(data);
            }

            @Override
            public void onErr(String code, String msg) {

            }
        });
    }

    private void register() {
        phoneNum = ((EditText) findViewById(R.id.phone_et)).getText().toString().trim();
        String verifyCode = ((EditText) findViewById(R.id.code_et)).getText().toString().trim();
        password = ((EditText) findViewById(R.id.password_et)).getText().toString().trim();
        CheckBox cb = (CheckBox) findViewById(R.id.agree_cb);
        // The checks run left to right and stop at the first failure: phone, then password, then
        // code, then the agreement box.
        if (Testing.isMobileNO(phoneNum, context) && Testing.isPwd(password, context) &&
                Testing.isCode(verifyCode, context) && Testing.isCheckBoxChecked(cb, context)) {
            // Uses whatever token the last successful getToken stored; if no code was ever
            // requested it is still null.
            Netcon.register(phoneNum, password, verifyCode, token, new CallBack<String>() {
                @Override
                public void onSucces(String data) {
                    dialogCancelOnThread();
                    startActivity(new Intent(context, RegisterSuccessfulActivity.class));
                    // The form is finished, so Back from the success screen does not return to it.
                    finish();
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                }

                @Override
                public void onErr(String code, String msg) {
                    showErrMsg(code, msg);
                    dialogCancelOnThread();
                }
            });
        } else {
            // Closes the dialog opened in clickButton, since no request was sent.
            dialogCancel();
        }
    }
}
