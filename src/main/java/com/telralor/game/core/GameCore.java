/*
 * Starts and stops app-wide services behind the AppLifecycle callbacks. start runs once: only on
 * WiFi it uploads bug reports and starts WiFi sync, then it registers a network receiver,
 * configures the global ImageLoader, initialises support libraries and starts the plugin manager.
 * stop, also reached through onDestroy, tears down the receiver, image loader, support libraries
 * and plugin manager, and is guarded to run at most once and only after start. The session manager
 * is separate: it is created on first request and dropped by releaseSessionManager.
 */
package com.telralor.game.core;

import android.content.Context;
import android.content.res.Configuration;

import com.telralor.game.chongnengbase.AppLifecycle;
import com.telralor.game.chongnengbase.NetUtil;
import com.telralor.game.chongnengbase.PathUtil;
import com.telralor.game.net.SessionManager;
import com.telralor.game.receiver.NetBroadcastReceiver;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;

// GameCore， 做一些内部服务功能
public class GameCore implements AppLifecycle {
	private final static Logger logger = Logger.getLogger(GameCore.class);
	
	
	NetBroadcastReceiver netReceiver;
	
	/**
	 * started stays true after stop, so start cannot run a second time; destroyed keeps stop from
	 * running twice.
	 */
	private boolean started = false;
	private boolean destroyed = false;
	
	private Context appContext;
    
    private SessionManager sessionManager;

	@Override
	public void onCreate() {
		;
	}

	@Override
	public void onDestroy() {
		// Safe to reach before start, because stop does nothing unless started is set.
		stop();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		;
	}
	
	@Override
	public void onLowMemory() {
		;
	}

	@Override
	public void onTrimMemory(int level) {
		;
	}

	@Override
	public Context getAppContext() {
		return appContext;
	}

	public void start() {
		// The flag is set before any work, so a repeated call does nothing even while setup is in
		// progress.
		if (!started) {
			started = true;
			
			// 仅在WiFi下执行
			if (NetUtil.NetType.NET_TYPE_WIFI == NetUtil.getNetType(getAppContext()))
			{
				com.telralor.game.chongnengbase.bugreport.BugReportManager.getInstance().upload();
				com.telralor.game.chongnengbase.support.WifiSync.getInstance().start();				
			}

			preStart();
			
			// 网络状态监测
			registerNetReceiver();
			
			 //初始化图像加载器
			initImageLoader();
			
			com.telralor.game.chongnengbase.support.SupportLibs.init();
			
			com.telralor.game.plugin.PluginManager.getInstance().start(getAppContext());
		}
	}
	
	public void stop() {
		// A stop before start does nothing, which matters because onDestroy always calls this
		// method.
		if (started && !destroyed) {
			destroyed = true;
			
			preStop();
			
			unregisterNetReceiver();
		
			
			//释放imageloader
			destroyImageLoader();

			com.telralor.game.chongnengbase.support.SupportLibs.release();
			
			com.telralor.game.plugin.PluginManager.getInstance().stop();			 
		}
	}
	
	public GameCore(Context context) {
		logger.info("GameCore construct");
		
	    this.appContext = context;
	}
	
	private void preStart() {
	}
	
	private void preStop() {
		;
	}
	
	private void initImageLoader() {
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(getAppContext());
        
        // 设置缓存目录
        String cachePath = PathUtil.getFullPath("/Cache/Image");
        // Without a path, or if that cache can't open, the loader keeps its default disk cache
        // location. A cache set here ignores the two calls below, so it takes their limits itself.
        if (cachePath != null) {
            try {
                // 10 * 1024 * 1024 = 10485760 bytes and 50 files, the same limits passed to the
                // two builder calls below.
                builder.diskCache(new LruDiskCache(new File(cachePath), null, new HashCodeFileNameGenerator(), 10 * 1024 * 1024, 50));
            } catch (IOException e) {
                logger.warn("image disk cache", e);
            }
        }
        builder.diskCacheFileCount(50); // 缓存文件个数                
        builder.diskCacheSize(10 * 1024* 1024); // 最多缓存总大小10M
        
        ImageLoaderConfiguration config = builder.build(); 
        // The loader is a process-wide singleton; init must come before any image loads, and
        // destroyImageLoader in stop undoes it.
        ImageLoader.getInstance().init(config);        
	}
	
	private void destroyImageLoader() {
        ImageLoader.getInstance().destroy();
	}
	
	private void registerNetReceiver() {
        //　注册网络监听
        netReceiver = new NetBroadcastReceiver();
        // The instance is kept in a field so unregister acts on the same receiver that was
        // registered.
        netReceiver.register(getAppContext());
	}
	private void unregisterNetReceiver() {
	    if (netReceiver != null) {
	        netReceiver.unregister(getAppContext());
	        // Clearing the field makes a second unregister a no-op through the null check.
	        netReceiver = null;
	    }
	}
    
	public SessionManager getSessionManager() {
	    // Built on first call and reused; after releaseSessionManager the next call builds a fresh
	    // one.
	    if (sessionManager == null) {
	        sessionManager = new SessionManager(getAppContext());
	    }
	    return sessionManager;
	}
	
	public void releaseSessionManager() {
	    if (sessionManager != null) {
	        // The manager is released before its reference is cleared, so the next
	        // getSessionManager starts from a new instance.
	        sessionManager.release();	        
	        sessionManager = null;
	    }
	}
}
