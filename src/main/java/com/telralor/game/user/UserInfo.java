package com.telralor.game.user;

/**
 * Who is logged in. The alternate uuid, when there is one, is the identity shown in quotes.
 */
public class UserInfo {
    private final String uuid;
    private final String altUuid;

    public UserInfo(String uuid, String altUuid) {
        this.uuid = uuid;
        this.altUuid = altUuid;
    }

    public String getUuid() {
        return uuid;
    }

    public String getAltUuid() {
        return altUuid;
    }

    public boolean hasAltUuid() {
        return altUuid != null && altUuid.length() > 0;
    }
}
