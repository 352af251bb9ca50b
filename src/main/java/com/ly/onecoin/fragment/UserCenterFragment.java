/*
 * Shows the signed-in user's account screen (app version, last login time, masked account name,
 * member level badge, avatar and nickname) and sends row taps to other screens or dialogs. The
 * session user comes from the static MyApplication.loginUser, or is rebuilt from the JSON saved
 * under "loginUser"; with neither, the user is sent to LoginActivity. WeChat sync is a chain:
 * checkWeixinToken either fetches the profile or asks WeChat to authorize, a "weixinCallback"
 * broadcast resumes with getUserinfo, and then the head image download, synAvatar upload and
 * setUserInfo save run one after another. Network and image callbacks post their UI work through
 * runOnUiThread.
 */
package com.ly.onecoin.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ly.onecoin.R;
import com.ly.onecoin.activity.BindingAccountActivity;
import com.ly.onecoin.activity.ContactUsActivity;
import com.ly.onecoin.activity.LoginActivity;
import com.ly.onecoin.activity.MemberPrivilegeActivity;
import com.ly.onecoin.activity.ModifyPasswordActivity;
import com.ly.onecoin.activity.PersonalDetailActivity;
import com.ly.onecoin.activity.RecommendFriendActivity;
import com.ly.onecoin.bean.LoginUser;
import com.ly.onecoin.bean.WeixinUserInfo;
import com.ly.onecoin.dialog.MyProgressDialog;
import com.ly.onecoin.dialog.TestingDialog;
import com.ly.onecoin.interfaces.CallBack;
import com.ly.onecoin.net.Constants;
import com.ly.onecoin.net.Netcon;
import com.ly.onecoin.utils.BitmapUtils;
import com.ly.onecoin.utils.SPUtils;
import com.ly.onecoin.utils.T;
import com.ly.onecoin.weight.MyApplication;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UserCenterFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Shared ImageLoader singleton, assigned in initViews; onResume and setUserInfo use it, so
	 * initViews must run before them.
	 */
	private ImageLoader loader;
	private ReceiveBroadCast receiveBroadCast;
	private IWXAPI api;
	
	/**
	 * sdf1 parses the last-login text from the user record and sdf2 redisplays it with dots as
	 * date separators and without seconds.
	 */
	private SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy.MM.dd HH:mm");
	
	@Override
	protected void initViews() {
		v = inflater.inflate(R.layout.fragment_user_center, null);
		
		loader = ImageLoader.getInstance();
		
		// With no saved version name, the label shows the prefix with nothing after it.
		String versionName = (String) SPUtils.get(context, "versionName", "");
		TextView version_nameTv = (TextView) v.findViewById(R.id.version_name_tv);
		version_nameTv.setText("当前版本: "+versionName);

		// The receiver is registered before the login check below, so it is registered even when
		// that check redirects and returns; onDestroy unregisters it.
		receiveBroadCast = new ReceiveBroadCast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("weixinCallback");
		getActivity().registerReceiver(receiveBroadCast, filter);
		
		// The WeChat API handle is kept in a field so openWeixin can send its authorization
		// request through it.
		api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
		
		// If the in-memory user is missing, restore it from saved JSON; if nothing is saved, open
		// login in a new cleared task and return, leaving the labels below and all row listeners
		// unset.
		if(MyApplication.loginUser == null){
			String userInfo = (String) SPUtils.get(getActivity(), "loginUser", "");
			if(userInfo.equals("")){
				Intent intent = new Intent(getActivity(),LoginActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				T.showShort(context, "您的登录已经过期，请重新登录");
				return;
			}else{
				Gson gson = new Gson();
				MyApplication.loginUser = gson.fromJson(userInfo, new TypeToken<LoginUser>(){}.getType());
			}
		}
		
		// Only a ParseException is caught; in that case the label shows the prefix with an empty
		// time.
		String last_login = "";
		try {
			Date date = sdf1.parse(MyApplication.loginUser.getLast_login());
			last_login = sdf2.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		TextView last_loginTv = (TextView) v.findViewById(R.id.last_login_tv);
		last_loginTv.setText("上次登录: " + last_login);
		
		TextView account_tv = (TextView) v.findViewById(R.id.account_tv);
		String phone = startMarkNumber(MyApplication.loginUser.getName());
		account_tv.setText(phone);
		
		ImageView level_img = (ImageView) v.findViewById(R.id.level_img);
		String type = MyApplication.loginUser.getUser_type().getType();
		// Maps the user type to a badge: "user" hides the badge but keeps its space (INVISIBLE),
		// and an unknown type leaves the layout's default image.
		switch (type) {
		case "user":
			level_img.setVisibility(View.INVISIBLE);
			break;
		case "member":
			level_img.setImageResource(R.drawable.level_1);
			break;
		case "golden_member":
			level_img.setImageResource(R.drawable.level_2);
			break;
		case "platinum_member":
			level_img.setImageResource(R.drawable.level_3);
			break;
		case "diamond_member":
			level_img.setImageResource(R.drawable.level_4);
			break;
		case "veteran_member":
			level_img.setImageResource(R.drawable.level_5);
			break;
		default:
			break;
		}
	
		// Every row uses this fragment as its listener, so all taps go through onClick, which
		// branches on the view id.
		v.findViewById(R.id.detail_layout).setOnClickListener(this); //个人资料
		v.findViewById(R.id.modify_passwd_layout).setOnClickListener(this); //修改密码
		v.findViewById(R.id.synchronize_weixin_layout).setOnClickListener(this); //同步微信信息
		v.findViewById(R.id.binding_account_layout).setOnClickListener(this); //绑定账号
		v.findViewById(R.id.member_privilege_layout).setOnClickListener(this); //会员特权
		v.findViewById(R.id.recommend_friend_layout).setOnClickListener(this); //推荐好友
		v.findViewById(R.id.contact_us_layout).setOnClickListener(this); //联系我们
		v.findViewById(R.id.logout_layout).setOnClickListener(this); //退出账号
	}
	
	@Override
	public void onClick(View v) {
		// Most branches open an activity and apply the same slide-in animation pair right after
		// startActivity.
		switch (v.getId()) {
		
		case R.id.detail_layout: //个人资料
			context.startActivity(new Intent(context, PersonalDetailActivity.class));
			getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.modify_passwd_layout: //修改密码
			// The password screen receives the account name as the "phone" extra.
			context.startActivity(new Intent(context, ModifyPasswordActivity.class).putExtra("phone", MyApplication.loginUser.getName()));
			getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.synchronize_weixin_layout: //同步微信信息
			TestingDialog td = new TestingDialog();
			td.setMessage("同步微信信息(昵称、头像等)");
			td.setCancleButton(true);
			td.setButtonText("取消", "同步");
			// Only the confirm action has a listener; it starts the WeChat token check.
			td.setListener(new TestingDialog.DialogListener() {
				
				@Override
				public void click() {
					checkWeixinToken();
				}
			});
			td.show(getActivity().getFragmentManager(), "");
			break;
		case R.id.binding_account_layout: //绑定账号
			context.startActivity(new Intent(context, BindingAccountActivity.class));
			getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.member_privilege_layout: //会员特权
			context.startActivity(new Intent(context, MemberPrivilegeActivity.class));
			getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.recommend_friend_layout: //推荐好友
			context.startActivity(new Intent(context, RecommendFriendActivity.class));
			getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.contact_us_layout: //联系我们
			context.startActivity(new Intent(context, ContactUsActivity.class));
			getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.logout_layout: //退出登录
			TestingDialog tdg = new TestingDialog();
			tdg.setMessage("确认退出登录?");
			tdg.setCancleButton(true);
			tdg.setListener(new TestingDialog.DialogListener() {
				
				@Override
				public void click() {
					logout();
				}
			});
			tdg.show(getActivity().getFragmentManager(), "");
			break;
		default:
			break;
		}
	}

	/**
	 * 退出登录
	 */
	private void logout() {
		// The local session is cleared only after the server confirms logout: the in-memory user
		// is dropped, the saved "password" is emptied, and login opens in a new cleared task.
		Netcon.logout(new CallBack<String>() {
			
			@Override
			public void onSucces(final String data) {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						T.showShort(context, data);
						MyApplication.loginUser = null;
						SPUtils.put(context, "password", "");
						Intent intent = new Intent(getActivity(),LoginActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(intent);
					}
				});
			}
			
			@Override
			public void onErr(String code, final String msg) {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						T.showShort(context, msg);
					}
				});
			}
		}); 
		
	}
	
	@Override
	public void onResume() {
		// Same session restore as initViews; super.onResume() is called on both the early return
		// and the normal path.
		if(MyApplication.loginUser == null){
			String userInfo = (String) SPUtils.get(getActivity(), "loginUser", "");
			if(userInfo.equals("")){
				Intent intent = new Intent(getActivity(),LoginActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				T.showShort(context, "您的登录已经过期，请重新登录");
				super.onResume();
				return;
			}else{
				Gson gson = new Gson();
				MyApplication.loginUser = gson.fromJson(userInfo, new TypeToken<LoginUser>(){}.getType());
			}
		}
		
		// The stored avatar value is a path appended to Constants.SERVER to form the image
		// address.
		String img_path = Constants.SERVER + MyApplication.loginUser.getAvatar();
		loader.displayImage(img_path, ((ImageView)v.findViewById(R.id.roundimageview)));
		
		TextView nickname_tv = (TextView) v.findViewById(R.id.nickname_tv);
		nickname_tv.setText(MyApplication.loginUser.getNickname());
		
		super.onResume();
	}
	
	/**
	 * Masks only 11-character names: "12345678901" becomes "123" + "****" + "8901" =
	 * "123****8901"; any other length is returned unchanged.
	 */
	private String startMarkNumber(String number){
		String markedString = null;
		int length = number.length();
		if(length==11){
			// 隐藏第4到第7位
			markedString = number.substring(0, 3) + "****" + number.substring(7);
		}else{
			markedString = number;
		}
		return markedString;
	}

	/**
	 * 验证微信token
	 */
	private void checkWeixinToken() {
		// With either saved value missing, there is nothing to check, so WeChat authorization
		// starts directly.
		final String access_token = (String) SPUtils.get(context, "access_token", "");
		final String openid = (String) SPUtils.get(context, "openid", "");
		if(access_token.equals("") || openid.equals("")){
			openWeixin();
			return;
		}
		Netcon.checkWeixinToken(access_token,openid,new CallBack<Integer>() {

			@Override
			public void onSucces(final Integer data) {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// A result of 0 means the saved token is still usable and the profile is
						// fetched; any other value, or a failed call, falls back to a new
						// authorization.
						if(data == 0){
							getUserinfo(access_token,openid);
							
						}else{
							openWeixin();
						}
					}
				});
			}

			@Override
			public void onErr(String code, String msg) {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						openWeixin();
					}
				});
			}
		});
	}

	/**
	 * 打开微信
	 */
	private void openWeixin() {
		// Requests profile scope and puts the app's session token in state; the profile fetch then
		// continues when the receiver below gets the "weixinCallback" broadcast.
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = MyApplication.loginUser.get_token();
		api.sendReq(req);
		
		T.showShort(context, "正在打开微信...");
	}

	/**
	 * 获取用户信息
	 * @param access_token
	 * @param openid
	 */
	private void getUserinfo(String access_token,String openid) {
		// The dialog goes into the inherited field so that every failure path and the final
		// success can close it through dialogCancel().
		dialog = MyProgressDialog.createDialog(context, false);
		Netcon.weixinUserinfo(access_token,openid,new CallBack<WeixinUserInfo>() {

			@Override
			public void onSucces(final WeixinUserInfo data) {
				// Downloads the WeChat head image; a failed, cancelled or null-bitmap load each
				// shows the same retry message and closes the dialog.
				loader.loadImage(data.getHeadimgurl(), new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								T.showShort(context, "下载头像失败，请重试..");
								dialogCancel();
							}
						});
					}
					
					@Override
					public void onLoadingComplete(String uri, View v,Bitmap bm) {
						if(bm != null){
							// This calls synAvatar straight from the loader's callback, without
							// runOnUiThread, so scaling and encoding run on whatever thread
							// delivered the bitmap.
							synAvatar(bm,data.getNickname(),data.getSex());
						}else{
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									T.showShort(context, "下载头像失败，请重试..");
									dialogCancel();
								}
							});
						}
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								T.showShort(context, "下载头像失败，请重试..");
								dialogCancel();
							}
						});
					}
				});
			}

			@Override
			public void onErr(String code, String msg) {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						Toast.makeText(context, "同步失败", Toast.LENGTH_SHORT).show();
						dialogCancel();
					}
				});
			}
		});
	}
	
	/**
	 * 上传头像
	 * @param bitmap
	 * @param nickname
	 * @param sex
	 */
	private void synAvatar(Bitmap bitmap, final String nickname,final String sex) {
		// The bitmap is scaled to 300 by 300 before being turned into a string, and it is uploaded
		// under the fixed name "avatar.jpg".
		Bitmap avatarbitmap = BitmapUtils.zoomImage(bitmap, 300.0, 300.0);
		String encodedFile = BitmapUtils.Bitmap2String(avatarbitmap);
		Netcon.portraitUpload(encodedFile, "avatar.jpg", new CallBack<String>() {
			
			@Override
			public void onSucces(String url) {
				// The uploaded avatar URL is stored in the session user here, and setUserInfo is
				// chained next; the avatar view is refreshed only when that later call succeeds.
				MyApplication.loginUser.setAvatar(url);
				setUserInfo(nickname, sex);
			}
			
			@Override
			public void onErr(String code, String msg) {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						Toast.makeText(context, "同步失败", Toast.LENGTH_SHORT).show();
						dialogCancel();
					}
				});
			}
		});
	}
	
	/**
	 * 设置个人信息
	 */
	private void setUserInfo(final String nickname,final String sex) {
		// Only nickname and sex are sent, and the other two fields are passed as null; sex arrives
		// from WeChat as a string and is parsed to an int before it is stored locally.
		Netcon.setUserInfo(nickname, null, sex, null, new CallBack<String>() {
			
			@Override
			public void onSucces(String data) {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						T.showShort(context, "同步成功");
						MyApplication.loginUser.setSex(Integer.parseInt(sex));
						MyApplication.loginUser.setNickname(nickname);
						
						// The avatar and nickname are refreshed here, the same way onResume does,
						// so the screen changes without leaving it.
						String img_path = Constants.SERVER + MyApplication.loginUser.getAvatar();
				    	loader.displayImage(img_path, ((ImageView)v.findViewById(R.id.roundimageview)));
				    	
				    	TextView nickname_tv = (TextView) v.findViewById(R.id.nickname_tv);
				    	nickname_tv.setText(MyApplication.loginUser.getNickname());
				    	
				    	dialogCancel();
					}
				});
			}
			
			@Override
			public void onErr(String code, String msg) {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						Toast.makeText(context, "同步失败", Toast.LENGTH_SHORT).show();
						dialogCancel();
					}
				});
			}
		});
	}
	
	/**
	 * An inner (non-static) receiver, so it can call this fragment's getUserinfo; it reads the
	 * token and openid saved under the same keys that checkWeixinToken reads.
	 */
	public class ReceiveBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String access_token = (String) SPUtils.get(context, "access_token", "");
			String openid = (String) SPUtils.get(context, "openid", "");
			getUserinfo(access_token,openid);
		}
	}

	@Override
	public void onDestroy() {
		// Unregisters the receiver so no broadcast reaches a destroyed fragment; this happens
		// before super.onDestroy().
		if(receiveBroadCast!=null){
			getActivity().unregisterReceiver(receiveBroadCast);
		}
		super.onDestroy();
	}
}
