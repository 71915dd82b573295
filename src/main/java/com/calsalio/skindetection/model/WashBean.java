/*
 * Serializable wash summary: power and water totals as longs, plus a WashNaviPageBean that holds
 * the wash record list, each with a getter and setter.
 */
package com.calsalio.skindetection.model;

import java.io.Serializable;

/**
 * 描述：洗涤详情
 */

public class WashBean implements Serializable{
	
	private long powerTotal;    //耗电量
	private long waterConsumeTotal;     //耗水量
	/**
	 * This stays null until it is set; the getter returns the same reference that was passed in.
	 */
	private WashNaviPageBean marvellWashNaviPage;   //洗衣记录列表
	public long getPowerTotal() {
		return powerTotal;
	}
	public void setPowerTotal(long powerTotal) {
		this.powerTotal = powerTotal;
	}
	public long getWaterConsumeTotal() {
		return waterConsumeTotal;
	}
	public void setWaterConsumeTotal(long waterConsumeTotal) {
		this.waterConsumeTotal = waterConsumeTotal;
	}
	public WashNaviPageBean getMarvellWashNaviPage() {
		return marvellWashNaviPage;
	}
	public void setMarvellWashNaviPage(WashNaviPageBean marvellWashNaviPage) {
		this.marvellWashNaviPage = marvellWashNaviPage;
	}
	
}
