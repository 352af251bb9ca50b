/*
 * Lets a user set a new password through phone verification. Tapping the code button checks the
 * phone number, fetches a token and then asks for a verification code. Tapping the modify button
 * validates all inputs and sends the phone, new password, code and that token to the server. The
 * token field is shared by both flows, so a reset carries whatever token was last fetched, or null
 * if none was. A successful reset clears the logged-in user and the stored password and restarts
 * at the login screen.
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
import com.ly.onecoin.net.Netcon;
import com.ly.onecoin.utils.CountDown;
import com.ly.onecoin.utils.SPUtils;
import com.ly.onecoin.utils.Testing;
import com.ly.onecoin.weight.MyApplication;

public class ModifyPasswordActivity extends BaseActivity {
	private TextView getCodeTv;
	private EditText passwordEt;
	private EditText phoneEt;
	private ImageView eyeImg;
	private boolean isEyeOpen = false;
	private String password;
	private String phoneNum;
	private String token;

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_modify_pwd);
		((TextView) findViewById(R.id.title_tv)).setText("找回密码");
		phoneEt = (EditText) findViewById(R.id.phone_et);
		// When the caller passes a phone extra, the number is fixed and the field is disabled, so
		// only that account can be reset.
		phoneNum = getIntent().getStringExtra("phone");
		if (phoneNum != null) {
			phoneEt.setEnabled(false);
			phoneEt.setText(phoneNum);
		}
		getCodeTv = (TextView) findViewById(R.id.get_code_tv);
		passwordEt = (EditText) findViewById(R.id.password_et);
		eyeImg = (ImageView) findViewById(R.id.eye_img);
		findViewById(R.id.agreement_layout).setVisibility(View.INVISIBLE);
	}

	@Override
	public void clickButton(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.get_code_tv:
			phoneNum = phoneEt.getText().toString().trim();
			if (Testing.isMobileNO(phoneNum, context)) {
				showDialog(true);
				// The token request runs first and the code request is chained from its success
				// callback; whichever callback ends the chain closes the loading dialog opened
				// here.
				getToken();
			}
			break;
		case R.id.modify_btn:
			showDialog(true);
			resetPwd();
			break;
		case R.id.eye_img:
			// Flips between visible and masked password input and swaps the eye icon to match.
			isEyeOpen = isEyeOpen ? false : true;
			if (isEyeOpen) {
				passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				eyeImg.setImageResource(R.drawable.icon_eye_open);
			} else {
				passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				eyeImg.setImageResource(R.drawable.icon_eye_close);
			}
			// Setting the input type can move the caret, so it is put back after the last
			// character.
			passwordEt.setSelection(passwordEt.length());
			break;
		}
	}
	
	private void getToken(){
		Netcon.getToken(new CallBack<String>() {
			
			@Override
			public void onSucces(String data) {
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
						// Starts a 60-second countdown on the code button once the server has
						// accepted the request.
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

	private void resetPwd() {
		// 1,检测输入内容合法性
		phoneNum = phoneEt.getText().toString().trim();
		String verifyCode = ((EditText) findViewById(R.id.code_et)).getText().toString().trim();
		password = ((EditText) findViewById(R.id.password_et)).getText().toString().trim();
		CheckBox cb = (CheckBox) findViewById(R.id.agree_cb);
		// The first failing check skips the rest, and the dialog opened by clickButton is closed
		// before returning.
		if (!Testing.isMobileNO(phoneNum, context)
				|| !Testing.isPwd(password, context)
				|| !Testing.isCode(verifyCode, context)
				|| !Testing.isCheckBoxChecked(cb, context)) {
			dialogCancel();
			return;
		}
		// 2,联网重置密码
			Netcon.resetPwd(phoneNum, password, verifyCode, token, new CallBack<String>() {

				@Override
				public void onSucces(String data) {
					dialogCancelOnThread();
					showToast(data);
					if (phoneNum != null) {
						// 清掉之前的账户信息，并重新跳转到登陆页面重新登录
						MyApplication.loginUser = null;
						SPUtils.put(context, "password", "");
						Intent intent = new Intent(context, LoginActivity.class);
						// NEW_TASK with CLEAR_TASK drops every activity in the current task, so
						// back navigation cannot return to screens of the old session.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(intent);
					}
					finish();
				}

				@Override
				public void onErr(String code, String msg) {
										showErrMsg(code, msg);
										dialogCancelOnThread();
				}
			});
	}

}
