/*
 * Logs the user in with a phone number and password, and on opening either logs in at once or runs
 * an update check. Input is validated, packed as claims into an HS256-signed JWT and sent with a
 * device description through Netcon.login. Success saves the credentials, opens MainActivity with
 * any extras this screen received, finishes, and registers a JPush alias and tag built from
 * MyApplication.loginUser. Saved credentials prefill the fields, and a caller passing
 * autoLogin=true with both saved makes onCreate log in without the update check. A progress dialog
 * is created per attempt and cancelled by both callbacks.
 */
package com.ly.onecoin.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.ly.onecoin.R;
import com.ly.onecoin.dialog.MyProgressDialog;
import com.ly.onecoin.interfaces.CallBack;
import com.ly.onecoin.interfaces.Response;
import com.ly.onecoin.net.Netcon;
import com.ly.onecoin.update.UpdateManager;
import com.ly.onecoin.utils.SPUtils;
import com.ly.onecoin.utils.T;
import com.ly.onecoin.utils.Testing;
import com.ly.onecoin.weight.MyApplication;

import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * @ClassName: LoginActivity
 * @Description:登录
 */
public class LoginActivity extends Activity implements View.OnClickListener {

    private Context context;
    private MyProgressDialog dialog;
    /**
     * Extras this screen was started with, forwarded unchanged to MainActivity after a successful
     * login.
     */
    private Bundle bundle;
    private boolean isAutoLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        context = this;
        bundle = getIntent().getExtras();
        isAutoLogin = getIntent().getBooleanExtra("autoLogin", false);

        findViewById(R.id.back_btn).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.title_tv)).setText("登  录");

        String mobile = (String) SPUtils.get(context, "mobile", "");
        String password = (String) SPUtils.get(context, "password", "");
        ((EditText) findViewById(R.id.phone_et)).setText(mobile);
        ((EditText) findViewById(R.id.password_et)).setText(password);

        // The update check runs when either saved field is empty or auto-login was not requested;
        // its response callback ends the whole process with System.exit(0).
        if (mobile.equals("") || password.equals("") || !isAutoLogin) {
            UpdateManager um = new UpdateManager(context, new Response() {
                @Override
                public void response(String result) {
                    System.exit(0);
                }
            });
            um.checkUpdate();
        } else {
            // Auto-login works because login reads the fields prefilled just above, not the saved
            // values directly.
            login();
        }

        findViewById(R.id.register_tv).setOnClickListener(this);
        findViewById(R.id.login_btn).setOnClickListener(this);
        findViewById(R.id.forget_pwd_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn:// 登陆
                login();
                break;

            case R.id.register_tv: // 注册
                startActivity(new Intent(context, RegisterActivity.class));
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;
            case R.id.forget_pwd_tv: // 忘记密码
                startActivity(new Intent(context, ModifyPasswordActivity.class));
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;
        }
    }

    private void login() {

        final String phoneNum = ((EditText) findViewById(R.id.phone_et)).getText().toString().trim();
        final String password = ((EditText) findViewById(R.id.password_et)).getText().toString().trim();
        // Invalid input stops here before any dialog or request is made.
        if (!Testing.isMobileNO(phoneNum, context) || !Testing.isPwd(password, context))
            return;

        // Each attempt creates a new dialog in the shared field, which dialogCancel later clears.
        dialog = MyProgressDialog.createDialog(context, false);

        Map<String, Object> mapHeader = new HashMap<String, Object>();
        mapHeader.put("typ", "JWT");

        Map<String, Object> mapBody = new HashMap<String, Object>();
        mapBody.put("name", phoneNum);
        mapBody.put("password", password);

        // Both credentials become JWT claims with a typ header of JWT, signed with HS256 using the
        // string key written here.
        String secret = Jwts.builder().setClaims(mapBody).setHeader(mapHeader)
                .signWith(SignatureAlgorithm.HS256, "c2VjcmV0").compact();

        // Device description of the form "Android:<model>|Version:<release>".
        String device = "Android:" + Build.MODEL + "|Version:" + Build.VERSION.RELEASE;

        Netcon.login(secret, device, new CallBack<String>() {
            @Override
            public void onSucces(String data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialogCancel();
                        T.showShort(context, "登录成功");
                        // Credentials are saved only after success, so a failed attempt does not
                        // change what the fields are prefilled with next time.
                        SPUtils.put(context, "mobile", phoneNum);
                        SPUtils.put(context, "password", password);

                        // bundle is null when the screen was started without extras.
                        if (bundle == null) {
                            startActivity(new Intent(context, MainActivity.class));
                        } else {
                            startActivity(new Intent(context, MainActivity.class).putExtras(bundle));
                        }
                        finish();

                        //JPush设置别名
                        String alias = MyApplication.loginUser.getSpread_code() + "_" + MyApplication.loginUser.getId();
                        // The result callback only logs and does not check responseCode.
                        JPushInterface.setAlias(context, alias, new TagAliasCallback() {

                            @Override
                            public void gotResult(int responseCode, String alias, Set<String> tags) {
                                Log.d("JPush", "setAliasOk");
                            }
                        });

                        //JPush设置标签
                        Set<String> tags = new HashSet<>();
                        tags.add(MyApplication.loginUser.getUser_type().getType());

                        JPushInterface.setTags(context, tags, new TagAliasCallback() {

                            @Override
                            public void gotResult(int responseCode, String alias, Set<String> tags) {
                                Log.d("JPush", "setTagsOk");
                            }
                        });
                    }
                });
            }

            @Override
            public void onErr(String code, final String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The message is shown in a dialog; the error code is not used.
                        Testing.showdialog(msg, context);
                        dialogCancel();
                    }
                });
            }
        });
    }

    private void dialogCancel() {
        // Clearing the field after cancelling makes repeated calls harmless.
        if (dialog != null) {
            dialog.cancel();
            dialog = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the JPush onPause call below, following the activity lifecycle.
        JPushInterface.onResume(context);
    }

    @Override
    protected void onPause() {
        JPushInterface.onPause(context);
        super.onPause();
    }
}
