/*
 * Shows the logged-in user's member privileges. initViews first styles the header from the user's
 * type: the background, the level badge, the highlighted tag and arrow, the title, the label and
 * the tint color. It then binds a grid adapter to mData and requests the privilege data. The
 * callback fills in the avatar, the nickname and the remaining days, refills mData and refreshes
 * the grid on the UI thread. Each grid icon is found by reflection from its drawable name and
 * repainted in the level's tint, so mColor must be set before any cell renders.
 */
package com.ly.onecoin.activity;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ly.onecoin.R;
import com.ly.onecoin.adapter.CommonAdapter;
import com.ly.onecoin.adapter.ViewHolder;
import com.ly.onecoin.bean.MemberPrivilege;
import com.ly.onecoin.bean.MemberPrivilege.Rights;
import com.ly.onecoin.interfaces.CallBack;
import com.ly.onecoin.net.Constants;
import com.ly.onecoin.net.Netcon;
import com.ly.onecoin.weight.MyApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 会员特权界面
 */
public class MemberPrivilegeActivity extends BaseActivity {
	private String usertype;
	private CommonAdapter<Rights> adapter;
	/**
	 * Label joined into the deadlines text. It keeps its initial value when the user type matches
	 * none of the five cases.
	 */
	private String memberType = "";
	/**
	 * Tint for every grid icon. It stays 0, which is fully transparent, if no case in the switch
	 * below sets it.
	 */
	private int mColor;
	private LinearLayout topBgLayout;
	private ImageView levelImg;
	private ImageLoader loader;
	private TextView memberTypeTv;
	private ImageView tagsLv1, tagsLv2, tagsLv3, tagsLv4, tagsLv5, lv1Arrow,
			lv2Arrow, lv3Arrow, lv4Arrow, lv5Arrow;

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_member_privilege);
		TextView title = (TextView) findViewById(R.id.title_tv);
		title.setText("会员特权");
		loader = ImageLoader.getInstance();
		topBgLayout = (LinearLayout) findViewById(R.id.top_bg_layout);
		levelImg = (ImageView) findViewById(R.id.level_img);
		tagsLv1 = (ImageView) findViewById(R.id.tags_lv1_img);
		tagsLv2 = (ImageView) findViewById(R.id.tags_lv2_img);
		tagsLv3 = (ImageView) findViewById(R.id.tags_lv3_img);
		tagsLv4 = (ImageView) findViewById(R.id.tags_lv4_img);
		tagsLv5 = (ImageView) findViewById(R.id.tags_lv5_img);
		lv1Arrow = (ImageView) findViewById(R.id.lv1_arrow);
		lv2Arrow = (ImageView) findViewById(R.id.lv2_arrow);
		lv3Arrow = (ImageView) findViewById(R.id.lv3_arrow);
		lv4Arrow = (ImageView) findViewById(R.id.lv4_arrow);
		lv5Arrow = (ImageView) findViewById(R.id.lv5_arrow);
		memberTypeTv = (TextView) findViewById(R.id.member_type_tv);
		//根据不同的用户类型，加载不同的信息
		usertype = MyApplication.loginUser.getUser_type().getType();
		// Only these five type strings change the header. Any other value leaves the layout's
		// defaults and the initial memberType and mColor.
		switch (usertype) {
		case "member":
			topBgLayout.setBackgroundResource(R.drawable.top_bg01);
			levelImg.setImageResource(R.drawable.tags_lv1_on);
			tagsLv1.setImageResource(R.drawable.tags_lv1_on);
			lv1Arrow.setVisibility(View.VISIBLE);
			memberTypeTv.setText("注册会员特权");
			// Only registered members hide the deadlines line. The callback still sets its text,
			// but it stays invisible.
			findViewById(R.id.deadlines_tv).setVisibility(View.GONE);
			memberType = "注册会员";
			mColor = getResources().getColor(R.color.memlv1);
			break;
		case "golden_member":
			topBgLayout.setBackgroundResource(R.drawable.top_bg02);
			levelImg.setImageResource(R.drawable.tags_lv2_on);
			tagsLv2.setImageResource(R.drawable.tags_lv2_on);
			lv2Arrow.setVisibility(View.VISIBLE);
			memberTypeTv.setText("黄金会员特权");
			memberType = "黄金会员";
			mColor = getResources().getColor(R.color.memlv2);
			break;
		case "platinum_member":
			topBgLayout.setBackgroundResource(R.drawable.top_bg03);
			levelImg.setImageResource(R.drawable.tags_lv3_on);
			tagsLv3.setImageResource(R.drawable.tags_lv3_on);
			lv3Arrow.setVisibility(View.VISIBLE);
			memberTypeTv.setText("铂金会员特权");
			memberType = "铂金会员";
			mColor = getResources().getColor(R.color.memlv3);
			break;
		case "diamond_member":
			topBgLayout.setBackgroundResource(R.drawable.top_bg04);
			levelImg.setImageResource(R.drawable.tags_lv4_on);
			tagsLv4.setImageResource(R.drawable.tags_lv4_on);
			lv4Arrow.setVisibility(View.VISIBLE);
			memberTypeTv.setText("钻石会员特权");
			memberType = "钻石会员";
			mColor = getResources().getColor(R.color.memlv4);
			break;
		case "veteran_member":
			topBgLayout.setBackgroundResource(R.drawable.top_bg05);
			levelImg.setImageResource(R.drawable.tags_lv5_on);
			tagsLv5.setImageResource(R.drawable.tags_lv5_on);
			lv5Arrow.setVisibility(View.VISIBLE);
			memberTypeTv.setText("元老会员特权");
			memberType = "元老会员";
			mColor = getResources().getColor(R.color.memlv5);
			break;
		}

		gridview = (GridView) findViewById(R.id.gridview);
		// The adapter starts with the empty mData, so the grid shows nothing until
		// getMemberPrivilege's callback fills the list.
		gridview.setAdapter(adapter = new CommonAdapter<Rights>(context, mData,
				R.layout.content_member_privilege_gridview) {

			@Override
			public void convert(ViewHolder helper, Rights item) {
				helper.setText(R.id.text, item.getZh());
				ImageView image = helper.getView(R.id.image);
				
				Resources res = MemberPrivilegeActivity.this.getResources();
				// When getImageIdByName finds no drawable it returns 0, and decoding id 0 gives
				// null.
				Bitmap bitmap = BitmapFactory.decodeResource(res, getImageIdByName(item.getKey()));//解析一个图片
				// A key with no drawable decodes to null and leaves the icon empty.
				image.setImageBitmap(bitmap == null ? null : getAlphaBitmap(bitmap, mColor));

				// Hides the right-hand divider on every fourth cell. For example, position 7 gives
				// 7 % 4 = 3 and is hidden, while position 5 gives 1 and is shown.
				if (helper.getPosition() % 4 == 3) {
					helper.getView(R.id.right).setVisibility(View.INVISIBLE);// 最后一列不显示右侧分隔
				} else {
					helper.getView(R.id.right).setVisibility(View.VISIBLE);
				}
			}
		});
		// Called last, because the callback uses adapter, loader and memberType, which are all set
		// above.
		getMemberPrivilege();
	}

	private GridView gridview;
	private List<Rights> mData = new ArrayList<Rights>();

	/**
	 * 获取特权信息
	 */
	private void getMemberPrivilege() {
		Netcon.getMemberPrivilege(usertype, new CallBack<MemberPrivilege>() {

			@Override
			public void onSucces(final MemberPrivilege data) {
				// The callback only touches views inside runOnUiThread, so all view updates happen
				// on the UI thread.
				MemberPrivilegeActivity.this.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						ImageView roundimageview = (ImageView) findViewById(R.id.roundimageview);
						// The avatar URL is the server base, a slash, then the returned avatar
						// path.
						loader.displayImage(Constants.SERVER + "/"
								+ data.getAvatar(), roundimageview);

						((TextView) findViewById(R.id.nickname_tv))
								.setText(data.getNickname());

						((TextView) findViewById(R.id.deadlines_tv))
								.setText(memberType + ": 剩余"
										+ data.getDeadlines() + "天");

						// 加载权限
						mData.clear();
						// The list is cleared and refilled in place rather than reassigned,
						// because the adapter was built around this same list object.
						mData.addAll(data.getRights());
						adapter.notifyDataSetChanged();
					}
				});
			}

			@Override
			public void onErr(String code, String msg) {
			}
		});
	}

	@Override
	public void clickButton(View view) {
		switch (view.getId()) {
		case R.id.back_btn:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 根据图片名得到图片的id
	 */
	public static int getImageIdByName(String file_name) {
		int res = 0;
		if (file_name != null) {
			if (file_name.indexOf(".") != -1) {
				// Cuts at the first dot, so "a.b.png" becomes "a".
				file_name = file_name.substring(0, file_name.indexOf("."));
			}
			Class drawable = R.drawable.class;
			try {
				Field field = drawable.getDeclaredField(file_name);
				// The R.drawable fields are static, so no instance is passed.
				res = field.getInt(null);
			} catch (Exception e) {
			}
		}
		return res;
	}

	/**
	 * 获取一个Bitmap 的透明度蒙板图，并用指定颜色绘制
	 */
	public static Bitmap getAlphaBitmap(Bitmap mBitmap, int mColor) {
		Bitmap mAlphaBitmap = Bitmap.createBitmap(mBitmap.getWidth(),
				mBitmap.getHeight(), Bitmap.Config.ARGB_8888);//创建背景透明的图片
		Canvas mCanvas = new Canvas(mAlphaBitmap);//用创建的背景透明图片创建一个画布
		Paint mPaint = new Paint();//创建画笔
		mPaint.setColor(mColor);
		Bitmap alphaBitmap = mBitmap.extractAlpha();
		mCanvas.drawBitmap(alphaBitmap, 0, 0, mPaint);
		return mAlphaBitmap;
	}

}
