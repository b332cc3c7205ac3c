/*
 * Loads three notification sounds into a single SoundPool and plays each one together with the
 * same vibration pattern. The pool and the vibrator are static fields set by the constructor, so
 * getInstance must run before any static play or stop call. Each play method returns the stream ID
 * from SoundPool.play, and myStopPlay takes that ID back.
 */
package com.dorrato.communitymanager.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;

import com.dorrato.communitymanager.R;

/**
 * 音乐播放工具类
 *  @ClassName:     SoundPoolUtil.java
 */
public class SoundPoolUtil {
	private static SoundPoolUtil single = null;
	private static long[] pattern = new long[]{100,400,100,400};//等待100ms、振动400ms，共两次
	private static SoundPool soundPool;
	private static Vibrator vibrator;
	public  SoundPoolUtil(Context context){
		// A maximum of one stream means only one of these sounds plays at a time.
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 5);
		// The play methods pass the sample IDs 1, 2 and 3, which rely on these three loads
		// receiving IDs in this order on a fresh pool. Reordering the loads changes which sound
		// each method plays.
		soundPool.load(context, R.raw.new_order,1);// 新订单通知
		soundPool.load(context, R.raw.scan_money,2);// 扫码收款通知
		soundPool.load(context, R.raw.reminder_order,3);// 催单通知
		vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
	}
	
	/**
	 * The instance is created lazily on the first call. The context passed on later calls is
	 * ignored.
	 */
	public static SoundPoolUtil getInstance(Context context) {
	    if (single == null) {
	        single = new SoundPoolUtil(context);
	    }
	    return single;
	}  
	/**
	 * 新订单提示音
	 */
	public static int playNewOrder() {
		vibrator.vibrate(pattern,-1);//-1：不重复
		// The arguments are sample 1, full left and right volume, priority 0, loop 0 (play once)
		// and rate 1 (normal speed). The result is the stream ID, or 0 if playback failed.
		return soundPool.play(1, 1, 1, 0, 0, 1);
	}
	/**
	 * 扫码收款提示音
	 */
	public static int playScanMoney() {
		vibrator.vibrate(pattern,-1);//-1：不重复
		return soundPool.play(2, 1, 1, 0, 0, 1);
	}
	/**
	 * 催单提示音
	 */
	public static int playReminderOrder() {
		vibrator.vibrate(pattern,-1);//-1：不重复
		return soundPool.play(3, 1, 1, 0, 0, 1);
	}
	/**
	 * 停止播放语音
	 */
	public static void myStopPlay(int soundId) {
		// Expects the stream ID that a play method returns, not a sample ID.
		soundPool.stop(soundId);
	}
}
