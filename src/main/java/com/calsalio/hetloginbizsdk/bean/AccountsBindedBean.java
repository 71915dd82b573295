package com.calsalio.hetloginbizsdk.bean;

import java.io.Serializable;

/**
 * An account bound to the user: type 1 WeChat, 2 Weibo, 3 QQ, 6 phone, 7 e-mail; name is the
 * nickname or the phone number or address.
 */
public class AccountsBindedBean implements Serializable {
    /**
     * These type codes differ from HetUserInfoBean's login type, where 3 means phone, not QQ.
     */
    private int type;
    private String name;

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }
}
