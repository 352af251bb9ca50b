package com.ly.onecoin.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.ly.onecoin.bean.VersionInfo;
import com.ly.onecoin.dialog.TestingDialog;
import com.ly.onecoin.dialog.UpdateDialog;
import com.ly.onecoin.interfaces.CallBack;
import com.ly.onecoin.interfaces.Response;
import com.ly.onecoin.net.Netcon;
import com.ly.onecoin.utils.SPUtils;

/**
 * 版本更新检测. The context must be the calling Activity, which shows the dialog. When the server
 * has a higher android_version_code, confirm opens android_url and cancel calls the caller's
 * Response; otherwise nothing happens.
 */
public class UpdateManager {

	private Context mContext;
	private Response mResponse;

	public UpdateManager(Context context, Response response) {
		mContext = context;
		mResponse = response;
	}

	public void checkUpdate() {
		PackageInfo info;
		try {
			info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return;
		}
		final int versionCode = info.versionCode;
		// UserCenterFragment shows the stored name.
		SPUtils.put(mContext, "versionName", info.versionName);
		Netcon.getVersionInfo(new CallBack<VersionInfo>() {
			@Override
			public void onSucces(final VersionInfo data) {
				if (data.getAndroid_version_code() <= versionCode) {
					return;
				}
				final Activity activity = (Activity) mContext;
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showUpdateDialog(activity, data);
					}
				});
			}

			@Override
			public void onErr(String code, String msg) {
			}
		});
	}

	private void showUpdateDialog(Activity activity, final VersionInfo data) {
		UpdateDialog dialog = new UpdateDialog();
		dialog.setListener(new TestingDialog.DialogListener() {
			@Override
			public void click() {
				mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(data.getAndroid_url())));
			}
		});
		dialog.setCancleListener(new TestingDialog.DialogListener() {
			@Override
			public void click() {
				mResponse.response("cancel");
			}
		});
		// UpdateDialog takes its title from the tag.
		dialog.show(activity.getFragmentManager(), "发现新版本 " + data.getAndroid_version());
	}
}
