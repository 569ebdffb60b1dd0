/*
 * Chooses the analytics backend on each getImpl call: a no-op implementation in debug mode,
 * otherwise one that forwards to Umeng's MobclickAgent. Each implementation is created lazily on
 * first request and kept in a static field, so repeated calls in the same mode return the same
 * instance.
 */
package com.telralor.game.analytics;

import android.content.Context;

import com.telralor.game.GameApp;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * 统计接口代理类
 */
public class AnalyticsProxy {

	/**
	 * Lifecycle, page and event hooks that callers use without knowing which backend is active.
	 */
	public static interface AnalyticsApi {
		void onResume(Context context);
		void onPause(Context context);
		void onPageStart(String pageName);
		void onPageEnd(String pageName);
		void onStop(Context context);
		void onEvent(Context context, String event, Map<String, String> paramMap);
	}
	
	/**
	 * Created on first request by the getters below and reused afterwards.
	 */
	private static AnalyticsApi umengImpl = null;
	private static AnalyticsApi noOpImpl = null;
	
	public static AnalyticsApi getImpl() {
		// The mode is re-read on every call, so a change in debug mode switches the backend for
		// later callers.
		if (GameApp.isDebugMode()) {
			return getNoOpImpl();
		}
		else {
			return getUmengImpl();
		}
	}

	private static AnalyticsApi getUmengImpl() {
		if (umengImpl == null) {
			umengImpl = new UmengAnalytics();
		}
		return umengImpl;
	}
	
	private static AnalyticsApi getNoOpImpl() {
		if (noOpImpl == null) {
			noOpImpl = new NoOpAnalytics();
		}
		return noOpImpl;
	}
	
	/**
	 * Each method passes its arguments unchanged to the matching static call on MobclickAgent.
	 */
	private static class UmengAnalytics implements AnalyticsApi {
		
		public void onResume(Context context) {
			MobclickAgent.onResume(context);
		}
		public void onPause(Context context) {
			MobclickAgent.onPause(context);
		}

		public void onPageStart(String pageName) {
			MobclickAgent.onPageStart(pageName);
		}
		public void onPageEnd(String pageName) {
			MobclickAgent.onPageEnd(pageName);
		}
		public void onStop(Context context) {
			// A stop is reported as the agent's kill-process call rather than as a separate stop
			// event.
			MobclickAgent.onKillProcess(context);
		}
		public void onEvent(Context context, String event,
				Map<String, String> paramMap) {
			MobclickAgent.onEvent(context, event, paramMap);
		}
	}
	
	/**
	 * Empty bodies, so debug builds record nothing.
	 */
	private static class NoOpAnalytics implements AnalyticsApi {

		public void onResume(Context context) {
		}

		public void onPause(Context context) {
		}

		public void onPageStart(String pageName) {
		}

		public void onPageEnd(String pageName) {
		}

		public void onStop(Context context) {
		}

		public void onEvent(Context context, String event,
				Map<String, String> paramMap) {
		}
	}
}
