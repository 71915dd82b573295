package com.calsalio.bind.logic.bean;

/**
 * A parameter the cloud keeps for the bind: the AP password of a device family, the help page host.
 */
public class ParamValueBean {
    /**
     * Read-only here; the value is filled when the reply is parsed.
     */
    private String value;

    public String getValue() {
        return value;
    }
}
