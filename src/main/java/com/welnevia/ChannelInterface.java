/*
 * Abstract base that a channel SDK extends: subclasses must supply init, login, pay, exit, logout,
 * acceptAgreement and hasSupport, while most optional hooks have empty bodies and invoke returns
 * null. Shared helpers send UI work to Sdk's game window manager and fall back to Common's
 * registered activity when the one passed in is not valid. loginRecord stores the channel user in
 * mUserInfo and Common, posts the login record, then sets analytics properties and stores the
 * resulting BambooUserInfo on Sdk. preOrder reads that stored value, so a successful loginRecord
 * must come first; otherwise it starts a login and fails the order.
 */
package com.welnevia;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.welnevia.listener.WelneViaListener;
import com.welnevia.model.BambooUserInfo;
import com.welnevia.net.HttpClient;
import com.welnevia.utils.AntiAddiction;
import com.selteto.common.ActivityManager;
import com.selteto.common.Common;
import com.selteto.common.EventPenetrateCallback;
import com.selteto.common.SharedCallback;
import com.selteto.common.SharedContent;
import com.selteto.common.exception.ErrorReporter;
import com.selteto.common.helper.JSONHelper;
import com.selteto.common.helper.SPHelper;
import com.selteto.common.helper.SystemHelper;
import com.selteto.common.helper.TimeHelper;
import com.selteto.common.model.DeviceInfo;
import com.selteto.common.model.OrderInfo;
import com.selteto.common.model.RoleInfo;
import com.selteto.common.model.UserInfo;
import com.selteto.common.net.HttpCallback;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 渠道SDK需要继承本类进行开发
 * Channel SDK need to inherit this class for development
 */
public abstract class ChannelInterface {

    /**
     * Assigned at the start of loginRecord, before the request is sent, so it holds the channel
     * user even when the login record later fails.
     */
    public UserInfo mUserInfo;
    /**
    * function: 防沉迷界面回调
    * */
    public interface AntiAddictionCallback {
        void onExit();
    }

    /**
     * Defaults to false; enableFloatBall only records it here and isShowFloatBall reads it back.
     */
    private boolean isShowFloatBall;


    /**
     * 初始化
     * init
     */
    public abstract  void init(Activity ac, EventPenetrateCallback callback);

    /**
     * 设置是否显示悬浮球
     * Sets to show a floating ball
     */
    public void enableFloatBall(Activity ac, boolean isShow){
        // The activity argument is not used; only the flag is stored.
        this.isShowFloatBall = isShow;
    }

    /**
     * The same loading overlay is shown and hidden by preOrder around its request.
     */
    public void showLoading(Activity ac) {
        Sdk.getInstance().getGameWindowManager().showLoading(ac);
    }

    public void hideLoading() {
        Sdk.getInstance().getGameWindowManager().hideLoading();
    }

    /**
     * 获取是否显示悬浮球
     * Get whether the floating ball is displayed
     */
    public boolean isShowFloatBall(){
        return isShowFloatBall;
    }



    /**
     * 用户登陆
     * login
     */
    public abstract void login(Activity ac, String extraData, int loginForWhat);

    /**
     * 充值
     * pay
     */
    public abstract void pay(Activity ac, OrderInfo orderInfo, RoleInfo roleInfo);

    /**
     * 退出
     * exit
     */
    public abstract void exit(Activity ac);

    /**
     * 用户注销
     * logout
     */
    public abstract void logout(Activity ac, boolean isExit);


    /**
     * 上传角色信息
     * @param ac 上下文
     * @param roleInfo 角色信息
     * @param tp 类型
     */
    public void setRoleInfo(Activity ac, RoleInfo roleInfo, int tp){

    };

    /**
     * 查询sku
     * @param keys sku id
     * @param productType 产品类型
     */
    public void querySkuDetail(String[] keys, int productType) {

    }


    // 游客升级
    public void guestUpgrade(Activity ac) {

    }

    // 接受协议
    public abstract void acceptAgreement(Activity ac);

    public void shared(Activity ac, SharedContent content, final SharedCallback callback) {
    }

