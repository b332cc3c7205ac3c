/*
 * Decides whether a set of "HH:mm-HH:mm" time slots, separated by ";", overlap one another. It
 * handles one, two or three slots. Each time is parsed with a shared "HH:mm" format, so getTime
 * compares only the time of day. Two slots count as overlapping when either one starts inside the
 * other, and a start that equals the other slot's end also counts.
 */
package com.dorrato.communitymanager.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间段判断工具类
 *  @ClassName:     TimeSlotUtil.java
 */
public class TimeSlotUtil {
	public static SimpleDateFormat format = new SimpleDateFormat("HH:mm");
	/**
	 * 判断提交上来的时间段是否有重叠的情况
	 * @param times
	 * @return true:有重复，false：无重复
	 */
	public static boolean isOverlap(String times) {
		// Starts as true and is overwritten by whichever slot-count branch below runs.
		boolean falg = true;
		String[] timeStr;
		timeStr = times.split(";");
		// A single slot, including an input with no ";" at all, never overlaps. It is not parsed,
		// so its format is not checked either.
		if(timeStr.length == 1) {//只有一个时间段的情况
			falg = false;
		}else {
			Date oneStartDate = null,oneEndDate = null;
			Date twoStartDate = null,twoEndDate = null;
			Date threeStartDate = null,threeEndDate = null;
			String oneStartTime,oneEndTime,twoStartTime,twoEndTime,threeStartTime,threeEndTime;
			if(timeStr.length == 2) {//只有两个时间段
				// Each slot must contain "-": the start is taken from index 0 and the end from
				// index 1, and a slot without "-" throws ArrayIndexOutOfBoundsException at index
				// 1.
				oneStartTime = timeStr[0].split("-")[0];
				oneEndTime   = timeStr[0].split("-")[1];
				twoStartTime = timeStr[1].split("-")[0];
				twoEndTime   = timeStr[1].split("-")[1];
				try {
					oneStartDate = format.parse(oneStartTime);
					oneEndDate   = format.parse(oneEndTime);
					twoStartDate = format.parse(twoStartTime);
					twoEndDate   = format.parse(twoEndTime);
				} catch (ParseException e) {
					// Any time that fails to parse makes the method report no overlap.
					return false;
				}
				
			}
			if(timeStr.length == 3) {//只有三个时间段
				oneStartTime   = timeStr[0].split("-")[0];
				oneEndTime	   = timeStr[0].split("-")[1];
				twoStartTime   = timeStr[1].split("-")[0];
				twoEndTime 	   = timeStr[1].split("-")[1];
				threeStartTime = timeStr[2].split("-")[0];
				threeEndTime   = timeStr[2].split("-")[1];
				try {
					oneStartDate = format.parse(oneStartTime);
					oneEndDate   = format.parse(oneEndTime);
					twoStartDate = format.parse(twoStartTime);
					twoEndDate   = format.parse(twoEndTime);
					threeStartDate = format.parse(threeStartTime);
					threeEndDate   = format.parse(threeEndTime);
				} catch (ParseException e) {
					return false;
				}

			}
			if(timeStr.length == 2) {
				// The test is true when slot one starts inside slot two or slot two starts inside
				// slot one. For "08:00-10:00;10:00-12:00", slot two starts at 10:00, which is
				// after 08:00 and not after 10:00, so the result is true. For
				// "08:00-09:00;10:00-12:00", no clause holds and the result is false.
				if((oneStartDate.getTime() >= twoStartDate.getTime() && oneStartDate.getTime() < twoEndDate.getTime()) 
						|| (oneStartDate.getTime() > twoStartDate.getTime() && oneStartDate.getTime() <= twoEndDate.getTime())
						|| (twoStartDate.getTime() >= oneStartDate.getTime() && twoStartDate.getTime() < oneEndDate.getTime())
						|| (twoStartDate.getTime() > oneStartDate.getTime() && twoStartDate.getTime() <= oneEndDate.getTime())) {
					falg = true;
				}else {
					falg = false;
				}
			}else 			
				if(timeStr.length == 3) {
					// Applies the same start-inside test to all three pairs of slots: one with
					// two, one with three, and two with three.
					if((oneStartDate.getTime() >= twoStartDate.getTime() && oneStartDate.getTime() < twoEndDate.getTime()) //oneStartDate
							|| (oneStartDate.getTime() > twoStartDate.getTime() && oneStartDate.getTime() <= twoEndDate.getTime())
							|| (oneStartDate.getTime() >= threeStartDate.getTime() && oneStartDate.getTime() < threeEndDate.getTime())
							|| (oneStartDate.getTime() > threeStartDate.getTime() && oneStartDate.getTime() <= threeEndDate.getTime()) 
							|| (twoStartDate.getTime() >= oneStartDate.getTime() && twoStartDate.getTime() < oneEndDate.getTime())//twoStartDate
							|| (twoStartDate.getTime() > oneStartDate.getTime() && twoStartDate.getTime() <= oneEndDate.getTime())
							|| (twoStartDate.getTime() >= threeStartDate.getTime() && twoStartDate.getTime() < threeEndDate.getTime())
							|| (twoStartDate.getTime() > threeStartDate.getTime() && twoStartDate.getTime() <= threeEndDate.getTime()) 
							|| (threeStartDate.getTime() >= oneStartDate.getTime() && threeStartDate.getTime() < oneEndDate.getTime())//threeStartDate
							|| (threeStartDate.getTime() > oneStartDate.getTime() && threeStartDate.getTime() <= oneEndDate.getTime())
							|| (threeStartDate.getTime() >= twoStartDate.getTime() && threeStartDate.getTime() < twoEndDate.getTime())
							|| (threeStartDate.getTime() > twoStartDate.getTime() && threeStartDate.getTime() <= twoEndDate.getTime())) {
						falg = true;
					}else {
						falg = false;
					}
				}
		}
		return falg;
	}
}
