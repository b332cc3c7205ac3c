/*
 * Passes each received broadcast unchanged to every handler in the static mList, in the order the
 * handlers were added; with an empty list it does nothing.
 */
package com.dorrato.communitymanager.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class RefreshOrderReceiver extends BroadcastReceiver
{
    public static List<RefreshOrderHandler> mList = new ArrayList<>();

    public interface RefreshOrderHandler
    {
        void onOrderRefresh(Intent intent);
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // A handler that adds to or removes from mList during this loop makes the ArrayList
        // iterator throw ConcurrentModificationException.
        for (RefreshOrderHandler orderHandler : mList)
        {
            orderHandler.onOrderRefresh(intent);
        }
    }
}
