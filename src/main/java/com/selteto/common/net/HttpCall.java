/*
 * Runs one blocking HTTP request over HttpURLConnection for a HttpBuilder.Builder and turns the
 * outcome into a single onSuccess or onFail on the builder's callback. call picks GET or POST, and
 * realHttp opens the connection through prepare and sends and reads through call(conn, params).
 * realHttp retries on code 4004 and passes any other result to handleCode. handleCode counts an
 * HTTP 200 as success when the body is "success" or is JSON whose "code" is 0, or 1 for the log
 * upload paths. success and fail clear mHttpBuilder, so each instance serves a single request.
 */
package com.selteto.common.net;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.selteto.common.AppConfig;
import com.selteto.common.SDKLog;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class HttpCall {


    // 返回 code 为 1 才算成功的接口
    private static final ArrayList<String> CODE_ONE_URLS = new ArrayList<String>();

    static {
        CODE_ONE_URLS.add("/log-data/create");
        CODE_ONE_URLS.add("/log-data/create-list");
    }

    private static final int CONNECT_TIMEOUT = 15 * 1000;
    private static final int READ_TIMEOUT = 15 * 1000;
    private static final String TAG = "BambooCall";
    /**
     * The first attempt runs with retry 0, so up to four attempts are made before the 4004 failure
     * is reported.
     */
    private static final int MaxRetryNum = 3;

    private HttpBuilder.Builder mHttpBuilder;

    public HttpCall(HttpBuilder.Builder builder) {
        this.mHttpBuilder = builder;
    }

    public void call() {
        // Any method string other than exactly "GET" or "POST" sends nothing and invokes no
        // callback.
        if ("GET".equals(mHttpBuilder.getMethod())) {
            realHttp(false, null,0);
        } else if ("POST".equals(mHttpBuilder.getMethod())) {
            byte[] params = mHttpBuilder.getBytes();
            // Raw bytes take precedence; otherwise the args string is encoded with the platform
            // default charset, which is UTF-8 on Android.
            if (params == null) {
                params = mHttpBuilder.getArgs().getBytes();
            }
            realHttp(true, params,0);
        }
    }

    public void realHttp(boolean isPost, byte[] params,int retry) {
        HttpResponse.Result result;
        HttpURLConnection conn = prepare(isPost);
        // prepare returns null on any exception, such as a malformed URL. That case is reported as
        // 4001 without retrying.
        if (conn == null) {

            if (AppConfig.getInstance().isLogDebug()) {
                SDKLog.w(TAG, mHttpBuilder.getUrl());
                SDKLog.w(TAG, mHttpBuilder.getArgs());
            }
            fail(4001, "");
            return;
        }
        result = call(conn, params);
        // 如果网络异常，重试

        if(result.code == 4004){
            if (retry < MaxRetryNum){
                SDKLog.e(TAG, "tick retry " + retry);
                // Each recursion runs prepare again, so every attempt gets a fresh connection
                // while reusing the same body bytes.
                realHttp(isPost,params,retry + 1);
                return;
            }else{
                fail(result.code, result.errorMsg);
                return;
            }
        }

        // 成功
        if(retry > 0 && result.code == HttpURLConnection.HTTP_OK){
            SDKLog.e(TAG, "retry " + retry + " success");
        }

        handleCode(result);
    }

    /* *
     * 准备
     * @param isPost 是否是post请求
     * @return HttpURLConnection
     */
    private HttpURLConnection prepare(boolean isPost) {
        HttpURLConnection conn;
        try {
            URL url = new URL(mHttpBuilder.getUrl());
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setRequestMethod((isPost) ? "POST" : "GET");
            conn.setDoInput(true);
            if (isPost) {
                conn.setDoOutput(true);
                ArrayMap<String, String> propertyMap = mHttpBuilder.getRequestPropertyMap();
                if (propertyMap == null) {
                    // Without a property map the POST is form-encoded. A supplied map replaces
                    // that default entirely, so it must carry its own Content-type.
                    conn.setRequestProperty("Content-type", "application/x-www-form-urlencoded");
                } else {
                    for (Map.Entry<String, String> entry : propertyMap.entrySet()) {
                        conn.setRequestProperty(entry.getKey(), entry.getValue());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return conn;
    }

    /**
     * 发送带参数的请求
     *
     * @param conn   HttpURLConnection链接
     * @param params 字节数组参数
     */
    private HttpResponse.Result call(HttpURLConnection conn, byte[] params) {
        int status;
        HttpResponse.Result result = new HttpResponse.Result();

        if (params != null) {
            // try-with-resources closes the stream. A write failure becomes 4004 so that realHttp
            // retries it.
            try (OutputStream os = conn.getOutputStream()) {
                os.write(params);
                os.flush();
            } catch (Exception e) {
                e.printStackTrace();
                result.code = 4004;
                result.errorMsg = e.getMessage();
                conn.disconnect();
                return result;
            }
        }
        BufferedReader br = null;
        InputStream is = null;
        try {
            status = conn.getResponseCode();
            // Only status 200 reads the body; any other status returns that status code and leaves
            // data and errorMsg unset.
            if (status == HttpURLConnection.HTTP_OK) {
                is = conn.getInputStream();
                br = new BufferedReader(new InputStreamReader(is));
                StringBuilder builder = new StringBuilder();
                String line;

                // readLine drops line breaks, so a multi-line body is joined into one line.
                while ((line = br.readLine()) != null) {
                    builder.append(line);
                }
                result.code = HttpURLConnection.HTTP_OK;
                result.data = builder.toString();
            } else {
                result.code = status;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.code = 4004;
            result.data = "";
            result.errorMsg = e.getMessage();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        conn.disconnect();
        return result;
    }

    void handleCode(HttpResponse.Result result) {
        int code = result.code;
        // A non-200 status is passed on as the error code with an empty message.
        if (code != HttpURLConnection.HTTP_OK) {
            if (AppConfig.getInstance().isLogDebug()) {
                SDKLog.e(TAG, mHttpBuilder.getUrl() +
                        " response code:" + code + " \n " + mHttpBuilder.getArgs() + " \n " + result.data);
            }
            fail(result.code, "");
            return;
        }

        if (AppConfig.getInstance().isLogDebug()) {
            SDKLog.w(TAG, mHttpBuilder.getUrl() +
                    " \n " + mHttpBuilder.getArgs() + " \n " + result.data);
        }

        // A literal "success" body skips JSON parsing entirely.
        if ("success".equals(result.data)) {
            success(result.data);
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(result.data);
            // optInt returns 0 when "code" is missing or not numeric. For example, a body of
            // {"data":1} succeeds on an ordinary URL but fails with (0, "") on a
            // "/log-data/create" URL.
            int res_code = jsonObject.optInt("code");
            boolean needCodeOne = false;
            for (String str : CODE_ONE_URLS) {
                // 这些接口返回 code 一定要是1才成功
                if (mHttpBuilder.getUrl().contains(str)) {
                    needCodeOne = true;
                }
            }

            if (needCodeOne && res_code == 1) {
                success(result.data);
            } else if (!needCodeOne && res_code == 0) {
                success(result.data);
            } else {
                String msg = jsonObject.optString("msg");
                if (!TextUtils.isEmpty(msg)) {
                    fail(res_code, msg);
                } else {
                    fail(res_code, "");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A 200 body that is neither "success" nor valid JSON fails with 4003 and the parser's
            // message.
            fail(4003, e.getMessage());
        }
    }


    private void success(String result) {
        if (mHttpBuilder.getCallback() != null) {
            mHttpBuilder.getCallback().onSuccess(result);
        }
        // Dropping the builder also releases the callback once the single outcome has been
        // delivered.
        mHttpBuilder = null;
    }


    private void fail(int errCode, String errMsg) {
        if (mHttpBuilder.getCallback() != null) {
            mHttpBuilder.getCallback().onFail(errCode,errMsg);
        }
        mHttpBuilder = null;
    }
}
