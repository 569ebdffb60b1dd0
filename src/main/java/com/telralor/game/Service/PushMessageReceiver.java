package com.telralor.game.Service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.android.tpush.XGPushTextMessage;

/**
 * Receives the push service's text messages and hands them to PushClickHandle.
 */
public class PushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        PushClickHandle.onPushMessage(context, XGPushTextMessage.fromIntent(intent));
    }
}
