/*
 * Receives JSON command strings from a cloud game channel and runs each one against the local Sdk
 * or the BambooAnalytics tracker. The constructor subscribes to the channel. Every message is
 * moved onto the current activity's UI thread, shown first to an optional listener, and then
 * parsed by invoke. invoke reads a "type" string and an optional "params" object, then dispatches
 * on the type. Payment and role handlers build OrderInfo and RoleInfo from fixed keys, and a
 * payment also stores both on CloudGameManager before handing them to Sdk.pay. Parse errors are
 * printed and skipped, so a bad message stops only itself.
 */
package com.welnevia.cloud.client;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.welnevia.BambooAnalytics;
import com.welnevia.Sdk;
import com.welnevia.cloud.CloudGameManager;
import com.welnevia.cloud.channel.CloudGameChannel;
import com.welnevia.listener.WelneViaListener;
import com.selteto.common.Common;
import com.selteto.common.model.OrderInfo;
import com.selteto.common.model.RoleInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClientReceiver implements CloudGameManager.Receiver {

    private static final String TAG = "ClientReceiver";
    /**
     * Optional observer that is handed each raw message before it is dispatched; it stays null
     * until setReceiveListener is called.
     */
    private WelneViaListener<String> listener;

    public ClientReceiver(CloudGameChannel channel) {
        // The activity is looked up again for every message rather than captured here, so commands
        // run against whichever activity is current when they arrive.
        channel.onReceive(dataStr -> receiverData(Common.get().getActivityManager().getActivity(), dataStr));
    }

    public void receiverData(Activity activity, String dataStr) {
        // Both the listener and the dispatch run on the UI thread. Any exception from them is
        // printed here, including one thrown by a handler reading a missing params object, and
        // later messages are still processed.
        activity.runOnUiThread(() -> {
            try {
                if (listener != null) {
                    listener.onComplete(dataStr);
                }
                invoke(dataStr, activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Replaces any earlier listener; passing null turns the raw-message callback off.
     */
    public void setReceiveListener(WelneViaListener<String> listener) {
        this.listener = listener;
    }

    private void invoke(String dataStr, Activity activity) {
        // The sender is cast to ClientSender and told the cloud session has started before each
        // message is parsed, even one that turns out malformed or has an unknown type.
        ClientSender sender = (ClientSender) CloudGameManager.get().getSender();
        sender.cloudAlreadyStart();
        //解析
        try {
            JSONObject dataJSON = new JSONObject(dataStr);//服务器拿到的解析
            String type = dataJSON.optString("type");
            // optJSONObject yields null when "params" is absent or is not an object; the handlers
            // differ in whether they check for that.
            JSONObject paramsJSON = dataJSON.optJSONObject("params");
            // A message without a type is logged and dropped. A type that matches no case is
            // ignored without any log.
            if (TextUtils.isEmpty(type)) {
                Log.e(TAG, "type is empty!");
                return;
            }
            switch (type) {
                case "INIT":
                    //初始化
                    init(activity);
                    break;
                case "ACCEPT_AGREEMENT":
                    //是否显示协议
                    acceptAgreement(activity, paramsJSON);
                    break;
                case "LOGIN":
                    //登录
                    login(activity, paramsJSON);
                    break;
                case "LOGOUT":
                    //登出
                    logout(activity, paramsJSON);
                    break;
                case "PAY":
                    //支付
                    pay(activity, paramsJSON);
                    break;
                case "EXIT":
                    //退出游戏
                    exit(activity);
                    break;
                case "USER_CENTER":
                    //用户中心
                    userCenter(activity);
                    break;
                case "CUSTOM_SERVER":
                    //客服中心
                    customService(activity);
                    break;
                case "SET_ROLE_INFO":
                    setRoleInfo(activity, paramsJSON);//角色信息
                    break;
                case "GET_EXTEND":
                    getExtend(activity, paramsJSON);
                    break;
                case "DEVICE_NOTCH":
                    getDeviceNotch(activity);
                    break;

                case "SHOW_NOTIFICATION":
                    showNotification(activity, paramsJSON);
                    break;
                case "CANCEL_NOTIFICATION":
                    cancelNotification(activity, paramsJSON);
                    break;
                case "TA_EVENT":
                    taEvent(paramsJSON);//事件
                    break;
                case "TA_USER_SET":
                    taUserSet(paramsJSON);
                    break;
                case "TA_USER_UNSET":
                    taUserUnSet(paramsJSON);
                    break;
                case "TA_USER_ADD":
                    taUserAdd(paramsJSON);
                    break;
                case "TA_USER_SET_ONCE":
                    taUserSetOnce(paramsJSON);
                    break;
                case "TA_LOGIN":
                    // getString throws when "AccountId" is missing, and the JSONException catch
                    // below ends the message without logging in.
                    String accountId = paramsJSON.getString("AccountId");
                    BambooAnalytics.get().taLogin(accountId);
                    break;
                case "TA_LOGOUT":
                    BambooAnalytics.get().taLogout();
                    break;
                case "APP_STORE_COMMENT":
                    Sdk.getInstance().appStoreComment(activity);
                    break;
                case "OPEN_APP_STORE":
                    Sdk.getInstance().openAppStore(activity);
                    break;
                case "OPEN_PAGE":
                    openPage(activity, paramsJSON);
                    break;
                case "OTHER":
                    other(activity, paramsJSON);
                    break;
                case "SET_BB_SUPER_PROPERTIES":
                    BambooAnalytics.get().setBBSuperProperties(paramsJSON);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void other(Activity activity, JSONObject paramsJSON) {
        try {
            // Only code 4 has an effect. If "is_login" is false, login runs with null params, so
            // loginWithType receives type -1; any other code is ignored.
            int code = paramsJSON.getInt("code");
            if (code == 4) {
                // 未登录时重新登录
                boolean isLogin = paramsJSON.getBoolean("is_login");
                if (!isLogin) {
                    login(activity, null);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void init(Activity activity) {
        Sdk.getInstance().init(activity);
    }

    private void acceptAgreement(Activity activity, JSONObject paramsJSON) {
        // Defaults to showing the agreement when params or the "show_agreement" key is missing.
        boolean isShowAgreement = true;
        if (paramsJSON != null) {
            isShowAgreement = paramsJSON.optBoolean("show_agreement", true);
        }
        Sdk.getInstance().acceptAgreement(activity, isShowAgreement);

    }

    //登录   "params":{"type": 0 }
    private void login(Activity activity, JSONObject paramsJSON) {
        // -1 is passed on when params is null or "type" is missing or not an int, for example for
        // the relogin issued from other().
        int type = -1;
        if (paramsJSON != null) {
            try {
                type = paramsJSON.getInt("type");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Sdk.getInstance().loginWithType(activity, type);
    }

    //登出
    private void logout(Activity activity, JSONObject paramsJSON) {

        // Stays true if "isPop" is missing or not a boolean, because the JSONException is caught
        // here.
        boolean isPop = true;
        try {
            isPop = paramsJSON.getBoolean("isPop");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Sdk.getInstance().logout(activity, isPop);
    }

    //支付 order OrderInfo role RoleInfo
    private void pay(Activity activity, JSONObject paramsJSON) {
        // A null params object is reported to the user with a toast; no order is built and nothing
        // is stored.
        if (paramsJSON == null) {
            showToast(activity, "支付数据为空");
            return;

        }
        OrderInfo orderInfo = null;
        RoleInfo roleInfo = null;
        try {
            // Every order and role field is required, so a single missing key or wrong type throws
            // before the store and pay steps below and the whole payment is dropped.
            JSONObject order = paramsJSON.getJSONObject("order");
            orderInfo = new OrderInfo();
            orderInfo.setCpOrderId(order.getString("cpOrderId"));
            orderInfo.setItemId(order.getString("itemId"));
            orderInfo.setItemName(order.getString("itemName"));
            orderInfo.setItemDesc(order.getString("itemDesc"));
            orderInfo.setCallBackUrl(order.getString("callBackUrl"));
            orderInfo.setMoney(order.getInt("money"));
            orderInfo.setCurrency(order.getString("currency"));
            orderInfo.setCoin(order.getInt("coin"));
            orderInfo.setNum(order.getInt("num"));
            orderInfo.setExtra(order.getString("extra"));
            orderInfo.setSign(order.getString("sign"));

            JSONObject role = paramsJSON.getJSONObject("role");
            roleInfo = new RoleInfo();
            roleInfo.setServerId(role.getString("serverId"));
            roleInfo.setServerName(role.getString("serverName"));
            roleInfo.setRoleId(role.getString("roleId"));
            roleInfo.setRoleName(role.getString("roleName"));
            roleInfo.setRoleLevel(role.getString("roleLevel"));
            roleInfo.setVipLevel(role.getString("vipLevel"));
            roleInfo.setRolePower(role.getString("rolePower"));
            roleInfo.setServerArea(role.getString("serverArea"));
            roleInfo.setServerGroup(role.getString("serverGroup"));

            // The order and role are saved on the shared CloudGameManager before Sdk.pay runs, so
            // they are already in place while the payment is handled.
            CloudGameManager.get().mOrderInfo = orderInfo;
            CloudGameManager.get().mRoleInfo = roleInfo;
            Sdk.getInstance().pay(activity, orderInfo, roleInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void exit(Activity activity) {
        Sdk.getInstance().exit(activity);
    }

    //用户中心
    private void userCenter(Activity activity) {
        Sdk.getInstance().userCenter(activity);
    }

    //客服
    private void customService(Activity activity) {
        Sdk.getInstance().customServer(activity);
    }

    //设置角色信息
    private void setRoleInfo(Activity activity, JSONObject paramsJSON) {
        if (paramsJSON != null) {
            // "tp" is read before the role, so a missing "tp" also skips the role update; the role
            // needs the same nine keys as in pay.
            int tp = 0;
            try {
                tp = paramsJSON.getInt("tp");
                JSONObject role = paramsJSON.getJSONObject("role");
                RoleInfo roleInfo = new RoleInfo();
                roleInfo.setServerId(role.getString("serverId"));
                roleInfo.setServerName(role.getString("serverName"));
                roleInfo.setRoleId(role.getString("roleId"));
                roleInfo.setRoleName(role.getString("roleName"));
                roleInfo.setRoleLevel(role.getString("roleLevel"));
                roleInfo.setVipLevel(role.getString("vipLevel"));
                roleInfo.setRolePower(role.getString("rolePower"));
                roleInfo.setServerArea(role.getString("serverArea"));
                roleInfo.setServerGroup(role.getString("serverGroup"));
                Sdk.getInstance().setRoleInfo(activity, roleInfo, tp);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private void getExtend(Activity activity, JSONObject paramsJSON) {
        if (paramsJSON != null) {
            try {
                String modName = paramsJSON.getString("modName");
                // An empty module name is skipped; getExtend is always called with null as its
                // third argument.
                if (!TextUtils.isEmpty(modName)) {
                    Sdk.getInstance().getExtend(activity, modName, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void getDeviceNotch(Activity activity) {
        Sdk.getInstance().deviceNotch(activity);
    }

    // 显示通知  {"type":"SHOW_NOTIFICATION","params":{"notify":{ "notifyId":1,"delayed":50, "largeIconPath":"../../resources/icon","title":"notifications","message":"this is a pushMessage"}}}

    private void showNotification(Activity activity, JSONObject paramsJSON) {
        try {
            // All five notify fields are required; when one is missing the exception is caught
            // here and no notification is shown.
            JSONObject notify = paramsJSON.getJSONObject("notify");
            int notifyId = notify.getInt("notifyId");
            int delayed = notify.getInt("delayed");
            String largeIconPath = notify.getString("largeIconPath");
            String title = notify.getString("title");
            String message = notify.getString("message");
            Sdk.getInstance().showNotification(activity, notifyId, delayed, largeIconPath, title, message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //取消通知 { "notify_id":[1,2]}
    private void cancelNotification(Activity activity, JSONObject paramsJSON) {
        try {
            JSONArray notifyIds = paramsJSON.getJSONArray("notify_id");
            int size = notifyIds.length();
            ArrayList<Integer> list = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                // Each element is cast straight to Integer, so a non-integer entry throws
                // ClassCastException. The JSONException catch does not handle it, and it reaches
                // the catch in receiverData, so no ids are cancelled.
                list.add((Integer) notifyIds.get(i));
            }
            Sdk.getInstance().cancelNotification(activity, list);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void taEvent(JSONObject paramsJSON) {
        try {
            //单纯的事件统计 例如点击事件 {"eventName":"itemUsed","properties":{"propName":"keys","propCount":3,"experience":20,"coins":-20}}
            String eventName = paramsJSON.getString("eventName");
            // Both "eventName" and a "properties" object are required; if either is missing the
            // event is not sent.
            JSONObject properties = paramsJSON.getJSONObject("properties");
            BambooAnalytics.get().taEvent(eventName, properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void taUserSet(JSONObject paramsJSON) {

        //用户属性的设置 {"Level":12,"VIP":true}
        BambooAnalytics.get().taUserSet(paramsJSON);
    }

    private void taUserUnSet(JSONObject paramsJSON) {
        //用户属性的删除 {"var":["Level"]}
        try {
            JSONArray var = paramsJSON.getJSONArray("var");
            int size = var.length();
            String[] nameArray = new String[size];
            for (int i = 0; i < size; i++) {
                // Each entry is cast to String. Unlike in cancelNotification, a failed cast is
                // caught here, so a non-string name drops the entire unset request.
                nameArray[i] = (String) var.get(i);
            }
            BambooAnalytics.get().taUserUnSet(nameArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void taUserSetOnce(JSONObject paramsJSON) {
        //用户属性的注册时设置 {"FirstLevel":1,"FirstAuto":true,"FirstSKN":256,"FirstGuild":"军团名称"}
        BambooAnalytics.get().taUserSetOnce(paramsJSON);
    }

    private void taUserAdd(JSONObject paramsJSON) {
        //用户属性的增加      {"kills":1,"abc":45,"abv":6}
        BambooAnalytics.get().taUserAdd(paramsJSON);
    }

    // 打开浏览器 {"type":"OPEN_PAGE","params":{"tp": 0 , "url": ... }}
    private void openPage(Activity activity, JSONObject paramsJSON) {
        try {
            // Both "tp" and "url" are required; if either is missing the page is not opened.
            int tp = paramsJSON.getInt("tp");
            String url = paramsJSON.getString("url");
            Sdk.getInstance().openPage(activity, tp, url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showToast(Activity activity, String msg) {
        // Skips the toast when there is no activity or it is finishing or destroyed, since a Toast
        // needs a live context.
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) return;
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }
}
