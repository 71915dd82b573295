package com.calsalio.h5.sdk.bean;

/**
 * What the app pushes to an H5 page: {"data":..,"type":..}; type 1 is run data.
 */
public class DataBean<T> {
    private T data;
    /**
     * type tells the page how to read data; 1 means run data.
     */
    private int type;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
