/*
 * ActiveAndroid model for a search history row, stored in the SearchHistoryBean table with each
 * field mapped to a named column. As a Model subclass, its rows are saved and queried through
 * ActiveAndroid.
 */
package com.calsalio.skindetection.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;

@Table(name = "SearchHistoryBean")
public class SearchHistoryBean extends Model implements Serializable {
    /**
     * A fixed serial version keeps serialized instances compatible as long as the fields stay
     * unchanged.
     */
    private static final long serialVersionUID = 1L;
    /**
     * This is mapped to the column _ID but has no getter or setter here, and toString leaves it
     * out.
     */
    @Column(name = "_ID", onDelete = Column.ForeignKeyAction.SET_NULL,
            onUpdate = Column.ForeignKeyAction.CASCADE)
    private int id;
    @Column(name = "searchDesc")
    private String searchDesc;  //查询条件描述
    @Column(name = "time")
    private long time;  //查询时间
    @Column(name = "searchType")
    private int searchType; //查询类型

    public String getSearchDesc() {
        return searchDesc;
    }

    public void setSearchDesc(String searchDesc) {
        this.searchDesc = searchDesc;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getSearchType() {
        return searchType;
    }

    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    @Override
    public String toString() {
        return "SearchHistoryBean{" +
                "searchDesc='" + searchDesc + '\'' +
                ", time=" + time +
                ", searchType=" + searchType +
                '}';
    }
}
