/*
 * Provides a flat list of ZhiboItem entries from a JSON file on the resource host, cached under
 * the app's data path; each entry carries the title and index of its section. Once the update flag
 * is set, start answers at once from memory or the cache file; otherwise it starts one HttpTask
 * that saves to the cache path. ZhiboDataCallback then parses the file, sets the flag and notifies
 * the listener. parseData is the only method that fills items, and it empties the list when the
 * JSON or a time value is invalid.
 */
package com.telralor.game.zhibo;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.format.Time;

import com.telralor.game.CacheStore;
import com.telralor.game.chongnengbase.PathUtil;
import com.telralor.game.data.HttpTask;
import com.telralor.game.data.net.ServerUrls;
import com.telralor.game.roots.BaseDataLoader;
import com.telralor.game.util.JsonUtil;
import com.telralor.game.util.ResponseChecker;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZhiboDataLoader extends BaseDataLoader {
    /**
     * Shared with ZhiboDataCallback, which logs each finished download here.
     */
    static final Logger LOG = Logger.getLogger(ZhiboDataLoader.class);

    ZhiboListener listener = null;

    /**
     * Non-null while a download is pending, so start will not create a second one;
     * ZhiboDataCallback sets it back to null.
     */
    HttpTask loadTask = null;

    // 直播大全数据接口的版本目录
    public final static String apiVersion = "v100";

    /**
     * Set only by ZhiboDataCallback after a download, so a start served from memory or cache
     * leaves it unchanged.
     */
    boolean loaded = false;

    public boolean isLoaded() {
        return loaded;
    }

    public ZhiboDataLoader(Context context) {
        super(context);
    }

    public static class ZhiboItem {
        public String anchorName;
        public String popularity;
        public String roomName;
        public String startTime;
        public String endTime;

        public String pictureName;
        public String streamUrl;

        public String sectionTitle;
        public int sectionIndex;

        /**
         * Reads the display fields only; parseData fills sectionTitle and sectionIndex.
         */
        void parse(JSONObject item) {
            this.anchorName = JsonUtil.getString(item, "zhuboname");
            this.popularity = JsonUtil.getString(item, "renqi");
            this.roomName = JsonUtil.getString(item, "fangjianname");
            this.streamUrl = JsonUtil.getString(item, "url");
            this.pictureName = JsonUtil.getString(item, "picture");
            this.startTime = JsonUtil.getString(item, "starttime");
            this.endTime = JsonUtil.getString(item, "endtime");

        }

        /**
         * For example, picture "a.jpg" gives RESOURCE_HOST + "/star_zhibo/picture/a.jpg".
         */
        public String getPictureUrl() {
            return String.format("%s/star_zhibo/picture/%s", ServerUrls.RESOURCE_HOST, this.pictureName);
        }

        // 直播链接通过系统自带的浏览器打开
        public void openStream(Context context) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(this.streamUrl);
            intent.setData(content_url);
            context.startActivity(intent);
        }

    }


    /**
     * CacheStore key set to "1" after a parse that follows a download. start uses the cache only
     * when the key holds exactly "1".
     */
    static final String UPDATE_FLAG_KEY = "ZhiboDataUpdateFlag";

    public interface ZhiboListener {
        boolean isActive();
        void onLoaded(boolean success);
    }

    // 要返回列表
    // 列表中 时间段, 直播内容
    public ArrayList<ZhiboItem> items = new ArrayList<ZhiboItem>();

    public void start(ZhiboListener listener) {
        this.listener = listener;

        // 已有更新标志时直接使用内存或缓存文件中的数据
        String updateFlag = CacheStore.get(ZhiboDataLoader.UPDATE_FLAG_KEY);
        boolean fromCache = false;
        if (updateFlag != null && updateFlag.equals("1")) {
            // Memory is checked first. The cache file is parsed with refresh 0, so files older
            // than version 1.01 are refused and a download follows.
            if (this.items.size() > 0 || this.loadCachedData(0)) {
                // This path calls the listener directly, without the isActive check that
                // notifyListener makes.
                this.listener.onLoaded(true);
                fromCache = true;
            }
        }

        // When a download is already pending, this call returns without notifying, and that
        // download's callback later reports to the listener set above.
        if (!fromCache && this.loadTask == null) {
            loadTask = new HttpTask();
            loadTask.setUrl(this.buildUrl());
            loadTask.setSavePath(this.cachePath());
            loadTask.setListener(new ZhiboDataCallback(this)); // 设置回调
            loadTask.start(); // 开始异步下载
        }
    }

    /**
     * Assumes start has already set the listener, and drops results while the listener reports
     * itself inactive.
     */
    void notifyListener(boolean success) {
        if (listener.isActive()) {
            listener.onLoaded(success);
        }
    }

    /**
     * 读取缓存文件并解析
     *
     * @param refresh 传给 parseData 的 refresh 参数
     */
    Boolean loadCachedData(int refresh) {
        // A missing or unreadable file gives false. The whole file is read as UTF-8 before
        // parseData sees it.
        Boolean ret = false;
        try {
            String cachePath = this.cachePath();
            File file = new File(cachePath);
            InputStream instream = new FileInputStream(file);
            // Get the size of the file
            int length = instream.available();
            byte[] buffer = new byte[length];
            // Read the file into a byte array
            instream.read(buffer);
            instream.close();
            String dataFromFile = new String(buffer, "UTF-8");
            ret = this.parseData(dataFromFile, refresh);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ret;
    }


    /**
     * refresh 为 0 且数据版本低于 1.01 时不解析，返回 false
     */
    public boolean parseData(String dataString, int refresh) {
        boolean save_refresh_flag = false;
        try {
            JSONObject root = new JSONObject(dataString);

            String strVer = JsonUtil.getString(root, "ver");
            // Example: a "ver" of "1.00" with refresh 0 returns false and leaves items untouched.
            // The same file with refresh 1, or a file with an empty version, is parsed.
            if (refresh == 0 && strVer.length() > 0 && ResponseChecker.compareVersion(strVer, "1.01") < 0) {
                // 版本低于1.01的数据不解析
            } else {
                Time now = new Time();
                now.setToNow();
                // Items are cleared before the new ones are added and cleared again on any error,
                // so a partial list is never kept.
                this.items.clear();
                JSONArray array_section = (JSONArray) root.get("home");
                for (int i = 0; i < array_section.length(); i++) {
                    JSONObject item_section = (JSONObject) array_section.get(i);
                    String section_title = JsonUtil.getString(item_section, "title");
                    JSONArray array_detail = JsonUtil.getArray(item_section, "items");
                    for (int j = 0; j < array_detail.length(); j++) {
                        String detail_startTime = JsonUtil.getString(array_detail.getJSONObject(j), "starttime");
                        String detail_endTime = JsonUtil.getString(array_detail.getJSONObject(j), "endtime");
                        // starttime and endtime must parse as integers. Otherwise the whole parse
                        // fails.
                        int n_startTime = Integer.valueOf(detail_startTime);
                        int n_endTime = Integer.valueOf(detail_endTime);
                        ZhiboItem item = new ZhiboItem();
                        item.parse(array_detail.getJSONObject(j));
                        item.sectionTitle = section_title;
                        // sectionIndex is the 0-based position of the section in the home array,
                        // and all items of that section share it.
                        item.sectionIndex = i;
                        this.items.add(item);
                    }
                }


                // 只有在数据正确更新时才设置
                save_refresh_flag = true;
            }

        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
            this.items.clear();
            save_refresh_flag = false;
        }

        return save_refresh_flag;
    }


    private String buildUrl() {
        return String.format("%s/star_zhibo/%s/zhibodata.json", ServerUrls.RESOURCE_HOST, ZhiboDataLoader.apiVersion);
    }

    private String cachePath() {
        // This same path is where the download is saved and where loadCachedData reads.
        String dir = PathUtil.getDataPath("/home/");
        dir += "zhibodaquan.json";
        return dir;
    }
}
