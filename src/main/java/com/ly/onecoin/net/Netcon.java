/*
 * Wraps each backend call in a static method that starts a new Thread, makes one blocking
 * OkHttpKit request and reports the result through a CallBack, which therefore runs on that worker
 * thread and not on the caller's. Most server calls read a boolean "success" from the JSON reply.
 * They then either Gson-parse "data" into a bean, pass "message" on, or call onErr with code "1";
 * an exception usually becomes onErr with code "0" and the exception text. register and login save
 * the user JSON under "loginUser" and set MyApplication.loginUser, whose token many later calls
 * put into the X-CSRF-TOKEN header before their request. The three WeChat methods call the public
 * WeChat API through weixinGet and skip the success check.
 */
package com.ly.onecoin.net;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ly.onecoin.bean.Advertisement;
import com.ly.onecoin.bean.AppSettings;
import com.ly.onecoin.bean.CoinChain;
import com.ly.onecoin.bean.CoinPrices;
import com.ly.onecoin.bean.CoinPricesDetail;
import com.ly.onecoin.bean.CoinsMined;
import com.ly.onecoin.bean.JoinedPeople;
import com.ly.onecoin.bean.LoginUser;
import com.ly.onecoin.bean.MemberPrivilege;
import com.ly.onecoin.bean.MessageMenu;
import com.ly.onecoin.bean.News;
import com.ly.onecoin.bean.NewsDetail;
import com.ly.onecoin.bean.OnecoinAccounts;
import com.ly.onecoin.bean.OnecoinPackage;
import com.ly.onecoin.bean.PeopleChain;
import com.ly.onecoin.bean.RecommendInfo;
import com.ly.onecoin.bean.Saleable;
import com.ly.onecoin.bean.VersionInfo;
import com.ly.onecoin.bean.WeixinAccessToken;
import com.ly.onecoin.bean.WeixinUserInfo;
import com.ly.onecoin.interfaces.CallBack;
import com.ly.onecoin.utils.SPUtils;
import com.ly.onecoin.weight.MyApplication;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 网络请求类
 */
public class Netcon {
	/**
	 * Fetches a token with a GET that carries no parameters and hands the string at data.token to
	 * onSucces. A reply with success false gets a fixed message under code "1". A reply without
	 * "data" or "token" throws a JSONException, which the catch turns into code "0". Nothing here
	 * reads MyApplication.loginUser, so this call works before any login.
	 */
	public static void getToken(final CallBack<String> callBack){
		new Thread() {
			@Override
			public void run() {
				try {

					JSONObject responseJO = OkHttpKit
							.connGet(Constants.GET_TOKEN, null);

					// getBoolean throws when "success" is missing or not a boolean value, so a
					// malformed reply lands in the catch as code "0"; the same holds for every
					// method that tests this flag.
					if (responseJO.getBoolean("success")) {
						//有数据返回
						final String token = responseJO.getJSONObject("data").getString("token");
						callBack.onSucces(token);
					} else {
						callBack.onErr("1", "获取Token失败");
					}
					} catch (Exception e) {
						callBack.onErr("0",e.getMessage());
					}
			}
		}.start();
	}
	/**
	 * 获取注册验证码
	 * @param token 会话码
	 */
	public static void getVerifyCode(final String mobile,final String token,final CallBack<String> callBack){
		new Thread() {
			@Override
			public void run() {
				Map<String, String> headers = new HashMap<String, String>();
				// The same token travels twice: as the X-CSRF-TOKEN header, set through a separate
				// static call before the request is made, and as the "token" form field. register
				// and resetPwd follow the same pattern.
				headers.put("X-CSRF-TOKEN", token);
				OkHttpKit.setMyHeaders(headers);
				Map<String, String> params = new HashMap<String, String>();
				params.put("mobile", mobile);
				// "seconds" and "mobileRule" are fixed values sent unchanged on every request;
				// only mobile and token vary between calls.
				params.put("seconds", "60");
				params.put("token",token);
				params.put("mobileRule", "mobile_required");
				try {

					JSONObject responseJO = OkHttpKit
							.connPost(Constants.GET_VERIFY_CODE, params);

					// Both branches read "message"; if the server leaves it out, getString throws
					// and the caller gets code "0" with the JSON error text instead of the
					// server's words.
					if (responseJO.getBoolean("success")) {
						//有数据返回
						final String message = responseJO.getString("message");
						callBack.onSucces(message);
					} else {
						final String message = responseJO.getString("message");
						callBack.onErr("1", message);
					}
				} catch (Exception e) {
					callBack.onErr("0",e.getMessage());
				}
			}
		}.start();
	}
	/**
	 * 显示验证码
	 */
	public static void showCode(final CallBack<String> callBack){
		// Fetches a code by GET and extracts it with a regex rather than by reading named JSON
		// fields, so the "success" flag is never consulted here.
		new Thread() {
			@Override
			public void run() {
				try {
					JSONObject responseJO = OkHttpKit
							.connGet(Constants.SHOW_VERIFY_CODE,null);

					// The reply is turned back into text and searched for the first
					// "code":"<digits>" pair at any nesting depth; org.json writes no space after
					// the colon, which the pattern relies on. For example
					// {"success":true,"data":{"code":"4821"}} yields text containing "code":"4821"
					// and onSucces receives "4821". An unquoted numeric value such as "code":4821
					// does not match.
					String responseS = responseJO.toString();
					String pattern="\"code\":\"(\\d+)\"";
					Pattern r = Pattern.compile(pattern);
					Matcher m = r.matcher(responseS);
					// With no match the server's message goes to onErr.
					if (m.find() && m.group(1) != null) {
						callBack.onSucces(m.group(1));
					} else {
						callBack.onErr("1", responseJO.getString("message"));
					}
				} catch (Exception e) {
					callBack.onErr("0",e.getMessage());
				}
			}
		}.start();
	}
	/**
	 * 注册
	 * @param name 用户名
	 * @param password 密码
	 * @param verifyCode 验证码
	 * @param token 会话
	 */
	public static void register(final String name, final String password,
                                final String verifyCode, final String token, final CallBack<String> callBack) {
		new Thread() {
			@Override
			public void run() {
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("X-CSRF-TOKEN", token);
				OkHttpKit.setMyHeaders(headers);
				Map<String, String> params = new HashMap<String, String>();
				params.put("name", name);
				params.put("verifyCode", verifyCode);
				params.put("token", token);
				params.put("password", password);
				try {
					JSONObject responseJO = OkHttpKit.connPost(
							Constants.REGITER, params);

					// On success the raw data JSON is stored first under "loginUser", then parsed
					// into MyApplication.loginUser, which the methods sending X-CSRF-TOKEN read
					// later. If Gson fails after the save, the stored text stays while the caller
					// gets the catch's fixed busy message.
					if (responseJO.getBoolean("success")) {
						String userInfo = responseJO.getString("data");
						SPUtils.put(MyApplication.getAppContext(), "loginUser", userInfo);
						Gson gson = new Gson();
						MyApplication.loginUser = gson.fromJson(userInfo, new TypeToken<LoginUser>(){}.getType());
						String message = responseJO.getString("message");
						callBack.onSucces(message);
					} else {
						// The server's data text is matched by substring in this order and the
						// first hit decides the message, so text containing both "短信" and "手机"
						// gets the SMS-code message. Any other text, including an empty one, gets
						// the generic failure message.
						String errordata = responseJO.getString("data");
						if (errordata.contains("用户已存在")){
							callBack.onErr("1", "该用户已存在,请勿重复注册!");
						} else if (errordata.contains("短信")){
							callBack.onErr("1", "短信验证码错误或已失效");
						} else if (errordata.contains("手机")){
							callBack.onErr("1", "请不要更换您的手机号!");
						} else {
							callBack.onErr("1", "注册失败");
						}
					}
				} catch (Exception e) {
					// Every exception here, whether from the network, from JSON reading or from
					// Gson, is reported with one fixed busy message; the exception text is
					// dropped, unlike in most other methods.
					callBack.onErr("0", "服务器繁忙,请稍后再试");
				}
			}
		}.start();
	}

