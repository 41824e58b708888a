// Stand-in for the Bytedance AppLog SDK (not runnable here): stores the settings AppLog.init logs.
package com.bytedance.applog;

/**
 * Keeps the id, channel, URI setting and four flags; setters only store.
 */
public class InitConfig {
    final String aid;
    final String channel;
    int uriConfig;
    boolean logEnable, oaidEnabled, enablePlay, autoTrackEnabled;

    public InitConfig(String aid, String channel) {
        this.aid = aid;
        this.channel = channel;
    }

    public void setUriConfig(int uriConfig) {
        this.uriConfig = uriConfig;
    }

    public void setLogEnable(boolean enable) {
        logEnable = enable;
    }

    public void setOaidEnabled(boolean enable) {
        oaidEnabled = enable;
    }

    public void setEnablePlay(boolean enable) {
        enablePlay = enable;
    }

    public void setAutoTrackEnabled(boolean enable) {
        autoTrackEnabled = enable;
    }
}
