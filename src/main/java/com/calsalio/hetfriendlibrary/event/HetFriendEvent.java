/*
 * Names the success events for loading the friend list, adding a friend and inviting a friend as
 * fixed strings, so senders and receivers match by equal text.
 */
package com.calsalio.hetfriendlibrary.event;

public class HetFriendEvent {

    /**
     * 获取好友列表成功
     */
    public static final String HET_FRIEND_GET_FRIEND_LIST_SUCCESS = "get_friend_list_success";

    /**
     * 新增好友成功
     */
    public static final String HET_FRIEND_ADD_FRIEND_SUCCESS = "het_friend_add_friend_success";

    /**
     * 邀请好友成功
     */
    public static final String HET_FRIEND_INVITE_FRIEND_SUCCESS = "het_friend_invite_friend_success";

}
