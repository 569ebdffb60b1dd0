/*
 * Polls the server every five minutes for the seller's latest order awaiting delivery, and raises
 * a status-bar notification when a new order id appears. Starting the service schedules hintTask
 * after one full interval. Each run checks connectivity, sends the request if any network is up,
 * and reposts itself, so the loop continues until onDestroy sets destroyed. The response callback
 * compares the returned id with lastOrderId, which persists across runs, so the same pending order
 * is announced once per service instance.
 */
package com.telralor.game.Service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.telralor.game.GameApp;
import com.telralor.game.chongnengbase.NetUtil;
import com.telralor.game.net.JsonCallback;
import com.telralor.game.net.api.ServerConfig;
import com.telralor.game.ui.user.seller.SellerOrderActivity;
import com.telralor.game.util.JsonUtil;
import com.telralor.game.zhibo.R;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDeliverHintService extends Service {
	/**
	 * 5 * 60 * 1000 = 300000 ms, used both as the delay before the first poll and as the gap
	 * between later polls.
	 */
	final int deliverIntervalMs = 5 * 60 * 1000;
	
	/**
	 * Checked at the top of each hintTask run; once true, the run returns before reposting, which
	 * ends the polling chain.
	 */
	boolean destroyed = false;	
	Handler handler = new Handler();
	Runnable hintTask = new Runnable() {
		public void run() {
			if (destroyed) {
				return;
			}
			
			// With no network the request is skipped, but the task still reposts below, so polling
			// resumes on the next tick.
			if (NetUtil.getNetType(GameApp.getAppContext()) != NetUtil.NetType.NET_TYPE_NONE) {
				requestLastDeliverOrder();
			}
			
			handler.postDelayed(this, deliverIntervalMs);  
		} 
	};
	
	/**
	 * Id of the order last announced. It starts empty and is replaced only when a different id
	 * arrives with status 1.
	 */
	String lastOrderId = "";
	public OrderDeliverHintService(){
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		
		destroyed = false;
		// The first poll happens only after a full interval, not at once.
		handler.postDelayed(hintTask, deliverIntervalMs);
	}
	
	@Override
	public void onDestroy() {
		destroyed = true;
		super.onDestroy();
	}
	
	void requestLastDeliverOrder() {
		String url = ServerConfig.webSiteRoot + "/mall/index.php/order/get_last_deliver_order/";
		GameApp.getNetHelper(GameApp.getAppContext()).request(url, null, true, new JsonCallback() {
			public void onJsonResponse(JSONObject jsonObj) {
			    if (jsonObj == null)
			    	return;

		    	try {
		    		// A ret of 0 marks success; the -1 default covers a missing field, so a
		    		// malformed reply is silently ignored.
		    		int ret = JsonUtil.getInt(jsonObj, "ret", -1);
		    		if (ret == 0) {
		    			JSONObject dataObj = jsonObj.getJSONObject("data");
		    			if (dataObj == null) {
		    				return;
		    			}
		    			
		    			// 0(无订单) 或 1(有订单)
		    			ret = JsonUtil.getInt(dataObj, "status", -1);
		    			if (ret == 1) {
		    				// 检查是否新订单
		    				String orderId = JsonUtil.getString(dataObj, "order_id");
		    				// An id equal to the one last seen means this order was already
		    				// announced, so no repeat notification is shown.
		    				if (orderId.equals(lastOrderId)) {
		    					return;
		    				}
		    				
		    				// The id is recorded before the notification is shown, so later polls
		    				// that return the same order stay quiet.
		    				lastOrderId = orderId;
		    				
			    			// 有需要发货的订单, 弹出提醒
		    				showDeliverNotification();
		    			}
		    		}	    		
		    	}
		    	catch (JSONException e) {
		    		e.printStackTrace();
		    	}
			}
			
			public void onNetfailed() {
			}
		});
	}
	
	void showDeliverNotification() {
        NotificationManager notificationManager = (NotificationManager)getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE); 
        
        Intent intent = new Intent(getApplicationContext(), SellerOrderActivity.class);
        // Tapping the notification opens SellerOrderActivity; request code 0 and flags 0 are
        // passed.
        PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);
        
        
        Notification notification = new Notification.Builder(getApplicationContext()) 
            .setSmallIcon(R.drawable.ic_launcher) 
            .setTicker("示例应用：" + "您有新的订单") 
            .setContentTitle("您有新的订单")
            .setContentText("请及时发货，谢谢!")
            .setVibrate(new long[]{0, 15000, 2000, 3000})
            .setContentIntent(contentIntent)
            .setNumber(1) 
            .build(); 
        
        // Auto-cancel removes the entry once tapped; the defaults add system vibration and sound
        // alongside the explicit vibrate pattern.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        notification.defaults |= Notification.DEFAULT_SOUND;
        // The fixed id 1 makes each newer order notification replace the previous one instead of
        // stacking.
        notificationManager.notify(1, notification);        
	}
}
