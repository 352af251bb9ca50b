/*
 * Declares a class with no fields or methods, so its instances carry no data.
 */
package com.ly.onecoin.bean;

public class AppSettings { 
}
