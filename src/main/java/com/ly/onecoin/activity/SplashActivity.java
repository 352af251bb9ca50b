/*
 * Chooses the first screen from the stored is_first flag, read with a default of false. While it
 * is false, a two-page ViewPager guide is shown with one dot per page, and the enter button on the
 * last page sets the flag and opens login. Once it is true, the second image is shown alone for
 * two seconds and login is opened with autoLogin set to true. JPush is told about each resume and
 * pause.
 */
package com.ly.onecoin.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.ly.onecoin.R;
import com.ly.onecoin.adapter.ViewPagerAdapter;
import com.ly.onecoin.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SplashActivity extends Activity {

	private List<View> data;

	private ViewPager mPager;
	private Context context;
	private Button enterBtn;
	private ImageView mImageView;
	private LinearLayout bottomLayout;
	/**
	 * One dot per entry of ImgRes, in the same order; addData fills it.
	 */
	private List<View> itemViews = new ArrayList<View>();// 底部小点的图片
	private Random random;

	/**
	 * This order sets the page order; index 1 is also the image shown alone on the timed path.
	 */
	private int[] ImgRes = { R.drawable.splash2, R.drawable.splash1 };
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		context = this;
		boolean isFirst = (Boolean) SPUtils.get(context, "is_first", false);
		mPager = (ViewPager) findViewById(R.id.viewpager);
		mImageView = (ImageView) findViewById(R.id.iv);
		bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
		enterBtn = (Button) findViewById(R.id.enterBtn);
		random = new Random();
		if (!isFirst) {
			mImageView.setVisibility(View.GONE);
			mPager.setVisibility(View.VISIBLE);
			data = new ArrayList<View>();
			addData();
			mPager.setAdapter(new ViewPagerAdapter(data));
			mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					if (itemViews.size() != 0) {
						// Clears every dot, then marks the one at position, the page being
						// scrolled from.
						setItemViewsBg();
						itemViews.get(position).setBackgroundResource(R.drawable.viewpage_bottom_circle_selected);
						// With two images the enter button appears only on page index 1, and there
						// the dots are made invisible while keeping their space.
						if (mPager.getCurrentItem() == ImgRes.length - 1) {
							enterBtn.setVisibility(View.VISIBLE);
							bottomLayout.setVisibility(View.INVISIBLE);
						} else {
							enterBtn.setVisibility(View.GONE);
							bottomLayout.setVisibility(View.VISIBLE);
						}
					}
				}
				@Override
				public void onPageScrollStateChanged(int state) {
				}
				@Override
				public void onPageSelected(int position) {
				}
			});
		} else {
			mPager.setVisibility(View.GONE);
			mImageView.setVisibility(View.VISIBLE);
			mImageView.setBackgroundResource(ImgRes[1]);
			// Posted on the shared handler so onDestroy can cancel it if the user leaves within
			// the 2000 ms.
			handler.postDelayed(new Runnable() {
				public void run() {// 页面跳转
					startActivity(new Intent(context, LoginActivity.class).putExtra("autoLogin", true));
					finish();
				}
			}, 2000);
		}
	}

	// 添加数据
	private void addData() {
		for (int i : ImgRes) {// 循环添加图片
			ImageView iv = new ImageView(context);
			iv.setBackgroundResource(i);
			data.add(iv);
			TextView tv = new TextView(context);
			// Each dot is 25 by 25 pixels with 8 pixels of margin on each side.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(25, 25);
			params.leftMargin = 8;
			params.rightMargin = 8;
			tv.setLayoutParams(params);
			bottomLayout.addView(tv);
			itemViews.add(tv);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(context);
	}

	@Override
	protected void onDestroy() {
		// Leaving during the splash drops the pending jump to login.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		JPushInterface.onPause(context);
		super.onPause();
	}

	public void clickButton(View v) {
		switch (v.getId()) {
		case R.id.enterBtn:
			startActivity(new Intent(context, LoginActivity.class));
			finish();
			// Set after entering, so every later launch skips the guide and takes the timed path.
			SPUtils.put(context, "is_first", true);
			break;
		}
	}

	protected void setItemViewsBg() {
		for (View view : itemViews) {
			view.setBackgroundResource(R.drawable.viewpage_bottom_circle_normal);
		}
	}
}
