/*
 * Stand-in for the push service's SDK (not this project's code): a text message, and the
 * service's delivery of it to the app, a broadcast to the app's own receiver.
 */
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;

public class XGPushTextMessage {
    public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";

    private final String title;
    private final String content;
    private final String customContent;

    public XGPushTextMessage(String title, String content, String customContent) {
        this.title = title;
        this.content = content;
        this.customContent = customContent;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCustomContent() {
        return customContent;
    }

    /**
     * What the push service does when a message for this app arrives.
     */
    public void deliver(Context context) {
        Intent intent = new Intent(ACTION_PUSH_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        intent.putExtra("custom_content", customContent);
        context.sendBroadcast(intent);
    }

    public static XGPushTextMessage fromIntent(Intent intent) {
        return new XGPushTextMessage(intent.getStringExtra("title"), intent.getStringExtra("content"),
                intent.getStringExtra("custom_content"));
    }
}
