/*
 * Runs as a foreground service that keeps a blocking RabbitMQ consumer loop on the IntentService
 * worker thread. Each delivery becomes a ServiceMsg and is rebroadcast inside the app under the
 * "CoreMQReceiver" action. onStartCommand posts the notification and snapshots the shop and device
 * id before the base class queues the intent. onHandleIntent then calls connMQ, which only returns
 * once the connection or parsing throws. On the first such failure a disconnect notice goes out 10
 * s later through a main-thread Handler, and CoreMQReceiver answers it by starting this service
 * again.
 */
package com.dorrato.communitymanager.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.dorrato.communitymanager.R;
import com.dorrato.communitymanager.application.SysApplication;
import com.dorrato.communitymanager.bean.ServiceMsg;
import com.dorrato.communitymanager.bean.Shop;
import com.dorrato.communitymanager.enums.JPushMessageEnum;
import com.dorrato.communitymanager.ui.AppLauncherActivity;
import com.dorrato.communitymanager.utils.LocalSharedPrefsUtil;
import com.dorrato.communitymanager.utils.Log;
import com.dorrato.communitymanager.utils.SoundPoolUtil;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.QueueingConsumer;

public class CoreMQService extends IntentService
{
    private static final String DEBUG_TAG = "CoreMQService";
    private Gson mGson;
    private Shop mShop;
    private ServiceMsg serviceMsg;
    private String message;
    private String deviceId;
    /**
     * Limits disconnect notices. After one failure of this instance schedules a notice, later
     * failures of the same instance only log; a new service instance starts with true again.
     */
    private Boolean isFlag = true;

    public CoreMQService()
    {
        super("CoreMQService");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        Notification.Builder builder = new Notification.Builder(this);
        builder.setContentText("小区荟正在运行...");
        builder.setContentTitle("小区荟");
        builder.setSmallIcon(R.drawable.app_ic_launcher);
        //下拉后 点击清除该通知
        builder.setAutoCancel(true);
        builder.setWhen(System.currentTimeMillis());
        Intent notificationIntent = new Intent(this, AppLauncherActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
        builder.setContentIntent(pendingIntent);
        Notification notification;
        // Notification.Builder.build() exists from API 16; older releases use getNotification().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            notification = builder.build();
        }
        else
        {
            notification = builder.getNotification();
        }
        // Id 1 is reused on every start, so repeated starts update one ongoing notification
        // instead of adding more.
        startForeground(1, notification);

        mGson = new Gson();
        // The shop and device id are read here on the main thread, before the intent is queued,
        // and connMQ uses these snapshots. A null shop makes connMQ throw at getStoreId, and
        // because the catch checks mShop, no restart notice follows.
        mShop = SysApplication.getInstance().getShop();
        deviceId = LocalSharedPrefsUtil.getDeviceId(getApplicationContext());
        Log.e(DEBUG_TAG, "onStartCommand...");
        // The base class queues the intent for its single worker thread, which calls
        // onHandleIntent. Intents that arrive while connMQ is still looping wait in that queue.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        Log.e(DEBUG_TAG, "onHandleIntent...");
        SoundPoolUtil.getInstance(this);
        connMQ();
    }

    /**
     * init mq conn
     */
    private void connMQ()
    {
        Connection connection;
        try
        {
            Log.e(DEBUG_TAG, "connMQ...");
            connection = SysApplication.newConnectionInstance();
            // Example: store 12, device "d1" and token "t" give the queue "B.Q.12.d1.t.ANDROID".
            // The queue is not declared here, so it must already exist on the broker, or queueBind
            // fails and the catch runs.
            String queue = "B.Q." + mShop.getStoreId();
            queue = queue + "." + deviceId;
            queue = queue + "." + mShop.getToken() + ".ANDROID";


            // In a topic exchange each * matches exactly one dot-separated word, so store 12
            // receives keys such as R.K.P.12.a.b.c.
            String routingKey = "R.K.P." + mShop.getStoreId() + ".*.*.*";

            Channel ch = connection.createChannel();
            ch.queueBind(queue, "B.T.E", routingKey);

            QueueingConsumer consumer = new QueueingConsumer(ch);
            // Auto-acknowledge means the broker drops each message once it is delivered, so a
            // message that fails to parse below is not redelivered.
            ch.basicConsume(queue, true, consumer);
            Log.e(DEBUG_TAG, queue);
            Log.e(DEBUG_TAG, "mq connection success");
            QueueingConsumer.Delivery delivery;
            while (true)
            {
                // Blocks until a message arrives. A closed connection or an interrupt throws out
                // of the loop into the catch, which is the only way connMQ returns.
                delivery = consumer.nextDelivery();
                message = new String(delivery.getBody());
                // The body is treated as a quoted JSON string: the first and last characters are
                // cut, then every backslash is removed (the regex "\\\\" matches one backslash).
                // Example: "{\"a\":1}" with its outer quotes becomes {"a":1}. A body shorter than
                // two characters makes substring throw and ends the loop.
                message = message.substring(1, message.length() - 1);
                message = message.replaceAll("\\\\", "");
                Log.e(DEBUG_TAG, message);
                // Malformed JSON makes Gson throw, which also ends the consumer loop.
                serviceMsg = mGson.fromJson(message, ServiceMsg.class);
                send(serviceMsg);
            }
        }
        catch (Exception e)
        {
            if (isFlag)
            {
                if (mShop != null)
                {
                    isFlag = false;
                    serviceMsg = new ServiceMsg();
                    serviceMsg.setMsgType(JPushMessageEnum.MSG_TYPE_MQ_DISCONNECT.getCode());
                    // Sent from the main-thread Handler 10 s later; the message carries this
                    // notice, whatever serviceMsg holds by then.
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(0, serviceMsg), 10000);
                }
            }
            Log.e(DEBUG_TAG, "mq connection fail exception");
            SysApplication.setsConnection(null);
            e.printStackTrace();
        }
    }

    /**
     * The Handler is created while the service is constructed on the main thread, so it uses the
     * main looper and handleMessage runs there, not on the worker thread.
     */
    Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            Log.e(DEBUG_TAG, "mq connection handler");
            send((ServiceMsg) msg.obj);
        }
    };

    void send(ServiceMsg serviceMsg)
    {
        // setPackage keeps the broadcast inside this app; CoreMQReceiver reads the same
        // "ServiceMsg" key.
        Intent intent = new Intent("CoreMQReceiver");
        intent.setPackage(getPackageName());
        intent.putExtra("ServiceMsg", serviceMsg);
        sendBroadcast(intent);
    }

    @Override
    public void onDestroy()
    {
        Log.e(DEBUG_TAG, "CoreMQService onDestroy...");
        super.onDestroy();
    }
}
