/*
 * Serializable record of one point operation, with two long time values, a point amount kept as
 * text and a task name. Each field has an unchecked getter and setter.
 */
package com.calsalio.skindetection.model.integral;

import java.io.Serializable;

public class IntegralRecordModel  implements Serializable {

    private long date;//时间戳
    private String operatePoint;//操作积分

    private long operateTime;//操作时间

    private String taskName;//任务名称

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public long getOperateTime() {
        return operateTime;
    }

    public void setOperateTime(long operateTime) {
        this.operateTime = operateTime;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    /**
     * Returns the point amount exactly as it was set; nothing here parses it or checks that it is
     * a number.
     */
    public String getOperatePoint() {
        return operatePoint;
    }

    public void setOperatePoint(String operatePoint) {
        this.operatePoint = operatePoint;
    }
}
