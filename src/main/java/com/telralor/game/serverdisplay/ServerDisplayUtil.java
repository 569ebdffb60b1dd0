/*
 * Turns a role's game, server and region into one display string, either from a role id looked up
 * in the app's user data or from a GameRoleDetail already in hand. getServerDisplayName is the
 * same lookup as findServer followed by formatServerName.
 */
package com.telralor.game.serverdisplay;

import com.telralor.game.GameApp;
import com.telralor.game.data.game.name.ServerNameResolver;
import com.telralor.game.user.GameRoleInfo;

/**
 * 角色所在区服的显示文本。
 */
public class ServerDisplayUtil {

    /**
     * 根据 roleId 查找角色对象
     */
    public static GameRoleInfo.GameRoleDetail findServer(String roleId) {
        return GameApp.getUserData(null).findRole(roleId, null);
    }

    /**
     * 根据 roleId 调 GameApp 角色列表查服务器对象再 format 显示文本。
     */
    public static String getServerDisplayName(String roleId) {
        return formatServerName(
                GameApp.getUserData(null).findRole(roleId, null));
    }

    /**
     * 格式化服务器名（统一入口）。详细规则见 buildDisplayName。
     *
     * @param detail 角色/服务器对象，为 null 时返回 ""
     */
    public static String formatServerName(GameRoleInfo.GameRoleDetail detail) {
        if (detail != null) {
            return buildDisplayName(detail.gameName, detail.serverName, detail.regionName);
        }
        return "";
    }

    /**
     * 格式化服务器名显示文本
     *
     * 服务器与区域以 "/" 相连（区域为空时只取服务器），两者都为空时显示"全部"，
     * 最后接 "/{游戏名称}"。gameName 经 ServerNameResolver 映射为可读名称。
     */
    public static String buildDisplayName(String gameName, String serverName, String regionName) {
        // Example: server "S1" and region "East" give "S1/East/" followed by the resolver's name
        // for the game, while an empty server and an empty region give "全部/" followed by that
        // name.
        gameName = ServerNameResolver.getInstance().getDisplayName(gameName);

        // 拼 server/region
        String srv = serverName;
        if (regionName.length() > 0) {
            srv = srv + "/" + regionName;
        }

        if (srv.length() == 0) {
            srv = "全部";
        }
        srv = srv + "/" + gameName;
        return srv;
    }
}
