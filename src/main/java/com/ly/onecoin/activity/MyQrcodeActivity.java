/*
 * Shows the logged-in user's QR code, rendered from the stored QR URL at screen width, with the
 * user's avatar in the logo view or the app logo if there is no avatar. When no URL is stored, a
 * dialog appears whose button closes the screen, and the logo step is skipped.
 */
package com.ly.onecoin.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.ly.onecoin.R;
import com.ly.onecoin.dialog.TestingDialog;
import com.ly.onecoin.net.Constants;
import com.ly.onecoin.utils.ScreenUtils;
import com.ly.onecoin.view.RoundedImageView;
import com.ly.onecoin.weight.MyApplication;
import com.ly.onecoin.zxing.BitmapUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MyQrcodeActivity extends BaseActivity {
	private ImageLoader loader;
	private ImageView code;
	private RoundedImageView logo;
	private Bitmap myCode;
	private String avatarUrl;

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_my_qrcode);
		((TextView) findViewById(R.id.title_tv)).setText("我的二维码");
		loader = ImageLoader.getInstance();

		code = (ImageView) findViewById(R.id.my_code_iv);
		logo = (RoundedImageView) findViewById(R.id.logo);
		// Built before the avatar check, so with a missing avatar this string goes unused; setLogo
		// loads it only when the avatar is non-empty.
		avatarUrl = Constants.SERVER + MyApplication.loginUser.getAvatar();
		createCode();
	}

	@Override
	public void clickButton(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;

		default:
			break;
		}
	}

	private void createCode() {
		try {
			if (MyApplication.loginUser.getQrcode_url() == null|| MyApplication.loginUser.getQrcode_url().equals("")) {
				TestingDialog td = new TestingDialog();
				td.setMessage("暂未获取到二维码，请重试！");
				td.setListener(new TestingDialog.DialogListener() {
					
					@Override
					public void click() {
						finish();
						
					}
				});
				td.show(getFragmentManager(), "");
				// Returning here also skips setLogo, which runs after the try block only on the
				// normal path or after a WriterException.
				return;
			}
			myCode = BitmapUtil.createQRCode(MyApplication.loginUser.getQrcode_url(), ScreenUtils.getScreenWidth(context));
			code.setImageBitmap(myCode);
		} catch (WriterException e) {
			e.printStackTrace();
		}
		setLogo();
	}
	private void setLogo() {
		if (MyApplication.loginUser.getAvatar() == null || MyApplication.loginUser.getAvatar().equals("")) {// 用户头像为空
			Bitmap appBitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.app_logo);
			logo.setImageBitmap(appBitmap);
		} else {// 用户头像不为空
			loader.displayImage(avatarUrl, logo);
		}
	}

}
