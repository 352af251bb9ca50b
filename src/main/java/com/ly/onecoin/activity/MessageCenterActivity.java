/*
 * Shows a paged list of news messages filtered by a type, with three bottom tabs built from a menu
 * fetched from the server. initViews wires the main list, three submenu lists and two shared
 * animations, then requests the menu and the first page of the default type. Choosing a childless
 * tab or a submenu entry clears the shared datas list, resets the page counter to 1, stores the
 * new type and calls getNewsData again. Each pull from the top loads the next page of the same
 * type and inserts it ahead of the rows already shown. The three isMenuNShowing flags decide which
 * submenu lists the shared hide animation leaves hidden when it ends.
 */
package com.ly.onecoin.activity;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ly.onecoin.R;
import com.ly.onecoin.adapter.CommonAdapter;
import com.ly.onecoin.adapter.ViewHolder;
import com.ly.onecoin.bean.MessageMenu;
import com.ly.onecoin.bean.News;
import com.ly.onecoin.bean.NewsDetail;
import com.ly.onecoin.interfaces.CallBack;
import com.ly.onecoin.net.Constants;
import com.ly.onecoin.net.Netcon;
import com.ly.onecoin.utils.DensityUtils;
import com.ly.onecoin.utils.ScreenUtils;
import com.ly.onecoin.weight.MyApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class MessageCenterActivity extends BaseActivity {
	private PullToRefreshListView mListView;
	private CommonAdapter<NewsDetail> adapter;
	private ImageLoader loader;
	/**
	 * Tab labels by position; handleMenus fills them by index, so the k-th top-level entry labels
	 * bottomTvs.get(k).
	 */
	private List<TextView> bottomTvs = new ArrayList<>();
	private TextView bottom1Tv, bottom2Tv, bottom3Tv;
	private ListView submenu1Lv, submenu2Lv, submenu3Lv;
	private ImageView bottom1Img, bottom2Img, bottom3Img, background;
	private CommonAdapter<MessageMenu> adapter1, adapter2, adapter3;
	private Animation mAnimationShow, mAnimationHide;
	/**
	 * Types of the top-level menu entries in server order; index k belongs to bottom tab k+1 and
	 * is loaded when that tab has no children.
	 */
	private List<String> bottomTypes = new ArrayList<>();

	private List<MessageMenu> menuList = new ArrayList<>();
	private List<MessageMenu> submenuList1 = new ArrayList<>();
	private List<MessageMenu> submenuList2 = new ArrayList<>();
	private List<MessageMenu> submenuList3 = new ArrayList<>();
	/**
	 * Each flag is true while its submenu is open; it is cleared as soon as a hide animation
	 * starts, not when that animation ends.
	 */
	private boolean isMenu1Showing = false, isMenu2Showing = false,
			isMenu3Showing = false;
	/**
	 * Backing list of the main adapter; later pages are inserted at the front, so earlier rows
	 * come from later pages.
	 */
	private List<NewsDetail> datas = new ArrayList<>();
	/**
	 * Filter sent with each news request; replaced by a menu entry's type whenever the user picks
	 * one.
	 */
	private String type = "all";

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_message_center);
		((TextView) findViewById(R.id.title_tv)).setText("消息中心");
		loader = ImageLoader.getInstance();
		bottom1Tv = (TextView) findViewById(R.id.bottom1_tv);
		bottom2Tv = (TextView) findViewById(R.id.bottom2_tv);
		bottom3Tv = (TextView) findViewById(R.id.bottom3_tv);
		bottomTvs.add(bottom1Tv);
		bottomTvs.add(bottom2Tv);
		bottomTvs.add(bottom3Tv);
		bottom1Img = (ImageView) findViewById(R.id.bottom1_img);
		bottom2Img = (ImageView) findViewById(R.id.bottom2_img);
		bottom3Img = (ImageView) findViewById(R.id.bottom3_img);
		background = (ImageView) findViewById(R.id.background_img);
		submenu1Lv = (ListView) findViewById(R.id.submenu1_lv);
		submenu1Lv.setAdapter(adapter1 = new CommonAdapter<MessageMenu>(context,
				submenuList1, R.layout.content_message_menu_listview) {
			@Override
			public void convert(ViewHolder helper, final MessageMenu item) {
				// Labels follow MyApplication.language; for any value other than "zh" or "en" a
				// recycled row keeps the text it had before.
				if (MyApplication.language.equals("zh")) {
					helper.setText(R.id.menu_tv, item.getName().getZh());
				} else if (MyApplication.language.equals("en")) {
					helper.setText(R.id.menu_tv, item.getName().getEn());
				}
				helper.getConvertView().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Picking an entry starts a fresh listing in this order because
						// getNewsData reads current and type: old rows go, paging restarts at 1,
						// then the chosen type is requested.
						datas.clear();
						adapter.notifyDataSetChanged();
						current = 1;
						type = item.getType();
						getNewsData();
						// The flag is cleared right after the hide animation starts, so
						// mAnimationHide's end listener finds it false and sets this list
						// INVISIBLE.
						submenu1Lv.startAnimation(mAnimationHide);
						isMenu1Showing = false;
					}
				});
			}
		});
		submenu2Lv = (ListView) findViewById(R.id.submenu2_lv);
		submenu2Lv.setAdapter(adapter2 = new CommonAdapter<MessageMenu>(context,
				submenuList2, R.layout.content_message_menu_listview) {
			@Override
			public void convert(ViewHolder helper, final MessageMenu item) {
				if (MyApplication.language.equals("zh")) {
					helper.setText(R.id.menu_tv, item.getName().getZh());
				} else if (MyApplication.language.equals("en")) {
					helper.setText(R.id.menu_tv, item.getName().getEn());
				}
				helper.getConvertView().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						datas.clear();
						adapter.notifyDataSetChanged();
						current = 1;
						type = item.getType();
						getNewsData();
						// Same reset and load as the first submenu, closing the second list
						// instead.
						submenu2Lv.startAnimation(mAnimationHide);
						isMenu2Showing = false;
					}
				});
			}
		});
		submenu3Lv = (ListView) findViewById(R.id.submenu3_lv);
		submenu3Lv.setAdapter(adapter3 = new CommonAdapter<MessageMenu>(context,
				submenuList3, R.layout.content_message_menu_listview) {
			@Override
			public void convert(ViewHolder helper, final MessageMenu item) {
				if (MyApplication.language.equals("zh")) {
					helper.setText(R.id.menu_tv, item.getName().getZh());
				} else if (MyApplication.language.equals("en")) {
					helper.setText(R.id.menu_tv, item.getName().getEn());
				}
				helper.getConvertView().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						datas.clear();
						adapter.notifyDataSetChanged();
						current = 1;
						type = item.getType();
						getNewsData();
						// Same reset and load again, closing the third list.
						submenu3Lv.startAnimation(mAnimationHide);
						isMenu3Showing = false;
					}
				});
			}
		});
		mAnimationShow = AnimationUtils.loadAnimation(context,
				R.anim.message_menu_show);
		// The show listener does nothing; clickButton makes the background and the list visible
		// before starting this animation.
		mAnimationShow.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}
		});
		mAnimationHide = AnimationUtils.loadAnimation(context,
				R.anim.message_menu_hide);
		mAnimationHide.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			// One hide animation is shared by all three submenus. When it ends, every list whose
			// flag is already false is hidden, including the one just closed, because the flag is
			// cleared before the animation finishes. The background stays while another is open.
			@Override
			public void onAnimationEnd(Animation animation) {
				if (!isMenu1Showing && !isMenu2Showing && !isMenu3Showing) {
					background.setVisibility(View.GONE);
				}
				if (!isMenu1Showing) {
					submenu1Lv.setVisibility(View.INVISIBLE);
				}
				if (!isMenu2Showing) {
					submenu2Lv.setVisibility(View.INVISIBLE);
				}
				if (!isMenu3Showing) {
					submenu3Lv.setVisibility(View.INVISIBLE);
				}
			}
		});
		mListView = (PullToRefreshListView) findViewById(R.id.my_listview);
		mListView.getLoadingLayoutProxy().setLoadingDrawable(
				getResources().getDrawable(R.drawable.loading_img2));
		mListView.getLoadingLayoutProxy()
				.setPullLabel("加载更多消息...");
		mListView.getLoadingLayoutProxy()
				.setReleaseLabel("松开加载...");
		// Images fill the screen width minus 20 dp at a 325:150 ratio. With a 1080 px screen at 3x
		// density, adWidth is 1080 - 60 = 1020 and adHeight is 150 * 1020 / 325 = 470 after
		// integer division; multiplying first keeps the fraction from being lost early.
		int adWidth = ScreenUtils.getScreenWidth(context) - DensityUtils.dp2px(context, 20.0F);
		final int adHeight = 150 * adWidth / 325;
		mListView.setAdapter(adapter = new CommonAdapter<NewsDetail>(context,
				datas, R.layout.content_messages_listview) {
			@Override
			public void convert(ViewHolder helper, final NewsDetail item) {
				String time = "";
				String time_title = "";
				// Both strings are parsed before either is formatted, so if either fails to parse
				// both labels stay empty. created_at gives the header as month, day, hour and
				// minute; updated_at gives only month and day.
				try {
					Date date1 = sdf1.parse(item.getCreated_at());
					Date date2 = sdf1.parse(item.getUpdated_at());
					time_title = sdf2.format(date1);
					time = sdf3.format(date2);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				helper.setText(R.id.time_title_tv, time_title);
				helper.setText(R.id.title_tv, item.getTitle());
				ImageView mImg = helper.getView(R.id.content_img);
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mImg
						.getLayoutParams();
				// The height is applied on every bind, also for rows whose image ends up hidden.
				lp.height = adHeight;
				mImg.setLayoutParams(lp);
				// Visibility is set in both branches because rows are recycled and may carry the
				// previous item's state.
				if (item.getPicture_url() == null
						|| item.getPicture_url().equals("")) {
					mImg.setVisibility(View.GONE);
				} else {
					mImg.setVisibility(View.VISIBLE);
					// The picture URL is appended to Constants.SERVER, so it is expected as a path
					// relative to the server.
					loader.displayImage(Constants.SERVER + item.getPicture_url(), mImg);
				}
				helper.setText(R.id.time_tv, "更新于: " + time);
				// A null or empty brief hides content_tv; otherwise it is shown again and filled,
				// for the same recycling reason.
				if (item.getBrief() == null || item.getBrief().equals("")) {
					helper.getView(R.id.content_tv).setVisibility(View.GONE);
				} else {
					helper.getView(R.id.content_tv).setVisibility(View.VISIBLE);
					helper.setText(R.id.content_tv, item.getBrief());
				}
				// Rows are recycled, so the click listener is set again on every bind, and
				// hasDetail records whether this row has a detail link.
				final boolean hasDetail;
				if (item.getUrl() == null || item.getUrl().equals("")) {
					helper.getView(R.id.detail_layout).setVisibility(View.GONE);
					helper.getView(R.id.detail_view).setVisibility(View.GONE);
					hasDetail = false;
				} else {
					helper.getView(R.id.detail_layout).setVisibility(View.VISIBLE);
					helper.getView(R.id.detail_view).setVisibility(View.VISIBLE);
					hasDetail = true;
				}
				helper.getConvertView().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (hasDetail) {
							Intent mIntent = new Intent(context, WebViewActivity.class);
							mIntent.putExtra("title", "消息详情");
							mIntent.putExtra("data", item.getUrl());
							startActivity(mIntent);
						}
					}
				});
			}
		});
		// Only pulls from the start are used: the pull-up callback is empty, and getNewsData
		// switches the mode between PULL_FROM_START and DISABLED. A pull fetches page current of
		// the present type.
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getNewsData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

			}
		});
		// Both requests start at once; the first news page uses type "all" and does not wait for
		// the menu to arrive.
		getMessageMenu();
		getNewsData();
	}

	private void getMessageMenu() {
		// The menu is fetched once. On error no tabs are filled, so the bottom buttons have no
		// types to load, and the error is shown.
		Netcon.getMessageMenu(new CallBack<List<MessageMenu>>() {
			@Override
			public void onSucces(List<MessageMenu> data) {
				// Entries are appended before the UI update is posted; handleMenus then reads
				// menuList on the UI thread.
				menuList.addAll(data);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						handleMenus();
					}
				});
			}

			@Override
			public void onErr(String code, String msg) {
				showErrMsg(code, msg);
			}
		});
	}

	/**
	 * Sorts the flat menu into tabs: each entry whose parent_id is "0" takes the next tab in list
	 * order, setting its label and type, and every entry whose parent_id equals its id joins that
	 * tab's submenu. For entries A (id 5, parent 0), B (parent 5), C (id 7, parent 0), tab 1 is A
	 * with submenu [B] and tab 2 is C with none. Each entry needs a non-null parent_id, since
	 * equals is called on it.
	 */
	private void handleMenus() {
		int tab = 0;
		for (int i = 0; i < menuList.size(); i++) {
			if (menuList.get(i).getParent_id().equals("0")) {
				if (MyApplication.language.equals("zh")) {
					bottomTvs.get(tab).setText(menuList.get(i).getName().getZh());
				} else if (MyApplication.language.equals("en")) {
					bottomTvs.get(tab).setText(menuList.get(i).getName().getEn());
				}
				bottomTypes.add(menuList.get(i).getType());
				for (int j = 0; j < menuList.size(); j++) {
					if (menuList.get(j).getParent_id().equals(menuList.get(i).getId())) {
						if (tab == 0) {
							submenuList1.add(menuList.get(j));
						} else if (tab == 1) {
							submenuList2.add(menuList.get(j));
						} else if (tab == 2) {
							submenuList3.add(menuList.get(j));
						}
					}
				}
				tab++;
			}
		}
		// The arrow image and adapter refresh happen only for tabs with children; a childless tab
		// has no submenu and loads its type directly in clickButton.
		if (submenuList1.size() != 0) {
			bottom1Img.setVisibility(View.VISIBLE);
			adapter1.notifyDataSetChanged();
		}
		if (submenuList2.size() != 0) {
			bottom2Img.setVisibility(View.VISIBLE);
			adapter2.notifyDataSetChanged();
		}
		if (submenuList3.size() != 0) {
			bottom3Img.setVisibility(View.VISIBLE);
			adapter3.notifyDataSetChanged();
		}
	}

	/**
	 * sdf1 reads the server timestamps; sdf2 and sdf3 turn them into the row's header and update
	 * labels.
	 */
	private SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private SimpleDateFormat sdf2 = new SimpleDateFormat("MM月dd日 HH:mm");
	private SimpleDateFormat sdf3 = new SimpleDateFormat("MM月dd日");
	/**
	 * Page number for the next request: 1 after a type change, raised by one after each successful
	 * load.
	 */
	protected int current = 1;

	/**
	 * Shows the loading dialog, requests page current of type, and on success updates the list on
	 * the UI thread.
	 */
	private void getNewsData() {
		showDialog(true);
		Netcon.getNewsByFilter(type, current, new CallBack<News>() {
			@Override
			public void onSucces(final News data) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Dialog and refresh state are closed first, so the list is usable
						// whatever the page contains.
						dialogCancel();
						mListView.onRefreshComplete();
						// A null next-page URL means this was the oldest page of this type, so
						// pulling is switched off until a type with older pages is loaded.
						if (data.getNext_page_url() == null) {
							mListView.setMode(PullToRefreshBase.Mode.DISABLED);
						} else {
							mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}
						// The page is reversed and inserted at the front: a page [n1, n2, n3]
						// becomes rows n3, n2, n1 above the existing rows.
						List<NewsDetail> tempData = new ArrayList<NewsDetail>();
						tempData.addAll(data.getData());
						Collections.reverse(tempData);
						datas.addAll(0, tempData);
						adapter.notifyDataSetChanged();
						// Number of visible rows minus one, read from the list's first and last
						// visible positions at this point.
						int visibleCount = mListView
								.getRefreshableView().getLastVisiblePosition()
								- mListView.getRefreshableView()
										.getFirstVisiblePosition();
						int lvHeight = mListView.getHeaderLoadingView().getHeight();
						// On the first page the selection jumps to the position equal to the page
						// size. On later pages, with 10 new rows and visibleCount 4, position 13
						// is placed lvHeight pixels from the top, lvHeight being the header
						// loading view's height.
						if (current == 1) {
							mListView.getRefreshableView()
									.setSelection(data.getData().size());
						} else {
							mListView.getRefreshableView()
									.setSelectionFromTop(
											data.getData().size() + visibleCount - 1,
											lvHeight);
						}
						// Raised only on success, so after a failed request the next pull asks for
						// the same page again.
						current++;
					}
				});
			}

			@Override
			public void onErr(String code, String msg) {
				// Unlike the success path, current and datas are left unchanged here.
				showErrMsg(code, msg);
				dialogCancelOnThread();
				// Ends the pull so the list can be pulled again.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mListView.onRefreshComplete();
					}
				});
			}
		});
	}

	@Override
	public void clickButton(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;

		// Tapping the dim background closes every open submenu; because all flags are cleared at
		// once, the first hide animation to end finds them all false and removes the background.
		case R.id.background_img:
			if (isMenu1Showing) {
				submenu1Lv.startAnimation(mAnimationHide);
				isMenu1Showing = false;
			}
			if (isMenu2Showing) {
				submenu2Lv.startAnimation(mAnimationHide);
				isMenu2Showing = false;
			}
			if (isMenu3Showing) {
				submenu3Lv.startAnimation(mAnimationHide);
				isMenu3Showing = false;
			}
			break;

		// With children the tab toggles its submenu; the background and list are made visible
		// before the show animation because an earlier hide left the list INVISIBLE and the
		// background GONE.
		case R.id.bottom1_layout:
			if (submenuList1.size() != 0) {
				if (!isMenu1Showing) {
					background.setVisibility(View.VISIBLE);
					submenu1Lv.setVisibility(View.VISIBLE);
					submenu1Lv.startAnimation(mAnimationShow);
				} else {
					submenu1Lv.startAnimation(mAnimationHide);
				}
				isMenu1Showing = !isMenu1Showing;
			} else if (bottomTypes.size() > 0) {
				// Uses the first top-level type, so this branch waits for the menu request to
				// deliver at least one top-level entry.
				datas.clear();
				adapter.notifyDataSetChanged();
				current = 1;
				type = bottomTypes.get(0);
				getNewsData();
			}
			// The checks on the other flags keep an already closed list from running the hide
			// animation again.
			if (isMenu2Showing) {
				submenu2Lv.startAnimation(mAnimationHide);
				isMenu2Showing = false;
			}
			if (isMenu3Showing) {
				submenu3Lv.startAnimation(mAnimationHide);
				isMenu3Showing = false;
			}
			break;

		case R.id.bottom2_layout:
			if (isMenu1Showing) {
				submenu1Lv.startAnimation(mAnimationHide);
				isMenu1Showing = false;
			}
			if (submenuList2.size() != 0) {
				if (!isMenu2Showing) {
					background.setVisibility(View.VISIBLE);
					submenu2Lv.setVisibility(View.VISIBLE);
					submenu2Lv.startAnimation(mAnimationShow);
				} else {
					submenu2Lv.startAnimation(mAnimationHide);
				}
				isMenu2Showing = !isMenu2Showing;
			} else if (bottomTypes.size() > 1) {
				datas.clear();
				adapter.notifyDataSetChanged();
				current = 1;
				type = bottomTypes.get(1);
				getNewsData();
			}
			if (isMenu3Showing) {
				submenu3Lv.startAnimation(mAnimationHide);
				isMenu3Showing = false;
			}
			break;

		case R.id.bottom3_layout:
			if (isMenu1Showing) {
				submenu1Lv.startAnimation(mAnimationHide);
				isMenu1Showing = false;
			}
			if (isMenu2Showing) {
				submenu2Lv.startAnimation(mAnimationHide);
				isMenu2Showing = false;
			}
			// The third tab toggles its own submenu last, after the other two are closed, or with
			// no children loads the third top-level type when one exists.
			if (submenuList3.size() != 0) {
				if (!isMenu3Showing) {
					background.setVisibility(View.VISIBLE);
					submenu3Lv.setVisibility(View.VISIBLE);
					submenu3Lv.startAnimation(mAnimationShow);
				} else {
					submenu3Lv.startAnimation(mAnimationHide);
				}
				isMenu3Showing = !isMenu3Showing;
			} else if (bottomTypes.size() > 2) {
				datas.clear();
				adapter.notifyDataSetChanged();
				current = 1;
				type = bottomTypes.get(2);
				getNewsData();
			}
			break;
		}
	}
}
