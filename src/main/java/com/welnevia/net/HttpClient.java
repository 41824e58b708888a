/*
 * Builds the JSON bodies for the SDK's two server calls, login record and pre-order, and sends
 * both through one private post helper. Each body starts with the app id, SDK channel and device
 * id from DeviceInfo. post appends the path to the shared base URL, sends the body as JSON and
 * hands the response to the caller's HttpCallback.
 */
package com.welnevia.net;

import com.selteto.common.Common;
import com.selteto.common.helper.JSONHelper;
import com.selteto.common.model.DeviceInfo;
import com.selteto.common.model.OrderInfo;
import com.selteto.common.model.RoleInfo;
import com.selteto.common.model.UserInfo;
import com.selteto.common.net.HttpBuilder;
import com.selteto.common.net.HttpCallback;

import java.util.HashMap;
import java.util.Map;

public class HttpClient {

    private static final String TAG = "HttpClient";

    /**
     * Sends the advert id and token. When Common holds no channel UserInfo yet, channel_user_id
     * and channel_token are simply left out of the body.
     */
    public static void loginRecord(String advertId, String bbToken, HttpCallback callback) {
        JSONHelper json = new JSONHelper()
                .put("app_id", DeviceInfo.getAppId())
                .put("sdk_channel", DeviceInfo.getSdkChannel())
                .put("device_id", DeviceInfo.getDeviceId())
                .put("advert_id", advertId)
                .put("bb_token", bbToken);
        UserInfo userInfo = Common.get().getUserInfo();
        if (userInfo != null) {
            json.put("channel_user_id", userInfo.getUserId()).put("channel_token", userInfo.getToken());
        }
        post("user/login-record", json, callback);
    }

    /**
     * Flattens the order and role into one request. user_id and open_id come from DeviceInfo, not
     * from the order, so the request carries whatever DeviceInfo holds at call time; ChannelTest
     * sets that user id to 999 to make the request fail.
     */
    public static void preOrder(OrderInfo order, RoleInfo role, HashMap<String, String> paramsMap, HttpCallback callback) {
        JSONHelper json = new JSONHelper()
                .put("app_id", DeviceInfo.getAppId())
                .put("sdk_channel", DeviceInfo.getSdkChannel())
                .put("device_id", DeviceInfo.getDeviceId())
                .put("user_id", DeviceInfo.getUserId())
                .put("open_id", DeviceInfo.getOpenId())
                .put("cp_order_id", order.getCpOrderId())
                .put("item_id", order.getItemId())
                .put("item_name", order.getItemName())
                .put("item_desc", order.getItemDesc())
                .put("callback_url", order.getCallBackUrl())
                .put("money", order.getMoney())
                .put("currency", order.getCurrency())
                .put("coin", order.getCoin())
                .put("num", order.getNum())
                .put("extra", order.getExtra())
                .put("sign", order.getSign())
                .put("server_id", role.getServerId())
                .put("server_name", role.getServerName())
                .put("role_id", role.getRoleId())
                .put("role_name", role.getRoleName())
                .put("role_level", role.getRoleLevel())
                .put("vip_level", role.getVipLevel())
                .put("role_power", role.getRolePower())
                .put("server_area", role.getServerArea())
                .put("server_group", role.getServerGroup());
        // Extra entries are put after the fixed fields, so a key that repeats one of them is
        // written last; a null map adds nothing.
        if (paramsMap != null) {
            for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
                json.put(entry.getKey(), entry.getValue());
            }
        }
        post("order/pre-order", json, callback);
    }

    /**
     * callHttp's flag selects the Cronet transport in CommonTest's usage, so these requests ask
     * for Cronet; the content type marks the body as JSON.
     */
    private static void post(String path, JSONHelper json, HttpCallback callback) {
        HttpBuilder.newBuilder()
                .setArgs(json.toString())
                .setUrl(com.selteto.common.net.HttpClient.getUrl() + path)
                .setRequestProperty("Content-type", "application/json")
                .doPost(callback).callHttp(true);
    }
}
