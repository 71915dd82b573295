package com.calsalio.message.sdk.bean;

import java.util.List;

/**
 * One page of a message list.
 */
public class MessageListByPageBean {
    private List<MessageBean> list;

    /**
     * Returns the held list itself; changes made through it change the bean.
     */
    public List<MessageBean> getList() {
        return list;
    }
}
