package com.calsalio.xml.protocol.model;

import java.util.List;

/**
 * The protocol definitions of one cloud answer.
 */
public class ProtocolDataModel {

    private List<ProtocolBean> list;

    public ProtocolDataModel(List<ProtocolBean> list) {
        // The list is held as given, so later changes to it show through getList.
        this.list = list;
    }

    public List<ProtocolBean> getList() {
        return list;
    }
}
