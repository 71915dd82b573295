/*
 * Single-field holder for a hideNativeLoading string, with a getter, a setter and a toString that
 * prints the value in quotes.
 */
package com.calsalio.skindetection.model.healthpan;

/**
 * 隐藏加载图标
 */

public class H5HideNativeLoadingModel {
    private String hideNativeLoading;

    public String getHideNativeLoading() {
        return hideNativeLoading;
    }

    public void setHideNativeLoading(String hideNativeLoading) {
        this.hideNativeLoading = hideNativeLoading;
    }

    @Override
    public String toString() {
        return "H5HideNativeLoadingModel{" +
                "hideNativeLoading='" + hideNativeLoading + '\'' +
                '}';
    }
}
