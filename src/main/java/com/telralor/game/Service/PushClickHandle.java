/*
 * Routes Tencent XG push text messages either to an in-app toast or to a status-bar notification,
 * and handles taps on those notifications. onPushMessage decides by whether the app is launched,
 * whether it is in the foreground, and the custom-content "bar" flag. showPushNotification builds
 * a notification whose tap reopens this activity with title, text and a show-UI flag as extras.
 * handleLaunch reads those extras: a launched, foreground app with the flag set shows the toast,
 * an unlaunched app opens LaunchActivity, and every path ends with finish.
 */
package com.telralor.game.Service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.telralor.game.GameApp;
import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.util.JsonUtil;
import com.telralor.game.util.TextUtil;
import com.telralor.game.roots.ActivityRoot;
import com.telralor.game.ui.welcome.LaunchActivity;
import com.telralor.game.zhibo.R;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONException;
import org.json.JSONObject;

/** 处理用户点击通知消息事件 */

public class PushClickHandle extends ActivityRoot{

	/**
	 * Intent extra keys written by showPushNotification and read back by handleLaunch.
	 */
	private final static String titleKey = "Title_Key";
	private final static String contentKey = "Content_Key";
	private final static String clickShowUiKey = "ClickShowUI_Key";
	
	@Override
	protected void handleLaunch(Bundle bundle) {
		
	    if (GameApp.isLaunched())
	    {	
	    	
	        if (isAppInForeground(this))    // 界面上显示tooltip
		    {
		        Intent intent = getIntent();
		        
		        // 判断是否要显示提示
		        boolean showUI = intent.getBooleanExtra(clickShowUiKey, false);
		        if (showUI)
		        {
		            showInAppToast(this, intent.getStringExtra(titleKey), intent.getStringExtra(contentKey));
		        }
		    }
		}
			else
			{
				Intent intent = new Intent();
				intent.setClass(this, LaunchActivity.class);
				startActivity(intent);
			}
	    // Runs on every path, including a launched app in the background, where nothing else
	    // happens.
	    finish();
	}
    
    private static void showInAppToast(Context context, String title, String text) {
        String str = title + ": " + text;
        ToastUtil.show(context, str, Toast.LENGTH_LONG);
    }

    // 通知push消息回调函数
    public static void onPushMessage(Context context, XGPushTextMessage message) {
    	
        String title = message.getTitle();
        
        // An empty title is replaced by a fixed default.
        if (title.length() == 0)
        {
            title = "示例应用";
        }
        
        // Foreground with bar=1 gives a notification whose tap shows no toast (flag false).
        // Foreground without it toasts at once. Background or not launched gives a notification
        // whose tap toasts (flag true).
        boolean showUi = shouldShowUi(message.getCustomContent());
        
        if (GameApp.isLaunched()) {
        	if (isAppInForeground(context)) {// 界面上显示tooltip
        		if (showUi) {
        			showPushNotification(context, title, message.getContent(), false);
        		}
        		else
        		{
        			showInAppToast(context, title, message.getContent());
        		}
        	}
        	else {	// 显示通知
        		showPushNotification(context, title, message.getContent(), true);
        	}
        }
        else {
        	showPushNotification(context, title, message.getContent(), true);
        }
       
    }

    // 由自定义内容中的 bar 字段决定是否显示界面
    private static boolean shouldShowUi(String customContent) {
        try {
        	// Unparseable content or any bar value other than 1 yields false; for example
        	// {"bar":1} gives true, while {"bar":0} gives false.
        	JSONObject jsonObj = new JSONObject(customContent);
            if (JsonUtil.getInt(jsonObj, "bar", -1) == 1) {
                return true;
            }
        }
        catch (JSONException e) {
            ;
        }

        return false;
    }
    
    public static boolean isAppInForeground(Context context) {
        ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top activity of the single most recent task is checked; a package other than
        // the fixed name counts as background.
        String packageName = manager.getRunningTasks(1).get(0).topActivity.getPackageName();
        if (packageName != null 
        		&& packageName.equals("com.telralor.game.zhibo")) {	// 前台是本应用时，不显示通知栏
            return true;
        }
        else {    
        	return false;
        }
    }
    
    static void showPushNotification(Context context, String title, String text, boolean isClickShowUI) {
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE); 

        Intent intent = new Intent(context, PushClickHandle.class);
        intent.putExtra(titleKey, title);
        intent.putExtra(contentKey, text);
        intent.putExtra(clickShowUiKey, isClickShowUI);
        
        // 不同消息要使用不同的PendingIntent
        int token = (int) System.currentTimeMillis();

        PendingIntent contentIntent = PendingIntent.getActivity(context, token, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        
        Notification notification = new Notification.Builder(context) 
            .setSmallIcon(R.drawable.ic_launcher) 
            .setTicker(TextUtil.truncate(text, 20)) 
            .setContentTitle(title)
            .setContentText(text)
            .setVibrate(new long[]{0, 15000, 2000, 3000})
            .setContentIntent(contentIntent)
            .build(); 
        
        // Plain assignment replaces any flags the builder set, then lights are added with |=.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_LIGHTS;
        notification.defaults |= Notification.DEFAULT_VIBRATE;                      								
        notificationManager.notify(token, notification);
    }
}