    // 是否提供某项功能
    public abstract FunctionStated hasSupport();

    // 用户中心
    public void userCenter(Activity ac) {
    }

    // 设置语言 变更语言
    public void setLanguage(Activity ac,String language){

    }

    public void customServer(Activity ac) {

    }


    /**
     * invoke method
     * @param ac Context To be invoked actived
     * @param invokeName Known method name
     * @param params 参数列表
     * @return result
     */
    public Object invoke(Activity ac, String invokeName, Object... params) {
        // The default result is null for every invokeName; a subclass overrides this to handle
        // names such as those in InvokeName.
        return null;
    }

    public void showToast(Activity ac, String msg){
        // A null or empty message shows nothing.
        if (null == msg || msg.length() < 1) {
            return;
        }

        // When the passed activity is not valid, the activity registered with Common is tried; if
        // that is not valid either, ac becomes null and no toast is shown.
        if (!ActivityManager.isValid(ac)) {
            //使用注册的Activity
            ac = Common.get().getActivityManager().getActivity();
            if (!ActivityManager.isValid(ac)) {
                ac = null;
            }
        }

        if (ac != null) {
            // Copied into a final local because the lambda cannot capture ac, which is reassigned
            // above.
            final Activity fAc = ac;
            Runnable task = () -> Toast.makeText(fAc, msg, Toast.LENGTH_SHORT).show();

            // Toasts are shown on the UI thread: run directly when already on the main thread,
            // otherwise posted through runOnUiThread.
            if (SystemHelper.isMainThread()) {
                task.run();
            } else {
                ac.runOnUiThread(task);
            }
        }
    }

    public void sendEvent(String name, JSONHelper data){
        // data must not be null; its JSONObject form is what reaches analytics.
        BambooAnalytics.get().taEvent(name, data.jsonObject());
    }

    public void showAntiAddictionDialog(Activity activity, AntiAddictionCallback callback) {
        Sdk.getInstance().getGameWindowManager().showAntiAddictionDialog(activity, callback);
    }

    public void antiAddiction(int age, final AntiAddictionCallback callback) {
        // When AntiAddiction runs this lambda, the dialog is shown over the registered activity,
        // or callback.onExit is called directly when no valid activity exists.
        new AntiAddiction().antiAddiction(age, () -> {
            Activity activity = Common.get().getActivityManager().getActivity();
            if (ActivityManager.isValid(activity)) {
                showAntiAddictionDialog(activity, callback);
            } else {
                callback.onExit();
            }
        });
    }

