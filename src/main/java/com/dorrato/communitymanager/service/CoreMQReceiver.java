/*
 * Takes in-package broadcasts whose "ServiceMsg" extra carries a parsed queue message and plays a
 * sound chosen by its message type. New-order and reminder messages go to the handler registered
 * for that type in the static mListeners. A message reporting a lost queue connection restarts
 * CoreMQService. A missing extra, or no current shop in SysApplication, ends handling before any
 * sound, handler call or restart.
 */
package com.dorrato.communitymanager.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorrato.communitymanager.application.SysApplication;
import com.dorrato.communitymanager.bean.ServiceMsg;
import com.dorrato.communitymanager.enums.JPushMessageEnum;
import com.dorrato.communitymanager.utils.LocalSharedPrefsUtil;
import com.dorrato.communitymanager.utils.SoundPoolUtil;

import java.util.HashMap;
import java.util.Map;

public class CoreMQReceiver extends BroadcastReceiver
{
    private ServiceMsg serviceMsg;
    private int handlerType;
    private int actType;
    private String rId;
    private String myRID;

    /**
     * Static, so registrations outlive receiver instances. There is one handler per type code; a
     * second put for the same code replaces the first.
     */
    public static Map<Integer, OrderLoadHandler> mListeners = new HashMap<>();

    /**
     * Gets the original broadcast intent, so the handler reads the "ServiceMsg" extra itself.
     */
    public interface OrderLoadHandler
    {
        void onHandler(Intent intent);
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        serviceMsg = intent.getParcelableExtra("ServiceMsg");
        if (serviceMsg != null)
        {
            handlerType = serviceMsg.getMsgType();
            actType = serviceMsg.getActType();
            rId = serviceMsg.getrId();
        }
        else
        {
            return;
        }

        if (SysApplication.getInstance().getShop() != null)
        {
            myRID = SysApplication.getInstance().getShop().getStoreId() + "." + LocalSharedPrefsUtil.getDeviceId(context);
        }
        else
        {
            return;
        }

        //接收到的新订单
        if (handlerType == JPushMessageEnum.MSG_TYPE_BIZ_ORDER_NEW.getCode())
        {
            // The four checks are separate ifs rather than else-ifs, and a type matching none of
            // them is ignored. The sound plays before the handler lookup, so it sounds even when
            // no screen is registered.
            SoundPoolUtil.getInstance(context);
            SoundPoolUtil.playNewOrder();

            // Without a registered handler for this code, the message only produces the sound.
            if (mListeners.get(handlerType) != null)
            {
                mListeners.get(handlerType).onHandler(intent);
            }
        }

        //订单提醒
        if (handlerType == JPushMessageEnum.ACT_TYPE_REMIDER_ORDER_ADMIN.getCode())
        {
            SoundPoolUtil.getInstance(context);
            SoundPoolUtil.playReminderOrder();

            if (mListeners.get(handlerType) != null)
            {
                mListeners.get(handlerType).onHandler(intent);
            }
        }

        //到帐提醒
        if (handlerType == JPushMessageEnum.SCAN_MONEY.getCode())
        {
            // Payment arrivals only play a sound; no handler is consulted.
            SoundPoolUtil.getInstance(context);
            SoundPoolUtil.playScanMoney();
        }

        //mq连接断开
        if (handlerType == JPushMessageEnum.MSG_TYPE_MQ_DISCONNECT.getCode())
        {
            // Starting the service again makes CoreMQService repost its foreground notification
            // and queue a new connection attempt.
            Intent intentMQ = new Intent(context, CoreMQService.class);
            context.startService(intentMQ);
        }
    }
}
