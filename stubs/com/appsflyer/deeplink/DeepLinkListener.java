// Stand-in for the AppsFlyer SDK (not runnable here): the deep link callback.
package com.appsflyer.deeplink;

public interface DeepLinkListener {
    void onDeepLinking(DeepLinkResult result);
}
