/*
 * Key names "_Id" and "doShare", which match the field names used by all three share models.
 */
package com.calsalio.share.model.table;

/**
 * 基本表类
 */

public class BaseTable {

    public static final String _ID = "_Id";//基本表:_ID
    public static final String DoShare = "doShare";//基本表:是否分享

}
