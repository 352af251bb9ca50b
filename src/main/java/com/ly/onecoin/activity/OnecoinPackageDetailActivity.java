/*
 * Shows one package's details, fetched by the opId extra: Chinese and English descriptions, a
 * level badge, colored names, token count, split count and price. The reply is applied on the UI
 * thread. The English package name selects one of nine icon and color pairs. A name outside those
 * nine leaves the icon and name views at their layout defaults, while the other fields are still
 * filled.
 */
package com.ly.onecoin.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ly.onecoin.R;
import com.ly.onecoin.bean.OnecoinPackage;
import com.ly.onecoin.interfaces.CallBack;
import com.ly.onecoin.net.Netcon;

public class OnecoinPackageDetailActivity extends BaseActivity {

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_onecoin_package_detail);
		((TextView) findViewById(R.id.title_tv)).setText("维卡币方案");
		// Without the extra, id 0 is requested.
		int opId = getIntent().getIntExtra("opId", 0);
		getOnecoinPackageDetail(opId);
	}

	private void getOnecoinPackageDetail(int id) {
		Netcon.getOnecoinPackageDetail(id, new CallBack<OnecoinPackage>() {
			@Override
			public void onSucces(final OnecoinPackage data) {
				// All view changes are posted to the UI thread, since Android views may only be
				// touched there; the four leading spaces before the Chinese description act as a
				// paragraph indent.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						((TextView) findViewById(R.id.detail_zh_tv)).setText("    " + data.getContent_zh());
						((TextView) findViewById(R.id.detail_en_tv)).setText(data.getContent_en());
						ImageView level_img = (ImageView) findViewById(R.id.level_img);
						TextView name_en_tv = (TextView) findViewById(R.id.name_en_tv);
						TextView name_zh_tv = (TextView) findViewById(R.id.name_zh_tv);

						// Each of the nine names maps to icon_onecoinN_big and color lvN in the
						// listed order, so "Pro Trader" gets icon 3 and lv3. Both name views share
						// that color, and the Chinese name is wrapped in parentheses.
						switch (data.getName_en()) {
						case "Starter":
							level_img.setImageResource(R.drawable.icon_onecoin1_big);
							name_en_tv.setTextColor(getResources().getColor(R.color.lv1));
							name_en_tv.setText(data.getName_en());
							name_zh_tv.setTextColor(getResources().getColor(R.color.lv1));
							name_zh_tv.setText("(" + data.getName_zh() + ")");
							break;
						case "Trader":
							level_img.setImageResource(R.drawable.icon_onecoin2_big);
							name_en_tv.setTextColor(getResources().getColor(R.color.lv2));
							name_en_tv.setText(data.getName_en());
							name_zh_tv.setTextColor(getResources().getColor(R.color.lv2));
							name_zh_tv.setText("(" + data.getName_zh() + ")");
							break;
						case "Pro Trader":
							level_img.setImageResource(R.drawable.icon_onecoin3_big);
							name_en_tv.setTextColor(getResources().getColor(R.color.lv3));
							name_en_tv.setText(data.getName_en());
							name_zh_tv.setTextColor(getResources().getColor(R.color.lv3));
							name_zh_tv.setText("(" + data.getName_zh() + ")");
							break;
						case "Executive Trader":
							level_img.setImageResource(R.drawable.icon_onecoin4_big);
							name_en_tv.setTextColor(getResources().getColor(R.color.lv4));
							name_en_tv.setText(data.getName_en());
							name_zh_tv.setTextColor(getResources().getColor(R.color.lv4));
							name_zh_tv.setText("(" + data.getName_zh() + ")");
							break;
						case "Tycoon Trader":
							level_img.setImageResource(R.drawable.icon_onecoin5_big);
							name_en_tv.setTextColor(getResources().getColor(R.color.lv5));
							name_en_tv.setText(data.getName_en());
							name_zh_tv.setTextColor(getResources().getColor(R.color.lv5));
							name_zh_tv.setText("(" + data.getName_zh() + ")");
							break;
						case "Tycoon Plus Trader":
							level_img.setImageResource(R.drawable.icon_onecoin6_big);
							name_en_tv.setTextColor(getResources().getColor(R.color.lv6));
							name_en_tv.setText(data.getName_en());
							name_zh_tv.setTextColor(getResources().getColor(R.color.lv6));
							name_zh_tv.setText("(" + data.getName_zh() + ")");
							break;
						case "Premium Trader":
							level_img.setImageResource(R.drawable.icon_onecoin7_big);
							name_en_tv.setTextColor(getResources().getColor(R.color.lv7));
							name_en_tv.setText(data.getName_en());
							name_zh_tv.setTextColor(getResources().getColor(R.color.lv7));
							name_zh_tv.setText("(" + data.getName_zh() + ")");
							break;
						case "Infinity Trader":
							level_img.setImageResource(R.drawable.icon_onecoin8_big);
							name_en_tv.setTextColor(getResources().getColor(R.color.lv8));
							name_en_tv.setText(data.getName_en());
							name_zh_tv.setTextColor(getResources().getColor(R.color.lv8));
							name_zh_tv.setText("(" + data.getName_zh() + ")");
							break;
						case "Ultimate":
							level_img.setImageResource(R.drawable.icon_onecoin9_big);
							name_en_tv.setTextColor(getResources().getColor(R.color.lv9));
							name_en_tv.setText(data.getName_en());
							name_zh_tv.setTextColor(getResources().getColor(R.color.lv9));
							name_zh_tv.setText("(" + data.getName_zh() + ")");
							break;
						}
						((TextView) findViewById(R.id.tokens_tv)).setText(data.getTokens() + "  网币");
						((TextView) findViewById(R.id.split_tv)).setText(data.getSplit_time() + " 次拆分");
						((TextView) findViewById(R.id.price_tv)).setText("价格: " + data.getPrice() + " EUR");
					}
				});

			}

			// On failure the screen keeps its layout defaults and the error is shown.
			@Override
			public void onErr(String code, String msg) {
				showErrMsg(code, msg);
			}
		});
	}

	/**
	 * Only the back button is handled, and it closes the screen.
	 */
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

}
