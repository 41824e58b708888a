// Stand-in for the AppsFlyer SDK (not runnable here): the start() result callback.
package com.appsflyer.attribution;

public interface AppsFlyerRequestListener {
    void onSuccess();

    void onError(int code, String message);
}
