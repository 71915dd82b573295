/*
 * Holds a cloud answer's status code, message and payload of type T as plain properties, and
 * toString prints all three.
 */
package com.calsalio.basic.model;

/**
 * The cloud's answer: {"code":..,"msg":..,"data":..}, code 0 on success.
 */
public class ApiResult<T> {
    private int code;
    private String msg;
    /**
     * Stays null when the answer carries no data.
     */
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "ApiResult{code=" + code + ", msg=" + msg + ", data=" + data + "}";
    }
}
