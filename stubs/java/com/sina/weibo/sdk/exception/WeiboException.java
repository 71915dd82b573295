package com.sina.weibo.sdk.exception;

/** Stand-in for the Sina Weibo SDK: an error of an authorization or share. */
public class WeiboException extends RuntimeException {
}
