/*
 * Groups an event's store purchase information with its list of supported banks. The getters
 * return whatever was last set, or null if nothing was.
 */
package com.dorrato.communitymanager.bean;

import com.dorrato.communitymanager.bean.response.StoreBuyInfoResponseDTO;

import java.util.List;

public class EventBankInfo {

	private StoreBuyInfoResponseDTO storeBuyInfo;	// 活动信息
	private List<SupportBank> supportBankList;
	public StoreBuyInfoResponseDTO getStoreBuyInfo() {
		return storeBuyInfo;
	}
	public void setStoreBuyInfo(StoreBuyInfoResponseDTO storeBuyInfo) {
		this.storeBuyInfo = storeBuyInfo;
	}
	public List<SupportBank> getSupportBankList() {
		return supportBankList;
	}
	public void setSupportBankList(List<SupportBank> supportBankList) {
		this.supportBankList = supportBankList;
	}
}
