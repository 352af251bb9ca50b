/*
 * Shows the logged-in user's profile from MyApplication.loginUser and lets each field be edited
 * through a dialog. Every edit dialog's listener calls one setter, which sends only that field
 * through Netcon.setUserInfo with the other arguments null. On success, the setter posts to the UI
 * thread, writes the value into loginUser and updates the matching label, so both change only
 * after the server accepts it. Avatar images arrive in onActivityResult under REQUEST_CAMERA or
 * REQUEST_GALLERY, are passed to IMGCrop.cropImageSquare, and come back under REQUEST_CROP to be
 * previewed and uploaded. IMGCrop's static URIs carry the image between these calls.
 */
package com.ly.onecoin.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ly.onecoin.R;
import com.ly.onecoin.dialog.CalendarDialog;
import com.ly.onecoin.dialog.ChooseGenderDialog;
import com.ly.onecoin.dialog.CommonSimpleDialog;
import com.ly.onecoin.dialog.PictureWayDialog;
import com.ly.onecoin.interfaces.CallBack;
import com.ly.onecoin.interfaces.Response;
import com.ly.onecoin.interfaces.ResponseListener;
import com.ly.onecoin.net.Constants;
import com.ly.onecoin.net.Netcon;
import com.ly.onecoin.utils.BitmapUtils;
import com.ly.onecoin.utils.IMGCrop;
import com.ly.onecoin.utils.T;
import com.ly.onecoin.weight.MyApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PersonalDetailActivity extends BaseActivity{
	/**
	 * Set in initViews and reused in onActivityResult for the cropped-avatar preview, so results
	 * are handled only after initViews has run.
	 */
	private ImageLoader loader;
	
	
	@Override
	protected void initViews() {
		setContentView(R.layout.activity_personal_detail);
		((TextView) findViewById(R.id.title_tv)).setText("个人信息");
		((TextView) findViewById(R.id.nickname_tv)).setText(MyApplication.loginUser.getNickname());
		((TextView) findViewById(R.id.signature_tv)).setText(MyApplication.loginUser.getProfile());
		((TextView) findViewById(R.id.birthday_tv)).setText(MyApplication.loginUser.getBirthday());
		
		// Only sex values 0, 1 and 2 get a label; any other value leaves the text empty.
		String gender = "";
		int sex = MyApplication.loginUser.getSex();
		if (sex == 0) {
			gender = "保密";
		} else if (sex == 1) {
			gender = "男";
		} else if (sex == 2) {
			gender = "女";
		}
		((TextView) findViewById(R.id.gender_tv)).setText(gender);
		
		loader = ImageLoader.getInstance();

		// The stored avatar is a path that is appended directly to Constants.SERVER.
		String avatarUrl = Constants.SERVER+MyApplication.loginUser.getAvatar();
		loader.displayImage(avatarUrl, (ImageView)findViewById(R.id.roundimageview));
	}	
	
	@Override
	public void clickButton(View v) {
		switch(v.getId()){
		case R.id.back_btn:
			finish();
			break;
		case R.id.portrait_layout :
			// The picture-source dialog is shown here, but its images are handled in
			// onActivityResult.
			new PictureWayDialog().show(getFragmentManager(), null);
			break;
		case R.id.nickname_layout:
			CommonSimpleDialog csd1 = new CommonSimpleDialog();
			csd1.setTitle("修改昵称");
			csd1.setError("请填写昵称");
			csd1.setOnSuccessListener(new ResponseListener<String>() {

				@Override
				public void response(String data) {
					setNickname(data);
				}
			});
			csd1.show(getFragmentManager(), "");
			break;
		case R.id.signature_layout:
			CommonSimpleDialog csd2 = new CommonSimpleDialog();
			csd2.setTitle("修改签名");
			csd2.setError("请填写签名");
			csd2.setOnSuccessListener(new ResponseListener<String>() {

				@Override
				public void response(String data) {
					setSignature(data);
				}
			});
			csd2.show(getFragmentManager(), "");
			break;
		case R.id.gender_layout:
			ChooseGenderDialog cgd = new ChooseGenderDialog();
			// Preselects 1 or 2 as stored; every other value, including 0, is passed as 0.
			int type = 0;
			if (MyApplication.loginUser.getSex() == 1) {
				type = 1;
			} else if (MyApplication.loginUser.getSex() == 2) {
				type = 2;
			} 
			cgd.setType(type);
			cgd.setOnSuccessListener(new ResponseListener<Integer>() {

				@Override
				public void response(Integer data) {
					// The Integer becomes a string for setUserInfo; setGender parses it back with
					// Integer.parseInt for loginUser.
					setGender(data+"");
				}
			});
			cgd.show(getFragmentManager(), "");
			break;
		case R.id.birthday_layout:
			// The dialog opens with an empty initial date, and the picked string goes unchanged to
			// setBirthday.
			new CalendarDialog().setInitDateAndListner("", "选择生日", new Response() {
				
				@Override
				public void response(String data) {
					setBirthday(data);
					
				}
			}).show(getFragmentManager(), "");
			break;
		case R.id.qrcode_layout:
			startActivity(new Intent(context, MyQrcodeActivity.class));
			break;
		}
	}
	
	protected void setGender(final String sex) {
		Netcon.setUserInfo(null, null, sex, null, new CallBack<String>() {
			
			@Override
			public void onSucces(String data) {
				// The label and loginUser are updated only inside this runnable. On error, only
				// the toast is shown and both keep their old values.
				runOnUiThread(new Runnable() {
					public void run() {
						T.showShort(context, "修改成功");
						MyApplication.loginUser.setSex(Integer.parseInt(sex));
						String gender = "";
						if (sex.equals("0") ) {
							gender = "保密";
						} else if (sex.equals("1") ) {
							gender = "男";
						} else if (sex.equals("2")) {
							gender = "女";
						}
						((TextView) findViewById(R.id.gender_tv)).setText(gender);
					}
				});
			}
			
			@Override
			public void onErr(String code, String msg) {
				showToast(msg);
			}
		});
	}

	/**
	 * Sends only the birthday; the label and loginUser change only on success.
	 */
	protected void setBirthday(final String birthday) {
		Netcon.setUserInfo(null, null, null, birthday, new CallBack<String>() {
			
			@Override
			public void onSucces(String data) {
				runOnUiThread(new Runnable() {
					public void run() {
						T.showShort(context, "修改成功");
						MyApplication.loginUser.setBirthday(birthday);
						((TextView) findViewById(R.id.birthday_tv)).setText(birthday);
					}
				});
			}
			
			@Override
			public void onErr(String code, String msg) {
				showToast(msg);
			}
		});
	}

	/**
	 * Sends only the profile text, in the second argument of setUserInfo.
	 */
	protected void setSignature(final String profile) {
		Netcon.setUserInfo(null, profile, null, null, new CallBack<String>() {
			
			@Override
			public void onSucces(String data) {
				runOnUiThread(new Runnable() {
					public void run() {
						T.showShort(context, "修改成功");
						MyApplication.loginUser.setProfile(profile);
						((TextView) findViewById(R.id.signature_tv)).setText(profile);
					}
				});
			}
			
			@Override
			public void onErr(String code, String msg) {
				showToast(msg);
			}
		});
	}

	/**
	 * Sends only the nickname, in the first argument of setUserInfo.
	 */
	protected void setNickname(final String nickname) {
		Netcon.setUserInfo(nickname, null, null, null, new CallBack<String>() {
			
			@Override
			public void onSucces(String data) {
				runOnUiThread(new Runnable() {
					public void run() {
						T.showShort(context, "修改成功");
						MyApplication.loginUser.setNickname(nickname);
						((TextView) findViewById(R.id.nickname_tv)).setText(nickname);
					}
				});
			}
			
			@Override
			public void onErr(String code, String msg) {
				showToast(msg);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
		switch (requestCode) {
		case IMGCrop.REQUEST_CAMERA:
			// The camera writes to IMGCrop.imageUriFromCamera, so the Intent data is not read
			// here. A nonzero degree, such as 90, makes the photo be decoded at about 500x500,
			// rotated and saved over the same file before cropping. With degree 0, the file is
			// cropped as it is.
			if (IMGCrop.imageUriFromCamera != null) {
				String imageFilePathFromCamera = BitmapUtils.getRealFilePath(context, IMGCrop.imageUriFromCamera);
				int degree = BitmapUtils.readPictureDegree(imageFilePathFromCamera);
				if (degree != 0){
					Bitmap bm = BitmapUtils.rotaingImageView(degree,
							BitmapUtils.decodeSampledBitmapFromFile(imageFilePathFromCamera, 500, 500));
					BitmapUtils.saveMyBitmap(imageFilePathFromCamera, bm);
				}
				// The crop result comes back under REQUEST_CROP.
				IMGCrop.cropImageSquare(this, IMGCrop.imageUriFromCamera);
			}
			break;
		case IMGCrop.REQUEST_GALLERY:
			// Gallery picks deliver their image URI in the Intent data; if it is missing, nothing
			// happens.
			if (data != null && data.getData() != null) {
				IMGCrop.cropImageSquare(this, data.getData());
			}
			break;
		case IMGCrop.REQUEST_CROP:
			if (IMGCrop.cropImageUri != null) {
				String imageFilePathName = BitmapUtils.getRealFilePath(context, IMGCrop.cropImageUri);
				// Shows the local crop at once. After a successful upload, the view keeps this
				// preview while loginUser gets the returned URL.
				loader.displayImage("File://" + imageFilePathName, (ImageView) findViewById(R.id.roundimageview));
				// The crop is decoded at about 300x300 and encoded to a string for portraitUpload.
				// The progress dialog opened by showDialog is closed on both the success path and
				// the error path.
				Bitmap bm = BitmapUtils.decodeSampledBitmapFromFile(imageFilePathName, 300, 300);
				String encodedFile = BitmapUtils.Bitmap2String(bm);
				showDialog(false);
				Netcon.portraitUpload(encodedFile, "avatar.jpg", new CallBack<String>() {
					
					@Override
					public void onSucces(String url) {
						showToast("图片上传成功!");
						MyApplication.loginUser.setAvatar(url);
						dialogCancelOnThread();
					}
					@Override
					public void onErr(String code, String msg) {
						showErrMsg(code, msg);
						dialogCancelOnThread();
					}
				});
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