    public void loginRecord(Activity ac, UserInfo userInfo, String bbToken, WelneViaListener<BambooUserInfo> callback){
        this.mUserInfo = userInfo;
        /*设置用户信息*/
        Common.get().setUserInfo(userInfo);
        // The request carries the advert id held on Sdk together with bbToken.
        HttpClient.loginRecord(Sdk.getInstance().mAdvertId, bbToken, new HttpCallback() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject json = new JSONObject(data);
                    // A missing "data" object or "user_id" throws, so the catch below reports the
                    // error and calls callback.onError with -1.
                    JSONObject dataJson = json.getJSONObject("data");
                    // The account creation time is saved to preferences only when non-empty.
                    String ctime = dataJson.optString("bamboo_account_ctime","");
                    if(!ctime.isEmpty()){
                        SPHelper.save("bamboo_account_ctime",ctime);
                    }
                    int userId = dataJson.getInt("user_id");
                    boolean isNew = dataJson.optBoolean("is_new");
                    String gameToken = dataJson.optString("token");
                    String openId = dataJson.optString("open_id");
                    // Optional fields fall back to "" or 0L when the response omits them.
                    String channelOpenId = dataJson.has("channel_user_id") ? dataJson.getString("channel_user_id") : "";
                    String extra = dataJson.has("extra") ? dataJson.getString("extra") : "";
                    long accountRegisterTime = dataJson.has("ctime") ? dataJson.getLong("ctime") : 0L;

                    DeviceInfo.setUserId(userId);
                    DeviceInfo.setOpenId(openId);
                    JSONObject properties = new JSONObject();
                    properties.put("plat_user_id", userId);
                    properties.put("open_id", openId);
                    properties.put("channel_open_id",channelOpenId);
                    if(!ctime.isEmpty()){
                        properties.put("bamboo_account_ctime",ctime);
                    }
                    // ctime is in milliseconds and is added only when positive; an absent ctime
                    // gives 0L and the property is left out.
                    if (accountRegisterTime > 0L) {
                        properties.put("account_register_time", TimeHelper.getTimeByUnixMs(accountRegisterTime));
                    }
                    // The super properties are set before the register and login events below are
                    // sent.
                    BambooAnalytics.get().setBBSuperProperties(properties);
                    // The register event is sent only for a new account, and bamboo_account_ctime
                    // is then set once on the user profile; every successful record still sends
                    // the login event after it.
                    if (isNew) {
                        //Bgame 账号注册事件
                        BambooAnalytics.get().taEvent("bamboo_account_register", properties);
                        if (!ctime.isEmpty()) {
                            JSONObject accountCtimeJson = new JSONObject("{\"bamboo_account_ctime\":\"" + ctime + "\"}");
                            BambooAnalytics.get().taUserSetOnce(accountCtimeJson);
                        }
                    }
                    BambooAnalytics.get().taEvent("bamboo_account_login", properties);
                    BambooUserInfo userInfo = new BambooUserInfo(userId, isNew, false, gameToken, extra, openId, channelOpenId);
                    // Stored on Sdk before the callback so that preOrder, which checks this field,
                    // sees a logged-in user.
                    Sdk.getInstance().bambooUserInfo = userInfo;
                    callback.onComplete(userInfo);
                } catch (Exception e) {
                    ErrorReporter.reportException("WelneViaAndroid", "Sdk_loginRecord", e);
                    e.printStackTrace();
                    callback.onError(-1, e.getMessage());
                }
            }
            @Override
            public void onFail(int code, String msg) {
                // A failed request passes the server code and message straight to the caller.
                callback.onError(code, msg);
            }
        });
    }

    public void preOrder(Activity ac,  OrderInfo orderInfo, RoleInfo roleInfo,  HashMap<String, String> paramsMap, WelneViaListener<JSONHelper> callback) {
        // Without a stored user, a login is started with empty extra data and -1, and this call
        // fails with a localized message; the caller must order again after logging in.
        if(Sdk.getInstance().bambooUserInfo == null){
            login(ac,"",-1);
            //"未初始化用户信息"
            callback.onError(-1, ac.getString(R.string.bamboo_core_sdk_user_empty));
            return;
        }
        // The overlay is hidden in both onSuccess and onFail.
        Sdk.getInstance().getGameWindowManager().showLoading(ac);
        HttpClient.preOrder(orderInfo, roleInfo, paramsMap, new HttpCallback() {
            @Override
            public void onSuccess(String data) {
                Sdk.getInstance().getGameWindowManager().hideLoading();
                // Only the response's "data" object reaches the caller; an exception thrown by the
                // callback is caught and printed.
                JSONHelper json = new JSONHelper(data);
                JSONHelper dataJson = json.getJSONObject("data");
                try {
                    callback.onComplete(dataJson);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                Log.d("ChannelInterface","onFail: "+msg);
                Sdk.getInstance().getGameWindowManager().hideLoading();
                // The callback is checked for null only on this failure path.
                if (null != callback) {
                    callback.onError(code,msg);
                }
            }
        });
    }

    /**
     * Names that can be passed to invoke as invokeName.
     */
    public static class InvokeName {

        /**
         * get store comment
         */
        public static final String ACTION_STORE_COMMENT = "ACTION_STORE_COMMENT";
        /**
         * 获取注册的Extend实例
         */
        public static final String ACTION_GET_EXTEND = "ACTION_GET_EXTEND";

        /**
         * 获取开屏图
         */
        public static final String ACTION_SPLASH_BITMAP = "ACTION_SPLASH_BITMAP";

        public static final String ACTION_CONSUME_ORDER = "ACTION_CONSUME_ORDER";
    }

}
