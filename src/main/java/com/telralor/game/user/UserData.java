package com.telralor.game.user;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telralor.game.CacheStore;

import java.util.ArrayList;
import java.util.List;

/**
 * The logged-in user's roles and kept choices.
 */
public class UserData {
    static final String BANK_CARD_KEY = "BankCardKey";

    private final List<GameRoleInfo.GameRoleDetail> roles = new ArrayList<GameRoleInfo.GameRoleDetail>();

    /**
     * Replaces the roles with those of a JSON list of GameRoleInfoDto.
     */
    public void setRoles(String rolesJson) {
        List<GameRoleInfo.GameRoleInfoDto> list = new Gson().fromJson(rolesJson,
                new TypeToken<List<GameRoleInfo.GameRoleInfoDto>>() {}.getType());
        roles.clear();
        for (GameRoleInfo.GameRoleInfoDto dto : list) {
            roles.add(GameRoleInfo.GameRoleDetail.fromDto(dto));
        }
    }

    /**
     * The role with that id, looked for only at position index when one is given, else anywhere.
     * Null when there is none.
     */
    public GameRoleInfo.GameRoleDetail findRole(String roleId, Integer index) {
        for (int i = 0; i < roles.size(); i++) {
            if ((index == null || index == i) && roles.get(i).roleId.equals(roleId)) {
                return roles.get(i);
            }
        }
        return null;
    }

    /**
     * The key (bank id and card number) of the bank card kept as chosen, "" when none.
     */
    public String getBankCardKey() {
        String key = CacheStore.get(BANK_CARD_KEY);
        return key == null ? "" : key;
    }
}
