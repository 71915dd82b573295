/*
 * Serializable holder for an alarm entry: a name, a solution text and a long time value, each read
 * and written through a plain getter and setter.
 */
package com.calsalio.skindetection.model;

import java.io.Serializable;

/**
 * 描述：解析后的故障信息
 */

public class AlarmDesc implements Serializable{

	private String alarmName;
	private String alarmSol;
	private long time;

	public String getAlarmName() {
		return alarmName;
	}

	public void setAlarmName(String alarmName) {
		this.alarmName = alarmName;
	}

	public String getAlarmSol() {
		return alarmSol;
	}

	public void setAlarmSol(String alarmSol) {
		this.alarmSol = alarmSol;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
	
}
