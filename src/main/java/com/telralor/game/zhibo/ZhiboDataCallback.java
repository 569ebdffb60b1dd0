/*
 * Completes a ZhiboDataLoader download. It parses the saved file whatever the download result was,
 * sets the update flag only when that parse succeeds and shows a toast when it does not, and then
 * reports to the loader's listener.
 */
package com.telralor.game.zhibo;

import android.content.Context;

import com.telralor.game.CacheStore;
import com.telralor.game.GameApp;
import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.data.HttpTask;

class ZhiboDataCallback implements HttpTask.HttpTaskListener {
    final ZhiboDataLoader owner;

    ZhiboDataCallback(ZhiboDataLoader owner) {
        this.owner = owner;
    }

    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public void onFinished(Object sender, boolean success, String errorInfo) {
        ZhiboDataLoader.LOG.info(String.format("[dm]download zhibodata.json finish, ret = %s, err = %s",
                success ? "success" : "failure", errorInfo));

        // Refresh 1 skips the version check, and the file is read even when the download failed.
        boolean parsed = this.owner.loadCachedData(1);
        if (parsed) {
            // 下次不需要更新
            CacheStore.put(ZhiboDataLoader.UPDATE_FLAG_KEY, "1");
        } else {
            final Context context = GameApp.getAppContext();
            final String info = "数据解析错误!";
            String errInfo = success ? info : "数据加载错误," + errorInfo;
            ToastUtil.show(context, errInfo);
        }

        this.owner.loaded = parsed;
        this.owner.notifyListener(parsed);
        // Clearing the task lets the next start begin a new download.
        this.owner.loadTask = null;
    }
}
