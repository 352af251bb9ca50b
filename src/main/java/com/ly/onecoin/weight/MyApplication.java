package com.ly.onecoin.weight;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.ly.onecoin.bean.LoginUser;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.Locale;

import cn.jpush.android.api.JPushInterface;
import io.rong.imkit.RongIM;

/**
 * The app's Application: holds the signed-in user and the UI language, and starts the image loader,
 * JPush and RongCloud before any screen.
 */
public class MyApplication extends Application {

	/**
	 * The signed-in user, null until login (or until restored from the "loginUser" pref).
	 */
	public static LoginUser loginUser;

	/**
	 * "zh" for a Chinese locale, otherwise "en".
	 */
	public static String language;

	private static Context appContext;

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = getApplicationContext();
		language = Locale.getDefault().getLanguage().equals("zh") ? "zh" : "en";

		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).build();
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(options).build());

		JPushInterface.init(this);

		// RongCloud only in the main process.
		if (getApplicationInfo().packageName.equals(getCurProcessName(this))) {
			RongIM.init(this);
			RongCloudEvent.init(this);
		}
	}

	public static Context getAppContext() {
		return appContext;
	}

	/**
	 * Name of the current process, or null if it is not listed.
	 */
	public static String getCurProcessName(Context context) {
		int pid = android.os.Process.myPid();
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo p : am.getRunningAppProcesses()) {
			if (p.pid == pid) {
				return p.processName;
			}
		}
		return null;
	}
}
