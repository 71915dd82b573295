/*
 * Serializable record of one wash: id, mode, water temperature, power, water use, a start time
 * kept as a string and a use time, each with a plain getter and setter.
 */
package com.calsalio.skindetection.model;

import java.io.Serializable;

/**
 * 描述：衣服列表 数据
 */

public class WashRecordBean implements Serializable{
	
	private int washId;
	private int mode;
	private int waterTemp;
	private int power;
	private int waterConsume;
	/**
	 * The start time is kept as unparsed text and, unlike the int fields, is null until set.
	 */
	private String startTime;
	private int useTime;
	
	public int getWashId() {
		return washId;
	}
	public void setWashId(int washId) {
		this.washId = washId;
	}
	public int getMode() {
		return mode;
	}
	public void setMode(int mode) {
		this.mode = mode;
	}
	public int getWaterTemp() {
		return waterTemp;
	}
	public void setWaterTemp(int waterTemp) {
		this.waterTemp = waterTemp;
	}
	public int getPower() {
		return power;
	}
	public void setPower(int power) {
		this.power = power;
	}
	public int getWaterConsume() {
		return waterConsume;
	}
	public void setWaterConsume(int waterConsume) {
		this.waterConsume = waterConsume;
	}
	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public int getUseTime() {
		return useTime;
	}
	public void setUseTime(int useTime) {
		this.useTime = useTime;
	}
	/**
	 * Lists every field for logging, with startTime in quotes, so a null start time prints as
	 * 'null'.
	 */
	@Override
	public String toString() {
		return "WashRecordBean{" +
				"washId=" + washId +
				", mode=" + mode +
				", waterTemp=" + waterTemp +
				", power=" + power +
				", waterConsume=" + waterConsume +
				", startTime='" + startTime + '\'' +
				", useTime=" + useTime +
				'}';
	}
}
