/*
 * Immutable holder for a logged-in SDK user: the constructor sets all seven fields once, and the
 * getters only return them. Tests compare userId and openId with DeviceInfo, and use isNew to tell
 * a first login from a repeat one.
 */
package com.welnevia.model;

/**
 * The SDK's user, as the server's login record gives it.
 */
public class BambooUserInfo {

    private final int userId;
    private final boolean isNew;
    private final boolean isGuest;
    private final String gameToken;
    private final String extra;
    private final String openId;
    private final String channelOpenId;

    /**
     * isNew and isGuest are adjacent booleans, and the last four parameters are all strings, so
     * swapped arguments still compile.
     */
    public BambooUserInfo(int userId, boolean isNew, boolean isGuest, String gameToken, String extra, String openId, String channelOpenId) {
        this.userId = userId;
        this.isNew = isNew;
        this.isGuest = isGuest;
        this.gameToken = gameToken;
        this.extra = extra;
        this.openId = openId;
        this.channelOpenId = channelOpenId;
    }

    public int getUserId() {
        return userId;
    }

    public boolean isNew() {
        return isNew;
    }

    public boolean isGuest() {
        return isGuest;
    }

    public String getGameToken() {
        return gameToken;
    }

    public String getExtra() {
        return extra;
    }

    public String getOpenId() {
        return openId;
    }

    public String getChannelOpenId() {
        return channelOpenId;
    }
}
