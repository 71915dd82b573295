package com.tencent.tauth;

/** Stand-in for the QQ SDK: an error answer. */
public class UiError {
    public String errorMessage;
}
