package com.ly.onecoin.bean;

public class WeixinUserInfo {
}