	/**
	 * 登录
	 * @param token token会话
	 * @param device 移动设备id
	 */
	public static void login(final String token, final String device,final CallBack<String> callBack){
		// Sends token and device as form fields only; unlike register it sets no X-CSRF-TOKEN
		// header itself before posting.
		new Thread() {
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("token",token);
				params.put("device",device);
				try {
					JSONObject responseJO = OkHttpKit.connPost(
							Constants.LOGIN, params);

					// Success saves and parses the user exactly as register does, so after either
					// call MyApplication.loginUser is set and the login-only methods below can
					// build their header.
					if (responseJO.getBoolean("success")) {
						//登录成功，保存用户信息
						String userInfo = responseJO.getString("data");
						SPUtils.put(MyApplication.getAppContext(), "loginUser", userInfo);
						Gson gson = new Gson();
						MyApplication.loginUser = gson.fromJson(userInfo, new TypeToken<LoginUser>(){}.getType());
						String message = responseJO.getString("message");
						callBack.onSucces(message);
					} else {
						// "不存在" is tested first and is broader than resetPwd's "用户不存在", so any
						// data text containing it becomes the not-registered message even if it
						// also mentions a wrong password.
						String errordata = responseJO.getString("data");
						if (errordata.contains("不存在")){
							callBack.onErr("1", "该用户不存在,请先注册!");
						} else if (errordata.contains("密码错")){
							callBack.onErr("1", "密码错误，请重新输入");
						} else {
							callBack.onErr("1", "登录失败");
						}
					}
				} catch (Exception e) {
					callBack.onErr("0",e.getMessage());
				}
			}
		}.start();
	}

	/**
	 * 重置密码
	 * @param name 用户名
	 * @param password 密码
	 * @param verifyCode 验证码
	 * @param token 会话
	 */
	public static void resetPwd(final String name, final String password,
								final String verifyCode, final String token, final CallBack<String> callBack) {
		new Thread() {
			@Override
			public void run() {
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("X-CSRF-TOKEN", token);
				OkHttpKit.setMyHeaders(headers);

				Map<String, String> params = new HashMap<String, String>();
				params.put("name", name);
				params.put("verifyCode", verifyCode);
				params.put("token", token);
				params.put("password", password);

				try {
					JSONObject responseJO = OkHttpKit.connPost(
							Constants.RESET, params);

					// A successful reset passes the server message on and leaves
					// MyApplication.loginUser and the stored "loginUser" entry untouched.
					if (responseJO.getBoolean("success")) {
						String message = responseJO.getString("message");
						callBack.onSucces(message);
					} else {
						// Same substring mapping as register, except that the first test needs the
						// full "用户不存在".
						String errordata = responseJO.getString("data");
						if (errordata.contains("用户不存在")){
							callBack.onErr("1", "该用户不存在,请先注册!");
						} else if (errordata.contains("短信")){
							callBack.onErr("1", "短信验证码错误或已失效");
						} else if (errordata.contains("手机")){
							callBack.onErr("1", "请不要更换您的手机号!");
						} else {
							callBack.onErr("1", "重置密码失败");
						}
					}
				} catch (Exception e) {
					callBack.onErr("0", e.getMessage());
				}
			}
		}.start();
	}
	/**
	 * 获取Onecoin包
	 */
	public static void getOnecoinPackage(final CallBack<List<OnecoinPackage>> callBack) {
		// This needs a logged-in user. The header is built before the try, so a null
		// MyApplication.loginUser throws on the worker thread and neither callback runs. The same
		// holds for every method here that reads loginUser.
		new Thread() {
			@Override
			public void run() {

				Map<String, String> headers = new HashMap<String, String>();
				// The token is read from MyApplication.loginUser when the thread runs, not when
				// the method was called, so a login or register finishing in between changes which
				// token is sent.
				headers.put("X-CSRF-TOKEN", MyApplication.loginUser.get_token());
				OkHttpKit.setMyHeaders(headers);
				try {
					JSONObject responseJO = OkHttpKit
							.connPost(Constants.GET_PACKAGE_INFO, null);

					if (responseJO.getBoolean("success")) {
						//有数据返回
						final String dataS = responseJO
								.getString("data");
						Gson gson = new Gson();
						// The anonymous TypeToken subclass keeps the List<OnecoinPackage> element
						// type at runtime, so Gson builds OnecoinPackage objects instead of
						// generic maps.
						List<OnecoinPackage> list = gson.fromJson(dataS,
								new TypeToken<List<OnecoinPackage>>() {
								}.getType());
						callBack.onSucces(list);
					} else {
						callBack.onErr("1", responseJO.getString("message"));
					}
					} catch (Exception e) {
						callBack.onErr("0",e.getMessage());
					}
			}
		}.start();
	}
	/**
	 * 根据Id获取Onecoin包详情
	 * @param id Onecoin包详情Id
	 */
	public static void getOnecoinPackageDetail(final int id, final CallBack<OnecoinPackage> callBack) {
		new Thread() {
			@Override
			public void run() {

				Map<String, String> headers = new HashMap<String, String>();
				headers.put("X-CSRF-TOKEN", MyApplication.loginUser.get_token());
				OkHttpKit.setMyHeaders(headers);
				try {
					// The package id becomes a path segment on the same base as the list call: id
					// 12 posts to GET_PACKAGE_INFO + "/12" with no form body, and the data object
					// is parsed as a single OnecoinPackage.
					JSONObject responseJO = OkHttpKit
							.connPost(Constants.GET_PACKAGE_INFO + "/" + id, null);

					if (responseJO.getBoolean("success")) {
						//有数据返回
						final String dataS = responseJO
								.getString("data");
						Gson gson = new Gson();
						OnecoinPackage data = gson.fromJson(dataS,
								new TypeToken<OnecoinPackage>() {
								}.getType());
						callBack.onSucces(data);
					} else {
						callBack.onErr("1", responseJO.getString("message"));
					}
				} catch (Exception e) {
					callBack.onErr("0",e.getMessage());
				}
			}
		}.start();
	}
	/**
	 * 获取可交易物列表
	 */
	public static void getSaleableData(final CallBack<List<Saleable>> callBack) {
		// Needs a logged-in user for the header, then maps "data" to a list of Saleable beans; a
		// false success passes the server message on with code "1".
		new Thread() {
			@Override
			public void run() {
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("X-CSRF-TOKEN", MyApplication.loginUser.get_token());
				OkHttpKit.setMyHeaders(headers);
				try {
					JSONObject responseJO = OkHttpKit
							.connPost(Constants.GET_SALEABLE, null);

					if (responseJO.getBoolean("success")) {
						//有数据返回
						final String dataS = responseJO
								.getString("data");
						Gson gson = new Gson();
						List<Saleable> list = gson.fromJson(dataS,
								new TypeToken<List<Saleable>>() {
								}.getType());
						callBack.onSucces(list);
					} else {
						callBack.onErr("1", responseJO.getString("message"));
					}
				} catch (Exception e) {
					callBack.onErr("0",e.getMessage());
				}
			}
		}.start();
	}
	/**
	 * 获取广告图片
	 */
	public static void getAdImages(final CallBack<List<Advertisement>> callBack) {
		// Uses GET with no header and never reads MyApplication.loginUser, so it can run before
		// login; getNews, getMessageMenu, getRecommendInfo, getVersionInfo and logout work the
		// same way.
		new Thread() {
			@Override
			public void run() {
				try {
					JSONObject responseJO = OkHttpKit
							.connGet(Constants.GET_ADVERTISEMENT, null);

					if (responseJO.getBoolean("success")) {
						//有数据返回
						final String dataS = responseJO
								.getString("data");
						Gson gson = new Gson();
						List<Advertisement> list = gson.fromJson(dataS,
								new TypeToken<List<Advertisement>>() {
								}.getType());
						callBack.onSucces(list);
					} else {
						callBack.onErr("1", responseJO.getString("message"));
					}
				} catch (Exception e) {
					callBack.onErr("0",e.getMessage());
				}
			}
		}.start();
	}
	/**
	 * 获取公告信息
	 */
	public static void getNews(final CallBack<List<NewsDetail>> callBack) {
		new Thread() {
			@Override
			public void run() {
				try {
					JSONObject responseJO = OkHttpKit
							.connGet(Constants.GET_ANNOUNCE, null);

					if (responseJO.getBoolean("success")) {
						//有数据返回
						final String dataS = responseJO
								.getString("data");
						Gson gson = new Gson();
						List<NewsDetail> data = gson.fromJson(dataS,
								new TypeToken<List<NewsDetail>>() {
								}.getType());
						callBack.onSucces(data);
					} else {
						callBack.onErr("1", responseJO.getString("message"));
					}
				} catch (Exception e) {
					callBack.onErr("0",e.getMessage());
				}
			}
		}.start();
	}
	/**
	 * 通过筛选获取新闻详情
	 */
	public static void getNewsByFilter(final String type, final int current, final CallBack<News> callBack) {
		new Thread() {
			@Override
			public void run() {
				// type "all" selects the base URL and any other value is appended as a path
				// segment, followed by the page query. For example, type "notice" with current 2
				// requests GET_NEWS + "/notice?page=2", while "all" with 1 requests GET_NEWS +
				// "?page=1". type is compared before the try, so a null type throws on the worker
				// thread and no callback runs. type is inserted as given and must already be
				// usable in a URL path.
				String url = Constants.GET_NEWS;
				if (!type.equals("all")) {
					url += "/" + type;
				}

				try {
					JSONObject responseJO = OkHttpKit
							.connGet(url+"?page="+current, null);

					if (responseJO.getBoolean("success")) {
						//有数据返回
						final String dataS = responseJO
								.getString("data");
						Gson gson = new Gson();
						News data = gson.fromJson(dataS,
								new TypeToken<News>() {
								}.getType());
						callBack.onSucces(data);
					} else {
						callBack.onErr("1", responseJO.getString("message"));
					}
				} catch (Exception e) {
					callBack.onErr("0",e.getMessage());
				}
			}
		}.start();
	}
	/**
	 * 上传头像
	 */
	public static void portraitUpload(final String avatar,final String filename,final CallBack<String> callBack) {
		// Sends avatar and filename as form fields with no header and, on success, passes the
		// string at data.avatar on. A false success gets a fixed failure message, not the
		// server's.
		new Thread() {
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("avatar",avatar);
				params.put("filename",filename);
				try {

					JSONObject responseJO = OkHttpKit
							.connPost(Constants.UPLOAD_AVATAR, params);

					if (responseJO.getBoolean("success")) {
						//有数据返回
						final String dataS = responseJO.getJSONObject("data").getString("avatar");
						callBack.onSucces(dataS);
					} else {
						callBack.onErr("1", "上传头像失败");
					}
				} catch (Exception e) {
					callBack.onErr("0",e.getMessage());
				}
			}
		}.start();
	}
	/**
	 * 修改个人信息
	 */
	public static void setUserInfo(final String nickname,final String profile,final String sex,final String birthday,
								   final CallBack<String> callBack) {
		new Thread() {
			@Override
			public void run() {
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("X-CSRF-TOKEN", MyApplication.loginUser.get_token());
				OkHttpKit.setMyHeaders(headers);
				Map<String, String> params = new HashMap<String, String>();
				// Null arguments are left out of the form, so only the fields the caller supplies
				// are sent; an empty string is still sent and is not treated as absent.
				if (nickname != null){
					params.put("nickname",nickname);
				}
				if (profile != null){
					params.put("profile",profile);
				}
				if (sex != null){
					params.put("sex",sex);
				}
				if (birthday != null){
					params.put("birthday",birthday);
				}
				try {
					JSONObject responseJO = OkHttpKit
							.connPost(Constants.MODIFY_USERINFO, params);

					// Both outcomes carry fixed text; the server's message and data are not read.
					if (responseJO.getBoolean("success")) {
						final String dataS = "修改成功";
						callBack.onSucces(dataS);
					} else {
						callBack.onErr("1", "修改失败");
					}
				} catch (Exception e) {
					callBack.onErr("0",e.getMessage());
				}
			}
		}.start();
	}
	/**
	 * 获取消息菜单
	 */
	public static void getMessageMenu(final CallBack<List<MessageMenu>> callBack) {
		new Thread() {
			@Override
			public void run() {
				try {
					JSONObject responseJO = OkHttpKit
							.connGet(Constants.GET_MESSAGE_MENU, null);

					if (responseJO.getBoolean("success")) {
						//有数据返回
						final String dataS = responseJO
								.getString("data");
						Gson gson = new Gson();
						List<MessageMenu> list = gson.fromJson(dataS,
								new TypeToken<List<MessageMenu>>() {
								}.getType());
						callBack.onSucces(list);
					} else {
						callBack.onErr("1", responseJO.getString("message"));
					}
				} catch (Exception e) {
					callBack.onErr("0",e.getMessage());
				}
			}
		}.start();
	}
	/**
	 * 获取Onecoin当前价格历史分页列表
	 */
	public static void getOnecoinLatestPriceList(final int current, final CallBack<CoinPrices> callBack) {
		new Thread() {
			@Override
			public void run() {
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("X-CSRF-TOKEN", MyApplication.loginUser.get_token());
				OkHttpKit.setMyHeaders(headers);
				try {
					// The page number goes into the query string of a POST with no form body:
					// current 1 posts to GET_ONECOIN_PRICE + "?page=1", and the reply parses as
					// one CoinPrices page object.
					JSONObject responseJO = OkHttpKit
							.connPost(Constants.GET_ONECOIN_PRICE + "?page=" + current, null);

					if (responseJO.getBoolean("success")) {
						//有数据返回
						final String dataS = responseJO
								.getString("data");
						Gson gson = new Gson();
						CoinPrices data = gson.fromJson(dataS,
								new TypeToken<CoinPrices>() {
								}.getType());
						callBack.onSucces(data);
					} else {
						callBack.onErr("1", responseJO.getString("message"));
					}
				} catch (Exception e) {
					callBack.onErr("0",e.getMessage());
				}
			}
		}.start();
	}
	/**
	 * 获取Onecoin当前价格
	 */
	public static void getOnecoinLatestPrice(final CallBack<List<CoinPricesDetail>> callBack) {
		new Thread() {
			@Override
			public void run() {
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("X-CSRF-TOKEN", MyApplication.loginUser.get_token());
				OkHttpKit.setMyHeaders(headers);
				try {
					// The fixed path segment "/7" turns the same base URL into a call whose data
					// parses as a list of CoinPricesDetail rather than a paged CoinPrices. The
					// Netcoin, joined-people and mined-coin head methods use the same "/7" form.
					JSONObject responseJO = OkHttpKit
							.connPost(Constants.GET_ONECOIN_PRICE + "/" + 7, null);

					if (responseJO.getBoolean("success")) {
						//有数据返回
						final String dataS = responseJO
								.getString("data");
						Gson gson = new Gson();
						List<CoinPricesDetail> list = gson.fromJson(dataS,
								new TypeToken<List<CoinPricesDetail>>() {
								}.getType());

						callBack.onSucces(list);
					} else {
						callBack.onErr("1", responseJO.getString("message"));
					}
				} catch (Exception e) {
					callBack.onErr("0",e.getMessage());
				}
			}
		}.start();
	}
	/**
	 * 获取Netcoin当前价格历史分页列表
	 */
	public static void getNetcoinLatestPriceList(final int current, final CallBack<CoinPrices> callBack) {
		new Thread() {
			@Override
			public void run() {
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("X-CSRF-TOKEN", MyApplication.loginUser.get_token());
				OkHttpKit.setMyHeaders(headers);
				try {
					// Same as the Onecoin page call but against GET_NETCOIN_PRICE; the two share
					// the CoinPrices bean.
					JSONObject responseJO = OkHttpKit
							.connPost(Constants.GET_NETCOIN_PRICE + "?page=" + current, null);

					if (responseJO.getBoolean("success")) {
						//有数据返回
						final String dataS = responseJO
								.getString("data");
						Gson gson = new Gson();
						CoinPrices data = gson.fromJson(dataS,
								new TypeToken<CoinPrices>() {
								}.getType());
						callBack.onSucces(data);
					} else {
						callBack.onErr("1", responseJO.getString("message"));
					}
				} catch (Exception e) {
					callBack.onErr("0",e.getMessage());
				}
			}
		}.start();
	}
	/**
	 * 获取Netcoin当前价格
	 */
	public static void getNetcoinLatestPrice(final CallBack<List<CoinPricesDetail>> callBack) {
		new Thread() {
			@Override
			public void run() {
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("X-CSRF-TOKEN", MyApplication.loginUser.get_token());
				OkHttpKit.setMyHeaders(headers);
				try {
					// Mirrors getOnecoinLatestPrice with the Netcoin base URL and the same
					// CoinPricesDetail list bean.
					JSONObject responseJO = OkHttpKit
							.connPost(Constants.GET_NETCOIN_PRICE + "/" + 7, null);

					if (responseJO.getBoolean("success")) {
						//有数据返回
						final String dataS = responseJO
								.getString("data");
						Gson gson = new Gson();
						List<CoinPricesDetail> list = gson.fromJson(dataS,
								new TypeToken<List<CoinPricesDetail>>() {
								}.getType());

						callBack.onSucces(list);
					} else {
						callBack.onErr("1", responseJO.getString("message"));
					}
				} catch (Exception e) {
					callBack.onErr("0",e.getMessage());
				}
			}
		}.start();
	}
	/**
	 * 获取参与人数头部数据
	 */
	public static void getJoinedPeopleHeadData(final CallBack<List<PeopleChain>> callBack) {
		new Thread() {
			@Override
			public void run() {
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("X-CSRF-TOKEN", MyApplication.loginUser.get_token());
				OkHttpKit.setMyHeaders(headers);
				try {
					// Posts to GET_JOINED_PEOPLE + "/7" and parses data as a list of PeopleChain,
					// the head counterpart of getJoinedPeopleData.
					JSONObject responseJO = OkHttpKit
							.connPost(Constants.GET_JOINED_PEOPLE + "/" + 7, null);

					if (responseJO.getBoolean("success")) {
						//有数据返回
						final String dataS = responseJO
								.getString("data");
						Gson gson = new Gson();
						List<PeopleChain> list = gson.fromJson(dataS,
								new TypeToken<List<PeopleChain>>() {
								}.getType());

						callBack.onSucces(list);
					} else {
						callBack.onErr("1", responseJO.getString("message"));
					}
				} catch (Exception e) {
					callBack.onErr("0",e.getMessage());
				}
			}
		}.start();
	}
	/**
	 * 获取具体日期的参与人数明细
	 */
	public static void getJoinedPeopleData(final int current, final String period,final CallBack<JoinedPeople> callBack) {
		new Thread() {
			@Override
			public void run() {
				// period goes in the form body while the page number goes in the query string, so
				// current 3 posts period to GET_JOINED_PEOPLE + "?page=3" and the reply parses as
				// one JoinedPeople object.
				Map<String, String> params = new HashMap<String, String>();
				params.put("period", period);
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("X-CSRF-TOKEN", MyApplication.loginUser.get_token());
				OkHttpKit.setMyHeaders(headers);

				try {
					JSONObject responseJO = OkHttpKit
							.connPost(Constants.GET_JOINED_PEOPLE + "?page=" + current, params);

					if (responseJO.getBoolean("success")) {
						//有数据返回
						final String dataS = responseJO
								.getString("data");
						Gson gson = new Gson();
						JoinedPeople data = gson.fromJson(dataS,
								new TypeToken<JoinedPeople>() {
								}.getType());

						callBack.onSucces(data);
					} else {
						callBack.onErr("1", responseJO.getString("message"));
					}
				} catch (Exception e) {
					callBack.onErr("0",e.getMessage());
				}
			}
		}.start();
	}
	/**
	 * 获取挖矿数量头部数据
	 */
	public static void getCoinsMinedHeadData(final CallBack<List<CoinChain>> callBack) {
		new Thread() {
			@Override
			public void run() {
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("X-CSRF-TOKEN", MyApplication.loginUser.get_token());
				OkHttpKit.setMyHeaders(headers);
				try {
					// Posts to GET_COIN_MINED + "/7" and parses data as a list of CoinChain, the
					// head counterpart of getCoinsMinedData.
					JSONObject responseJO = OkHttpKit
							.connPost(Constants.GET_COIN_MINED + "/" + 7, null);

					if (responseJO.getBoolean("success")) {
						//有数据返回
						final String dataS = responseJO
								.getString("data");
						Gson gson = new Gson();
						List<CoinChain> list = gson.fromJson(dataS,
								new TypeToken<List<CoinChain>>() {
								}.getType());

						callBack.onSucces(list);
					} else {
						callBack.onErr("1", responseJO.getString("message"));
					}
				} catch (Exception e) {
					callBack.onErr("0",e.getMessage());
				}
			}
		}.start();
	}
	/**
	 * 获取具体日期的挖矿明细
	 */
	public static void getCoinsMinedData(final int current, final String period, final CallBack<CoinsMined> callBack) {
		new Thread() {
			@Override
			public void run() {
				// Same split as getJoinedPeopleData: period in the form, page in the query string,
				// with the reply parsed as one CoinsMined object.
				Map<String, String> params = new HashMap<String, String>();
				params.put("period", period);
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("X-CSRF-TOKEN", MyApplication.loginUser.get_token());
				OkHttpKit.setMyHeaders(headers);

				try {
					JSONObject responseJO = OkHttpKit
							.connPost(Constants.GET_COIN_MINED + "?page=" + current, params);

					if (responseJO.getBoolean("success")) {
						//有数据返回
						final String dataS = responseJO
								.getString("data");
						Gson gson = new Gson();
						CoinsMined data = gson.fromJson(dataS,
								new TypeToken<CoinsMined>() {
								}.getType());

						callBack.onSucces(data);
					} else {
						callBack.onErr("1", responseJO.getString("message"));
					}
				} catch (Exception e) {
					callBack.onErr("0",e.getMessage());
				}
			}
		}.start();
	}
	/**
	 * 获取会员权限
	 */
	public static void getMemberPrivilege(final String usertype, final CallBack<MemberPrivilege> callBack) {
		new Thread() {
			@Override
			public void run() {
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("X-CSRF-TOKEN", MyApplication.loginUser.get_token());
				OkHttpKit.setMyHeaders(headers);
				try {
					// usertype is appended as a path segment, so usertype "2" posts to GET_MRIGHTS
					// + "/2"; a null usertype becomes the text "null" in the URL.
					JSONObject responseJO = OkHttpKit
							.connPost(Constants.GET_MRIGHTS + "/" + usertype, null);

					if (responseJO.getBoolean("success")) {
						//有数据返回
						final String dataS = responseJO
								.getString("data");
						Gson gson = new Gson();
						MemberPrivilege data = gson.fromJson(dataS,
								new TypeToken<MemberPrivilege>() {
								}.getType());
						callBack.onSucces(data);
					} else {
						callBack.onErr("1", responseJO.getString("message"));
					}
				} catch (Exception e) {
					callBack.onErr("0",e.getMessage());
				}
			}
		}.start();
	}
	/**
	 * 获取推荐信息
	 */
	public static void getRecommendInfo(final CallBack<RecommendInfo> callBack) {
		new Thread() {
			@Override
			public void run() {
				try {
					JSONObject responseJO = OkHttpKit
							.connGet(Constants.GET_RECOMMEND_INFO, null);

					if (responseJO.getBoolean("success")) {
						//有数据返回
						final String dataS = responseJO
								.getString("data");
						Gson gson = new Gson();
						RecommendInfo data = gson.fromJson(dataS,
								new TypeToken<RecommendInfo>() {
								}.getType());
						callBack.onSucces(data);
					} else {
						callBack.onErr("1", responseJO.getString("message"));
					}
				} catch (Exception e) {
					callBack.onErr("0",e.getMessage());
				}
			}
		}.start();
	}
	/**
	 * 获取应用设置
	 */
	public static void getSettings(final CallBack<AppSettings> callBack) {
		new Thread() {
			@Override
			public void run() {
				// Settings need the login header; data parses into one AppSettings object.
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("X-CSRF-TOKEN", MyApplication.loginUser.get_token());
				OkHttpKit.setMyHeaders(headers);
				try {
					JSONObject responseJO = OkHttpKit
							.connPost(Constants.GET_SETTING, null);

					if (responseJO.getBoolean("success")) {
						//有数据返回
						final String dataS = responseJO
								.getString("data");
						Gson gson = new Gson();
						AppSettings data = gson.fromJson(dataS,
								new TypeToken<AppSettings>() {
								}.getType());

						callBack.onSucces(data);
					} else {
						callBack.onErr("1", responseJO.getString("message"));
					}
				} catch (Exception e) {
					callBack.onErr("0",e.getMessage());
				}
			}
		}.start();
	}
	/**
	 * 获取微信AccessToken
	 */
	public static void weixinAccessToken(final String appid, final String secret,
										 final String code, final String grant_type,
			final CallBack<WeixinAccessToken> callBack) {
		// Calls the WeChat OAuth token endpoint directly, with appid, secret, code and grant_type
		// as parameters of weixinGet. No "success" field is checked: whatever JSON comes back is
		// parsed into WeixinAccessToken and sent to onSucces. An error reply from WeChat therefore
		// also arrives there, and the caller must check the parsed fields. Only an exception
		// reaches onErr, with code "0".
		new Thread() {
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("appid",appid);
				params.put("secret",secret);
				params.put("code",code);
				params.put("grant_type",grant_type);

				try {
					JSONObject responseJO = OkHttpKit
							.weixinGet("https://api.weixin.qq.com/sns/oauth2/access_token", params);
					final String dataS = responseJO.toString();
					Gson gson = new Gson();
					// Converting the JSONObject back to a string lets Gson, which reads text here,
					// fill the bean.
					WeixinAccessToken data = gson.fromJson(dataS, new TypeToken<WeixinAccessToken>(){}.getType());
					callBack.onSucces(data);
				} catch (Exception e) {
					callBack.onErr("0",e.getMessage());
				}
			}
		}.start();
	}
	/**
	 * 获取微信用户信息
	 */
	public static void weixinUserinfo(final String access_token, final String openid,
			final CallBack<WeixinUserInfo> callBack) {
		// Same direct pattern as weixinAccessToken, using the access_token and openid pair to
		// fetch the profile into WeixinUserInfo.
		new Thread() {
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("access_token",access_token);
				params.put("openid",openid);

				try {
					JSONObject responseJO = OkHttpKit
							.weixinGet("https://api.weixin.qq.com/sns/userinfo", params);
					final String dataS = responseJO.toString();
					Gson gson = new Gson();
					WeixinUserInfo data = gson.fromJson(dataS, new TypeToken<WeixinUserInfo>(){}.getType());
					callBack.onSucces(data);
				} catch (Exception e) {
					callBack.onErr("0",e.getMessage());
				}
			}
		}.start();
	}
	/**
	 * 检测微信token是否过期，并验证该access_token是否有效
	 */
	public static void checkWeixinToken(final String access_token, final String openid,
			final CallBack<Integer> callBack) {
		new Thread() {
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("access_token",access_token);
				params.put("openid",openid);
				try {
					JSONObject responseJO = OkHttpKit
							.weixinGet("https://api.weixin.qq.com/sns/auth", params);
					// The raw errcode goes to onSucces whatever its value, so onSucces means only
					// that WeChat answered; the caller decides from the number whether the token
					// holds. A reply without errcode throws and is reported with code "0".
					int errcode = responseJO.getInt("errcode");
					callBack.onSucces(errcode);
				} catch (Exception e) {
					callBack.onErr("0",e.getMessage());
				}
			}
		}.start();
	}
	/**
	 * 退出
	 */
	public static void logout(final CallBack<String> callBack) {
		new Thread() {
			@Override
			public void run() {
				try {
					JSONObject responseJO = OkHttpKit
							.connGet(Constants.LOGOUT, null);

					// Both branches call onSucces with the server message, so a logout the server
					// rejects looks the same to the caller as one it accepts. onErr comes only
					// from an exception or a missing message. Neither MyApplication.loginUser nor
					// the stored "loginUser" entry is cleared here.
					if (responseJO.getBoolean("success")) {
						final String dataS = responseJO
								.getString("message");
						callBack.onSucces(dataS);
					} else {
						final String dataS = responseJO
								.getString("message");
						callBack.onSucces(dataS);
					}
				} catch (Exception e) {
					callBack.onErr("0",e.getMessage());
				}
			}
		}.start();
	}
	/**
	 * 检测应用版本
	 */
	public static void getVersionInfo(final CallBack<VersionInfo> callBack) {
		new Thread() {
			@Override
			public void run() {
				try {
					JSONObject responseJO = OkHttpKit
							.connGet(Constants.CHECK_VERSION, null);

					// A false success passes the server message on with code "1", so a refused
					// check can be told apart from a failed connection, which arrives as code "0".
					if (responseJO.getBoolean("success")) {
						//有数据返回
						final String dataS = responseJO
								.getString("data");
						Gson gson = new Gson();
						VersionInfo data = gson.fromJson(dataS,
								new TypeToken<VersionInfo>() {
								}.getType());

						callBack.onSucces(data);
					} else {
						callBack.onErr("1", responseJO.getString("message"));
					}
				} catch (Exception e) {
					callBack.onErr("0",e.getMessage());
				}
			}
		}.start();
	}
	/**
	 * 获取One数据
	 */
	public static void getOneData(final CallBack<String> callBack) {
		new Thread() {
			@Override
			public void run() {
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("X-CSRF-TOKEN", MyApplication.loginUser.get_token());
				OkHttpKit.setMyHeaders(headers);
				try {
					JSONObject responseJO = OkHttpKit
							.connPost(Constants.GET_ONE_DATA, null);

					// data is passed on as raw text without parsing; turning it into a bean is
					// left to the caller.
					if (responseJO.getBoolean("success")) {
						//有数据返回
						final String dataS = responseJO.getString("data");
						callBack.onSucces(dataS);
					} else {
						// On failure the server's own "type" field becomes the error code passed
						// to onErr instead of the fixed "1" used elsewhere, so callers may see any
						// code the server sends. If "type" or "message" is missing, getString
						// throws and the catch replaces both with the fixed timeout message.
						final String dataS = responseJO.getString("type");
						final String message = responseJO.getString("message");
						callBack.onErr(dataS,message);
					}
				} catch (Exception e) {
					// Any exception, including JSON and network errors, gets this one fixed
					// message under code "0"; the exception text is discarded.
					callBack.onErr("0","服务器连接超时,请稍后再试");
				}
			}
		}.start();
	}
	/**
	 * 绑定帐号
	 */
	public static void bindingAccount(final String token, final CallBack<String> callBack) {
		new Thread() {
			@Override
			public void run() {

				// Sends token only as a form field and sets no header. Success and failure both
				// forward the server message, with codes "1" and "0" separating a refusal from an
				// exception.
				Map<String, String> params = new HashMap<String, String>();
				params.put("token",token);

				try {

					JSONObject responseJO = OkHttpKit
							.connPost(Constants.BINDING_ACCOUNT, params);

					if (responseJO.getBoolean("success")) {
						//有数据返回
						final String message = responseJO.getString("message");
						callBack.onSucces(message);
					} else {
						final String message = responseJO.getString("message");
						callBack.onErr("1", message);
					}
				} catch (Exception e) {
					callBack.onErr("0",e.getMessage());
				}
			}
		}.start();
	}
	/**
	 * Onecoin转入转出数据
	 */
	public static void getOnecoinAccounts(final String type, final int current, final CallBack<OnecoinAccounts> callBack) {
		new Thread() {
			@Override
			public void run() {
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("X-CSRF-TOKEN", MyApplication.loginUser.get_token());
				OkHttpKit.setMyHeaders(headers);
				try {
					// type is joined directly onto GET_ACCOUNTS with no "/" added, unlike the
					// other path-style calls, so type "X" with current 1 posts to GET_ACCOUNTS +
					// "X?page=1". Any separator the URL needs has to come from the constant or
					// from type.
					JSONObject responseJO = OkHttpKit
							.connPost(Constants.GET_ACCOUNTS+type+"?page="+current, null);

					if (responseJO.getBoolean("success")) {
						//有数据返回
						final String dataS = responseJO
								.getString("data");
						Gson gson = new Gson();
						OnecoinAccounts data = gson.fromJson(dataS,
								new TypeToken<OnecoinAccounts>() {
								}.getType());

						callBack.onSucces(data);
					} else {
						final String message = responseJO.getString("message");
						callBack.onErr("1", message);
					}
				} catch (Exception e) {
					callBack.onErr("0",e.getMessage());
				}
			}
		}.start();
	}
}
