/*
 * Single-method listener that receives a time value passed as a string.
 */
package com.ly.onecoin.interfaces;

public interface Response {
    void response(String time);
}
