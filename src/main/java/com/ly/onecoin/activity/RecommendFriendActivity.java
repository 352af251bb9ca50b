/*
 * Shows a recommend-a-friend screen that fetches share content from the server and offers four
 * ways to pass it on: QQ, a WeChat chat, WeChat Moments, or an SMS to a picked contact.
 * getRecommendInfo fills the share fields on the UI thread and loads the WeChat thumbnail on its
 * callback thread. The share buttons read those fields when tapped, so a tap before the fetch
 * finishes sends empty strings and a null thumbnail. The contact path runs as pick contact, then
 * onActivityResult, then getContactPhone, then number cleanup, then the SMS app.
 */
package com.ly.onecoin.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ly.onecoin.R;
import com.ly.onecoin.bean.AppSettings;
import com.ly.onecoin.bean.RecommendInfo;
import com.ly.onecoin.interfaces.CallBack;
import com.ly.onecoin.net.Constants;
import com.ly.onecoin.net.Netcon;
import com.ly.onecoin.utils.DensityUtils;
import com.ly.onecoin.utils.ScreenUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class RecommendFriendActivity extends BaseActivity {
	
	private TextView share_qq, share_wechat, share_wechat_moments, share_phonebook;
	/**
	 * Request code for the contact picker, matched in onActivityResult.
	 */
	protected static final int PHONE = 0;
	private static String appid = "YOUR_WECHAT_APP_ID";
	private IWXAPI api;
	private ImageLoader loader;
	private ImageView pictureImg;
	/**
	 * Empty until the runnable in getRecommendInfo assigns them.
	 */
	private String shareContent = "", shareUrl = "", shareTitle = "", avatarUrl = "";
	private Bitmap thumb;
	
	@Override
	protected void initViews() {
		setContentView(R.layout.activity_recommend_friend);
		((TextView) findViewById(R.id.title_tv)).setText("推荐好友");
	
		loader = ImageLoader.getInstance();
		pictureImg = (ImageView) findViewById(R.id.picture_img);
		// Makes the picture square, with a side equal to the screen width minus 60dp. For example,
		// a 1080px screen at density 3 gives 1080 - 180 = 900px on each side.
		int width = ScreenUtils.getScreenWidth(context) - DensityUtils.dp2px(context, 60);
		int height = width;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) pictureImg.getLayoutParams();
		lp.width = width;
		lp.height = height;
		pictureImg.setLayoutParams(lp);
		
		// The WeChat API is created and registered here, and share2weixin relies on this instance.
		api = WXAPIFactory.createWXAPI(this, appid, true);
		api.registerApp(appid);
		
		share_qq = (TextView) findViewById(R.id.share_qq);
		share_qq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				share2qq(shareUrl, shareTitle, shareContent, avatarUrl);
			}
		});
		share_wechat = (TextView) findViewById(R.id.share_wechat);
		share_wechat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				share2weixin(SendMessageToWX.Req.WXSceneSession, shareUrl, shareTitle, shareContent, thumb);
			}
		});
		share_wechat_moments = (TextView) findViewById(R.id.share_wechat_moments);
		share_wechat_moments.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				share2weixin(SendMessageToWX.Req.WXSceneTimeline, shareUrl, shareTitle, shareContent, thumb);
			}
		});
		share_phonebook = (TextView) findViewById(R.id.share_phonebook);
		share_phonebook.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The picked contact comes back to onActivityResult under the PHONE request code.
				Intent intent = new Intent(Intent.ACTION_PICK,
						ContactsContract.Contacts.CONTENT_URI);
				startActivityForResult(intent, PHONE);
			}
		});
		getRecommendInfo();
	}
	
	private void getSettings(){
		Netcon.getSettings(new CallBack<AppSettings>() {
			
			@Override
			public void onSucces(AppSettings data) {
				
			}
			
			@Override
			public void onErr(String code, String msg) {
				
			}
		});
	}
	
	private void getRecommendInfo(){
		Netcon.getRecommendInfo(new CallBack<RecommendInfo>() {
						
			@Override
			public void onSucces(final RecommendInfo data) {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						
						// A slash is inserted between Constants.SERVER and the returned picture
						// and avatar paths.
						loader.displayImage(Constants.SERVER+"/"+data.getPicture(), pictureImg);
						((TextView)findViewById(R.id.line1_tv)).setText(data.getLine1());
						((TextView)findViewById(R.id.line2_tv)).setText(data.getLine2());
						// The rule link is shown only when has_rule equals "1". Tapping it opens
						// WebViewActivity with the rule title and URL as extras.
						if(data.getHas_rule().equals("1")){
							TextView ruleTitle = (TextView)findViewById(R.id.rule_title);
							ruleTitle.setVisibility(View.VISIBLE);
							ruleTitle.setText(data.getRule_title());
							ruleTitle.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(context, WebViewActivity.class);
									intent.putExtra("title", data.getRule_title());
									intent.putExtra("data", data.getRule_url());
									startActivity(intent);	
								}
							});
						}
						shareContent = data.getRecommend_content();
						shareUrl = data.getRecommend_url();
						shareTitle = data.getRecommend_title();
						avatarUrl = Constants.SERVER+"/"+data.getAvatar();
					}
				});
				// thumb becomes the WeChat thumbnail, and avatarUrl is the imageUrl passed to QQ.
				// It is loaded here, on the callback's thread, off the UI thread.
				thumb = loader.loadImageSync(Constants.SERVER+"/"+data.getAvatar());
			}
			
			@Override
			public void onErr(String code, String msg) {
				showErrMsg(code, msg);
			}
		});
	}

	@Override
	public void clickButton(View v) {
		switch(v.getId()){
		case R.id.back_btn:
			RecommendFriendActivity.this.finish();
			break;
		}
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results with null data are ignored, and only PHONE with RESULT_OK is handled.
		if (data != null) {		
			switch (requestCode) {
			case PHONE:
				if (resultCode == RESULT_OK) {
					Uri contactData = data.getData();
					@SuppressWarnings("deprecation")
					Cursor cursor = managedQuery(contactData, null, null, null, null);
					// Moves to the picked contact's row so getContactPhone can read its columns.
					cursor.moveToFirst();
					String num = getContactPhone(cursor);
					// Strips commas, spaces, hyphens and "+86", then keeps the last 11 characters.
					// For example, "+86 123-4567-8901" becomes "12345678901". An empty result from
					// getContactPhone skips the SMS.
					if (!num.equals("")) {
						num = num.replace(",", "")
								.replace(" ", "")
								.replace("-", "")
								.replace("+86", "");
						if (num.length() > 11) {
							num = num.substring(num.length() - 11);
						}
						// The SMS body is the share content and the share URL, separated by a
						// space.
						sendSMS(context, num, shareContent+" "+shareUrl);
					}
				}
				break;
			}
		}
	}
	
	/**
	 * Returns "" when HAS_PHONE_NUMBER is 0 or the contact has no phone rows. Otherwise it queries
	 * the Phone table by contact id, and each row overwrites result, so the last number wins.
	 */
	private String getContactPhone(Cursor cursor) {
		int phoneColumn = cursor
				.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER);
		int phoneNum = cursor.getInt(phoneColumn);
		String result = "";
		if (phoneNum > 0) {
			int idColumn = cursor.getColumnIndex(ContactsContract.Contacts._ID);
			String contactId = cursor.getString(idColumn);
			Cursor phone = getContentResolver()
					.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
							null,
							ContactsContract.CommonDataKinds.Phone.CONTACT_ID
									+ "=" + contactId, null, null);
			if (phone.moveToFirst()) {
				for (; !phone.isAfterLast(); phone.moveToNext()) {
					int index = phone
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
					String phoneNumber = phone.getString(index);
					result = phoneNumber;
				}
				if (!phone.isClosed()) {
					phone.close();
				}
			}
		}
		return result;
	}
	
	private static void sendSMS(Context context,String mobile, String shareContent) {
		sendSmsWithBody(context,mobile, shareContent);
	}

	
	/**
	 * Shares a web page to WeChat; flag 0 sends it to a chat, flag 1 to WeChat Moments.
	 */
	private void share2weixin(int flag, String url, String title, String content, Bitmap thumb) {
		// Without the WeChat client, only a toast is shown and nothing is sent.
		if (!api.isWXAppInstalled()) {
			Toast.makeText(context,	"您还未安装微信客户端", Toast.LENGTH_SHORT).show();
			return;
		}
		
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = content;
		msg.setThumbImage(thumb);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds serves as the request's transaction string.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = flag;
		api.sendReq(req);
	}
	
	private void share2qq(String url, String title, String content, String imageUrl){
		// A new Tencent instance is made on each share, and req_type is 1. The listener's
		// callbacks are empty, so the outcome of the share is not acted on.
		Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
		final Bundle bundle = new Bundle();
		 bundle.putString("targetUrl", url);
		 bundle.putString("title", title);
		 bundle.putString("imageUrl", imageUrl);
		 bundle.putString("summary", content);
		 bundle.putInt("req_type", 1);
		 IUiListener listener = new IUiListener() {
		 @Override
		 public void onCancel() {
		 }
		 @Override
		 public void onComplete(Object response) {
		 }
		 @Override
		 public void onError(UiError e) {
		 }
		 };
		 
		 
		 mTencent.shareToQQ(this, bundle, listener);
	}

	
	/**
	 * 直接跳转短信界面
	 * 
	 * @param context
	 * @param number
	 * @param body
	 */
	private static void sendSmsWithBody(Context context,String number, String body) {
		// ACTION_SENDTO with an smsto: URI opens the messaging app with the number and the
		// sms_body text filled in.
		Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
		sendIntent.setData(Uri.parse("smsto:" + number));
		sendIntent.putExtra("sms_body", body);
		context.startActivity(sendIntent);
	}
	
}
