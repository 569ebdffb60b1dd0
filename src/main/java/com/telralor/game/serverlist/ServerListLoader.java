/*
 * Loads one named server list from a JSON file kept under the app's data path, and downloads it
 * from the mall host when no cached copy can be used; the list is a set of regions, each holding
 * servers with hints and group ids. start stores the listener and calls refresh. refresh answers
 * from memory or the cache file when this list's flag is set in CacheStore, and otherwise starts
 * the shared HttpTask, which saves to the cache path. onFinished sets that flag on success, parses
 * the saved file and reports through notifyListener, so callers get the result through
 * onServerListLoaded, never as a return value.
 */
package com.telralor.game.serverlist;

import com.telralor.game.CacheStore;
import com.telralor.game.chongnengbase.PathUtil;
import com.telralor.game.data.HttpTask;
import com.telralor.game.data.net.ServerUrls;
import com.telralor.game.util.JsonUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerListLoader implements HttpTask.HttpTaskListener {

    private String listName;
    private ArrayList<ServerGroup> groups;

    private boolean forceUpdate;
    /**
     * True while a download is in flight: refresh sets it and onFinished clears it, so a second
     * refresh during a download does not start another request.
     */
    private boolean fetching;
    /**
     * Counts the download starts left. Each refresh that has to download uses one, and once all
     * three are used refresh reports failure without going to the network.
     */
    private int retriesLeft;

    public final String cacheTag;
    private String cachePath;

    private ServerListListener listener;
    private HttpTask loadTask;


    public ServerListLoader(String listName) {
        this.cacheTag = "ServerlistInfo_update";
        this.forceUpdate = false;
        this.fetching = false;
        this.retriesLeft = 3;
        this.groups = new ArrayList<ServerGroup>();

        this.listName = listName;

        this.cachePath = PathUtil.getDataPath("/serverlist/");
        this.cachePath += this.listName;
        this.cachePath += ".json";
    }

    public String getListName() {
        return this.listName;
    }

    public void start(ServerListListener listener) {
        this.listener = listener;

        this.refresh();
    }

    public int getGroupCount() {
        return this.groups.size();
    }

    public ServerGroup getGroup(int position) {
        return this.groups.get(position);
    }

    /**
     * Linear search by exact region name that returns the first match or null. Parsed groups never
     * have an empty region, so an empty name finds nothing.
     */
    public ServerGroup findGroup(String regionName) {
        int groupCount = this.groups.size();
        for (int index = 0; index < groupCount; index++) {
            ServerGroup group = this.groups.get(index);
            if (group.getRegionName().equals(regionName)) {
                return group;
            }
        }

        return null;
    }

    /**
     * Reads the whole cache file as UTF-8 text and parses it. A missing or unreadable file, or any
     * exception raised while parsing, gives false.
     */
    private boolean readCache() {
        boolean ret = true;
        try {
            File file = new File(this.cachePath);
            InputStream inputStream = new FileInputStream(file);
            // Get the size of the file
            int length = inputStream.available();
            byte[] buffer = new byte[length];
            inputStream.read(buffer);
            inputStream.close();

            String info = new String(buffer, "UTF-8");

            ret = this.parseServerLists(info);
        } catch (Exception e) {
            ret = false;
        }

        return ret;
    }


    /**
     * Expected shape:
     * {"ServerLists":[{"region":..,"regionHints":..,"Lists":[{"server":..,"hint":..,"groupid":..}]}]}.
     * Groups with an empty region and servers with an empty name are skipped. A JSON error returns
     * false and empties the list.
     */
    private boolean parseServerLists(String text) {
        boolean ret = true;

        try {
            JSONObject root = new JSONObject(text);
            JSONArray serverGroups = root.getJSONArray("ServerLists");
            int groupCount = serverGroups.length();
            for (int groupIndex = 0; groupIndex < groupCount; groupIndex++) {
                // 读取一项服务器列表
                JSONObject groupItem = (JSONObject) serverGroups.get(groupIndex);
                String regionName = JsonUtil.optString(groupItem, "region", "");
                if (regionName.length() == 0) {
                    continue;
                }
                ServerGroup newGroup = new ServerGroup();
                newGroup.regionName = regionName;
                newGroup.regionHints = JsonUtil.optString(groupItem, "regionHints", "");

                // 一项中的服务器列表
                JSONArray areas = groupItem.getJSONArray("Lists");
                int serverCount = areas.length();
                for (int listIndex = 0; listIndex < serverCount; listIndex++) {
                    JSONObject listItem = (JSONObject) areas.get(listIndex);
                    String serverName = JsonUtil.optString(listItem, "server", "");
                    if (serverName.equals("")) {
                        continue;
                    }

                    // Name and hint are added together, so serverNames and serverHints keep the
                    // same length and share indexes, and a missing hint is stored as "". The group
                    // id is keyed by name, so a name repeated within one group keeps the last id
                    // while still appearing twice in the name list.
                    newGroup.serverNames.add(serverName);
                    String hint = JsonUtil.optString(listItem, "hint", "");
                    newGroup.serverHints.add(hint);
                    int groupId = JsonUtil.optInt(listItem, "groupid", 0);
                    newGroup.groupIds.put(serverName, groupId);
                }

                this.groups.add(newGroup);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            this.groups.clear();
            ret = false;
        }

        return ret;
    }

    /**
     * Per-list CacheStore key: list "abc" gives "ServerlistInfo_update_abc". When this key is
     * present, refresh may use the cache file.
     */
    private String cacheKey() {
        return String.format("%s_%s", this.cacheTag, this.listName);
    }


    /**
     * The task is created once and reused for every retry, so the URL, save path and listener set
     * here apply to all attempts.
     */
    HttpTask createTask() {
        if (this.loadTask == null) {
            this.loadTask = new HttpTask();
            this.loadTask.setUrl(this.buildUrl());
            this.loadTask.setSavePath(this.cachePath);
            this.loadTask.setListener(this);
        }

        return this.loadTask;
    }

    @Override
    public boolean isActive() {
        return true;
    }


    /**
     * Called when the download ends, and it clears fetching first so a later refresh can start a
     * new attempt. On success the cache flag is stored before parsing, so a file that fails to
     * parse still leaves the flag set; the next refresh then tries that file again before
     * downloading. A failed download reports false and is not retried here.
     */
    @Override
    public void onFinished(Object sender, boolean success, String errorInfo) {
        boolean ret = false;
        this.fetching = false;

        this.forceUpdate = success;
        if (this.forceUpdate) {
            CacheStore.put(this.cacheKey(), "1");
            ret = this.readCache();
        }

        this.notifyListener(ret);
    }


    public void refresh() {
        // 有缓存标志，直接通过缓存读取
        if (null != CacheStore.get(this.cacheKey())) {
            // 已经读过缓存
            if (this.groups.size() != 0) {
                this.notifyListener(true);
                return;
            }

            File file = new File(this.cachePath);
            // 文件存在于缓存，可以返回
            if (file.exists() && this.readCache()) {
                this.notifyListener(true);
                return;
            }
        }

        if (this.fetching) {
            return;
        }

        // Example: with no usable cache, the first three refreshes that reach this point each
        // start a download, and the fourth calls notifyListener(false).
        if (this.retriesLeft > 0) {
            this.retriesLeft -= 1;
            this.fetching = true;
            HttpTask task = this.createTask();
            task.start();
        } else {
            this.notifyListener(false);
        }
    }


    private String buildUrl() {
        return String.format("%s/mall/static/json/serverlists/%s.json", ServerUrls.MALL_HOST, this.listName);
    }


    /**
     * Drops the result when start has not yet set a listener or when the listener reports itself
     * inactive.
     */
    void notifyListener(boolean success) {
        if (this.listener != null && this.listener.isActive()) {
            this.listener.onServerListLoaded(this, success);
        }
    }

    public class ServerGroup {
        public ServerGroup() {
            this.serverNames = new ArrayList<String>();
            this.serverHints = new ArrayList<String>();
            this.groupIds = new HashMap<String, Integer>();
        }

        public String getRegionName() {
            return regionName;
        }

        public String getRegionHints() {
            return regionHints;
        }

        public int getServerCount() {
            return serverNames.size();
        }

        public ArrayList<String> getServerNames() {
            return serverNames;
        }

        /**
         * Returns null when hints and names differ in length. Lists filled by parseServerLists
         * always match.
         */
        public ArrayList<String> getServerHints() {
            if (serverHints.size() != getServerCount()) return null;
            return serverHints;
        }


        private String regionName;
        private String regionHints;
        private ArrayList<String> serverNames;
        private ArrayList<String> serverHints;
        private HashMap<String, Integer> groupIds;

        /**
         * An unknown server name returns 0, the same value stored when groupid is missing, so the
         * two cases cannot be told apart.
         */
        public int getGroupId(String serverName) {
            Integer groupId = this.groupIds.get(serverName);
            if (groupId != null) {
                return groupId.intValue();
            }
            return 0;
        }

    }

}
