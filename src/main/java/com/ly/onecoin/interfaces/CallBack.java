/*
 * Generic async result callback: typed success value, or error code and message.
 */
package com.ly.onecoin.interfaces;

public interface CallBack<T> {
    void onSucces(T response);
    void onErr(String code, String msg);
}
