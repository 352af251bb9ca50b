/*
 * Lets the logged-in user bind an official account by entering its name and password, or shows the
 * existing binding read-only when the user is already marked as bound. The confirm button opens a
 * cancelable progress dialog and then validates the trimmed inputs. The credentials are sent as
 * claims of an HS256-signed JWT string through Netcon.bindingAccount. On success the user's bound
 * flag becomes "1", RESULT_OK is returned and the page closes; on failure the dialog is dismissed
 * and the error is shown.
 */
package com.ly.onecoin.activity;

import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ly.onecoin.R;
import com.ly.onecoin.dialog.MyProgressDialog;
import com.ly.onecoin.interfaces.CallBack;
import com.ly.onecoin.net.Netcon;
import com.ly.onecoin.utils.T;
import com.ly.onecoin.utils.Testing;
import com.ly.onecoin.weight.MyApplication;

import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;

import java.util.HashMap;
import java.util.Map;

/**
 * 绑定官方账号页
 */

public class BindingAccountActivity extends BaseActivity {
    private MyProgressDialog dialog;
    private EditText accountEt;
    private EditText passwordEt;
    private ImageView eyeImg;
    private Button confirmBtn;
    private boolean isEyeOpen = false;
    private String account;
    private String password;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_binding_account);

        TextView titleTv = (TextView) findViewById(R.id.title_tv);
        titleTv.setText("官方账号绑定");
        accountEt = (EditText) findViewById(R.id.account_et);
        passwordEt = (EditText) findViewById(R.id.password_et);
        eyeImg = (ImageView) findViewById(R.id.eye_img);
        confirmBtn = (Button) findViewById(R.id.confirm_btn);

        // A login_bundled value of "1" means the account is already bound. The official username
        // is shown, the inputs and the confirm button are disabled, and the rebinding link is
        // revealed so clickButton can unlock the form.
        if (MyApplication.loginUser.getLogin_bundled().equals("1")) {
            findViewById(R.id.rebinding_tv).setVisibility(View.VISIBLE);
            accountEt.setEnabled(false);
            accountEt.setText(MyApplication.loginUser.getOfficial_username());
            passwordEt.setEnabled(false);
            passwordEt.setText("000000");
            eyeImg.setEnabled(false);
            confirmBtn.setEnabled(false);
            confirmBtn.setText("已绑定");
            confirmBtn.setBackgroundResource(R.drawable.gray_button_solid_bg);
        }
    }

    @Override
    public void clickButton(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            // Unlocks the form from the bound state set in initViews and clears both fields so a
            // new account can be entered.
            case R.id.rebinding_tv:
                accountEt.setEnabled(true);
                accountEt.setText("");
                passwordEt.setEnabled(true);
                passwordEt.setText("");
                eyeImg.setEnabled(true);
                confirmBtn.setEnabled(true);
                confirmBtn.setText("立即绑定");
                confirmBtn.setBackgroundResource(R.drawable.main_color_button_solid_bg);
                break;

            case R.id.eye_img://眼睛开关
                isEyeOpen = !isEyeOpen;
                if (isEyeOpen) {//眼睛开,密码可见
                    passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    eyeImg.setImageResource(R.drawable.icon_eye_open);
                } else {//眼睛合，密码不可见
                    passwordEt.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    eyeImg.setImageResource(R.drawable.icon_eye_close);
                }
                // Puts the cursor back at the end of the text after the input type change.
                passwordEt.setSelection(passwordEt.length());
                break;
            case R.id.confirm_btn:
                //绑定官方账号
                showDialog(true);
                // The progress dialog opened just above is dismissed by bindingAccount itself,
                // either on empty input or when the network reply arrives.
                bindingAccount();
                break;
        }
    }

    /**
     * 绑定官方账号
     */
    private void bindingAccount() {
        String account = accountEt.getText().toString().trim();
        String password = passwordEt.getText().toString().trim();
        // Checks the account first, then the password. Either empty field shows a toast and
        // dismisses the progress dialog, and no request is sent.
        if (account.equals("")) {
            T.showShort(context, "请输入官方账号");
            dialogCancel();
        } else if (password.equals("")) {
            T.showShort(context, "请输入官方账号密码");
            dialogCancel();
        } else {
            //header
            Map<String, Object> mapHeader = new HashMap<>();
            mapHeader.put("typ", "JWT");

            //body
            Map<String, Object> mapBody = new HashMap<>();
            mapBody.put("username", account);
            mapBody.put("password", password);
            // Signs the header and the username and password claims with HS256 and compacts them
            // into the token string sent as the request payload.
            String secret = Jwts.builder().setClaims(mapBody).setHeader(mapHeader).signWith(SignatureAlgorithm.HS256, "JWTSigningKeyPlaceholder").compact();

            Netcon.bindingAccount(secret, new CallBack<String>() {
                @Override
                public void onSucces(String data) {
                    showToast(data);
                    dialogCancelOnThread();
                    // Marks the in-memory login user as bound so other screens see the new state;
                    // RESULT_OK is set before finish so the caller receives it.
                    MyApplication.loginUser.setLogin_bundled("1");
                    setResult(RESULT_OK);
                    finish();
                }

                @Override
                public void onErr(String code, final String msg) {
                    // The reply may arrive off the UI thread, so the dismissal and the error
                    // dialog are posted to it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialogCancel();
                            Testing.showdialog(msg, context);
                        }
                    });
                }
            });
        }
    }
}
