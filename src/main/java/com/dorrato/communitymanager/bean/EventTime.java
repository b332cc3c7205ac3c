/*
 * Keeps beginTime and entTime as plain strings, with no parsing or format checks.
 */
package com.dorrato.communitymanager.bean;

public class EventTime {
	private String beginTime;
	private String entTime;
	public String getBeginTime() {
		return beginTime;
	}
	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}
	public String getEntTime() {
		return entTime;
	}
	public void setEntTime(String entTime) {
		this.entTime = entTime;
	}
	
	
}
