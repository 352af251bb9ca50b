/*
 * Generic single-method listener that is handed one value of type T.
 */
package com.ly.onecoin.interfaces;

public interface ResponseListener<T> {
    void response(T data);
}
