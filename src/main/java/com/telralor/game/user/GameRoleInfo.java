/*
 * Describes a game role in three forms. GameRoleInfo is the shared set of fields. GameRoleInfoDto
 * uses Gson names that match the server's JSON keys. GameRoleDetail adds display fields and is
 * built from a DTO by fromDto.
 */
package com.telralor.game.user;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GameRoleInfo implements Serializable {
    public String summary; // 角色、游戏、区域、服务器拼接
    public String roleId; // id
    public String gameName;  // game
    public String roleName;  // role
    public String camp; // zhenying
    public String extraInfo;
    public String equipment; // zhuangbei
    public String race; // zhongzu
    public String career; // zhiye
    public String talent; // tianfu
    public String regionName; // region
    public String serverName; // server
    public String extraNote;
    public String extraTag;

    public static class GameRoleInfoDto {
        @SerializedName("id")
        public String id = "";  // 角色id
        @SerializedName("role")
        public String roleName = ""; // 角色
        @SerializedName("game")
        public String gameName = "";
        @SerializedName("region")
        public String regionId = ""; // 游戏区域
        @SerializedName("server")
        public String serverId = ""; // 游戏服务器

        @SerializedName("zhenying")
        public String camp = ""; // 阵营
        @SerializedName("zhuangbei")
        public String equipment = ""; // 装备
        @SerializedName("zhongzu")
        public String race = ""; // 种族
        @SerializedName("zhiye")
        public String career = ""; // 职业
        @SerializedName("tianfu")
        public String talent = ""; // 天赋
    }

    // 可由 GameRoleInfoDto 对象转换得到
    public static class GameRoleDetail extends GameRoleInfo {
        public String remark = "";
        public String notice = "";
        public String tag = "";
        public String badge = "";
        public Boolean selected = false;

        /**
         * Joins the four parts with no separator, so "Ann", "G", "East" and "S1" give
         * "AnnGEastS1". fromDto calls this once, so any later change to those fields needs another
         * call.
         */
        public void buildSummary() {
            this.summary = this.roleName + this.gameName + this.regionName + this.serverName;
        }


        /**
         * Copies the DTO's regionId and serverId into regionName and serverName unchanged.
         * extraInfo, extraNote and extraTag are not set and stay null, while remark, notice, tag
         * and badge keep their empty defaults.
         */
        public static GameRoleDetail fromDto(GameRoleInfoDto dto) {
            GameRoleDetail detail = new GameRoleDetail();
            detail.roleId = dto.id;
            detail.gameName = dto.gameName;
            detail.roleName = dto.roleName;
            detail.camp = dto.camp;
            detail.equipment = dto.equipment;
            detail.race = dto.race;
            detail.career = dto.career;
            detail.talent = dto.talent;
            detail.regionName = dto.regionId;
            detail.serverName = dto.serverId;

            detail.buildSummary();
            return detail;
        }
    }


}
