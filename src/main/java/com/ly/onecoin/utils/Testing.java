/*
 * Form input checks. Each returns whether the input is acceptable, and the overloads taking a
 * Context also show a TestingDialog with a message when it is not. showdialog casts the Context to
 * Activity to reach its FragmentManager, so those overloads need an Activity.
 */
package com.ly.onecoin.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.CheckBox;

import com.ly.onecoin.dialog.TestingDialog;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Testing {

    public static boolean isMobileNO(String mobiles, Context context){
        // Eleven digits: 1, then 3 to 9, then nine more; e.g. 13912345678 matches, 12912345678
        // does not.
        Pattern p = Pattern.compile("^((1[3-9]))\\d{9}$");
        Matcher m = p.matcher(mobiles);
        boolean flag = m.matches();
        if (!flag){
            showdialog("请输入正确的手机号", context);
        }

        return flag;
    }

    public static boolean isGoodsName(String name, Context context){
        Pattern p = Pattern.compile("^[0-9a-z_A-Z\\u4e00-\\u9fa5]*$");
        Matcher m = p.matcher(name);
        boolean flag = m.matches();
        if (!flag){
            showdialog("商品标题只允许中文，数字和字母", context);
        }

        return flag;
    }

    /**
     * Same pattern as the Context overload, returning the result without any dialog.
     */
    public static boolean isMobileNO(String mobiles){
        Pattern p = Pattern.compile("^((1[3-9]))\\d{9}$");
        Matcher m = p.matcher(mobiles);
        boolean flag = m.matches();

        return flag;
    }

    public static boolean isPwd(String pwd, Context context){
        // Only the length is checked, 6 to 20 characters inclusive; pwd must be non-null.
        if (pwd.length() < 6 || pwd.length() > 20) {
            showdialog("密码格式不正确", context);
            return false;
        }else {
            return true;
        }
    }

    public static boolean repeatPwd(String pwd, String newPwd, Context context) {
        if (pwd.equals(newPwd)) {
            return true;
        } else {
            showdialog("重复密码不一致", context);
            return false;
        }
    }

    public static boolean isCode(String code, Context context){
        // Any four characters pass, digits or not.
        if (code.length() != 4) {
            showdialog("请正确输入四位数的验证码", context);
            return false;
        }

        return true;
    }


    public static boolean isCheckBoxChecked(CheckBox cb, Context context){
        if (!cb.isChecked()) {
            showdialog("您还未同意协议", context);
            return false;
        }

        return true;
    }

    public static boolean isHaveBitmap(List<Bitmap> pictures, Context context) {
        // Null and empty lists both fail.
        if (pictures == null || pictures.size() <= 0) {
            showdialog("请正确设置图片", context);
            return false;
        }

        return true;
    }

    public static void showdialog (String msg, Context context) {

        TestingDialog dialog = new TestingDialog();
        dialog.setMessage(msg);
        // A Context that is not an Activity makes this cast throw ClassCastException.
        dialog.show(((Activity) context).getFragmentManager(),"");
    }

}
