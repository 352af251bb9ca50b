/*
 * Holds the server base address and the endpoint URLs built from it, each formed by appending a
 * fixed path to SERVER. All fields are public, static and non-final, so any of them can be
 * reassigned at runtime.
 */
package com.ly.onecoin.net;

public class Constants {

    /**
     * The other fields are concatenated from this value once, during class initialization, so
     * assigning a new SERVER later leaves every derived URL pointing at the old address.
     */
    public static String SERVER = "http://app.service.example:8888";

    public static String GET_VERIFY_CODE = SERVER + "/sms/verify-code";

    public static String SHOW_VERIFY_CODE = SERVER + "/sms/info";

    public static String GET_TOKEN = SERVER + "/service/token";

    public static String REGITER = SERVER + "/service/register";

    public static String RESET = SERVER + "/service/reset";

    public static String LOGIN = SERVER + "/service/login";

    /**
     * LOGINOUT and LOGOUT resolve to the same address.
     */
    public static String LOGINOUT = SERVER + "/service/logout";

    /**
     * The /mobile/ prefix here and on GET_ASSET_HELP differs from the /service/ prefix used by the
     * rest.
     */
    public static String REGISTERXIEYI = SERVER + "/mobile/agreement";

    public static String GET_PACKAGE_INFO = SERVER + "/service/onecoinpackage";

    public static String GET_SALEABLE = SERVER + "/service/sellperday";

    public static String GET_ADVERTISEMENT = SERVER + "/service/advertise";

    public static String GET_ANNOUNCE = SERVER + "/service/announce";

    public static String GET_NEWS = SERVER + "/service/message";

    public static String UPLOAD_AVATAR = SERVER + "/service/avatar";

    public static String MODIFY_USERINFO = SERVER + "/service/personinfo";

    public static String GET_MESSAGE_MENU = SERVER + "/service/msgmenu";

    public static String GET_ONECOIN_PRICE = SERVER + "/service/onecoinlatestprice";

    public static String GET_NETCOIN_PRICE = SERVER + "/service/tokenlatestprice";

    public static String GET_JOINED_PEOPLE = SERVER + "/service/joinedpeople";

    public static String GET_COIN_MINED = SERVER + "/service/coinsmined";

    public static String GET_MRIGHTS = SERVER + "/service/mrights";

    public static String GET_RECOMMEND_INFO = SERVER + "/service/recommend";

    public static String GET_SETTING = SERVER + "/service/setting";

    public static String LOGOUT = SERVER + "/service/logout";

    public static String CHECK_VERSION = SERVER + "/service/version/android";

    public static String GET_ONE_DATA = SERVER + "/service/dashboard";

    public static String BINDING_ACCOUNT = SERVER + "/service/accountbundle";

    /**
     * The only URL ending in a slash, so whatever is appended becomes a further path segment.
     */
    public static String GET_ACCOUNTS = SERVER + "/service/tradedetail/";

    public static String GET_ASSET_HELP = SERVER + "/mobile/help/property";

}
