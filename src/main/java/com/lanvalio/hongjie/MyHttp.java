/*
 * Wraps every backend call the app makes as a form POST. Each public method builds a string map
 * through params, adds the stored login name through username where the request needs it, and
 * passes the map to post. post turns the map into a FormBody, resolves the base URL and enqueues
 * the request on OkGo's shared OkHttpClient, so it returns before the network answers. The OkHttp
 * callback runs on a background thread and hands its outcome to deliver, which reposts it onto
 * sHandler. init must run before the first call, because post reads sApplication to load the URL
 * resource.
 */
package com.lanvalio.hongjie;

import android.app.Application;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.lanvalio.hongjie.conf.GreenDaoManager;
import com.lanvalio.hongjie.gen.LoginData;
import com.lanvalio.hongjie.utils.LocationUtil;
import com.lzy.okgo.OkGo;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The backend calls. Each posts a form to the server over OkGo's client and hands the raw JSON
 * body (or the error text) to the callback on the main thread. The server address is the string
 * resource server_url, which the system property "server_url" overrides.
 */
public class MyHttp {
    /**
     * Set by init and read by post for the server_url resource; it is null until init runs, so
     * init is a precondition of every call.
     */
    private static Application sApplication;
    /**
     * Bound to the main looper, so every posted Runnable runs on the UI thread whichever OkHttp
     * thread posted it.
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public static void init(Application application) {
        sApplication = application;
    }

    public static void login(String username, String password, MyHttpCallback callback) {
        post("user/login", params("username", username, "password", password), callback);
    }

    public static void register(String username, String password, String code, MyHttpCallback callback) {
        post("user/register", params("username", username, "password", password, "code", code), callback);
    }

    public static void checkUserIsRegister(String username, MyHttpCallback callback) {
        post("user/isRegister", params("username", username), callback);
    }

    public static void getPhoneCode(String username, MyHttpCallback callback) {
        post("user/sendCode", params("username", username), callback);
    }

    public static void updatePassword(String username, String pwd, String code, MyHttpCallback callback) {
        post("user/updatePassword", params("username", username, "password", pwd, "code", code), callback);
    }

    public static void logout() {
        // The null callback makes deliver drop both outcomes, so the caller never learns how the
        // request ended. username() is read here, so this must run before the local login row is
        // deleted, or an empty name is sent.
        post("user/logout", params("username", username()), null);
    }

    /**
     * Sends the last GPS fix, if there is one, for the logged-in user.
     */
    public static void uploadLocation() {
        // Nothing is sent when there is no fix. Coordinates go as the decimal text of the doubles,
        // e.g. 113.25 becomes "113.25", and with no callback.
        Location location = LocationUtil.getLastLocation();
        if (location != null) {
            post("user/location", params("username", username(), "longitude", String.valueOf(location.getLongitude()),
                    "latitude", String.valueOf(location.getLatitude())), null);
        }
    }

    public static void getStart(MyHttpCallback callback) {
        post("user/star", params("username", username()), callback);
    }

    public static void getVersion(MyHttpCallback callback) {
        // params() with no arguments yields an empty map, so an empty form body is posted.
        post("version", params(), callback);
    }

    public static void addAdvice(String message, MyHttpCallback callback) {
        post("advice/add", params("username", username(), "message", message), callback);
    }

    public static void getCurrentHistoryList(long startTime, long endTime, MyHttpCallback callback) {
        // Both bounds are sent as the decimal text of the longs, e.g. 1500000000 becomes
        // "1500000000"; no unit conversion happens here.
        post("history/list", params("username", username(), "startTime", String.valueOf(startTime),
                "endTime", String.valueOf(endTime)), callback);
    }

    public static void addHistory(long startTime, long endTime, String mac, String factory, MyHttpCallback callback) {
        post("history/add", params("username", username(), "startTime", String.valueOf(startTime),
                "endTime", String.valueOf(endTime), "mac", mac, "factory", factory), callback);
    }

    public static void getWetAndOil(MyHttpCallback callback) {
        post("skin/list", params("username", username()), callback);
    }

    public static void addWetAndOilData(int water, int oil, String mac, String factory, MyHttpCallback callback) {
        post("skin/add", params("username", username(), "water", String.valueOf(water), "oil", String.valueOf(oil),
                "mac", mac, "factory", factory), callback);
    }

    public static void deviceIsBind(Map<String, String> map, MyHttpCallback callback) {
        // The caller's map is posted as it is, so unlike bindDevice no username is added here.
        post("device/isBind", map, callback);
    }

    public static void bindDevice(String mac, String factory, MyHttpCallback callback) {
        post("device/bind", params("username", username(), "mac", mac, "factory", factory), callback);
    }

    public static void unBindDevice(Map<String, String> map, MyHttpCallback callback) {
        post("device/unbind", map, callback);
    }

    public static void getDeviceList(MyHttpCallback callback) {
        post("device/list", params("username", username()), callback);
    }

    public static void setDeviceAlias(String mac, String alias, MyHttpCallback callback) {
        post("device/alias", params("username", username(), "mac", mac, "alias", alias), callback);
    }

    public static void updateUserInfo(Map<String, String> map, MyHttpCallback callback) {
        // The map is copied before username is added, so the caller's map is left unchanged; a
        // username key already in it is overwritten by the stored login name.
        Map<String, String> params = new HashMap<>(map);
        params.put("username", username());
        post("user/update", params, callback);
    }

    /**
     * The avatar goes up as the Base64 text of the JPEG file.
     */
    public static void uploadAvatar(String base64, MyHttpCallback callback) {
        post("user/avatar", params("username", username(), "avatar", base64), callback);
    }

    /**
     * Reads the login row from the local database on each call. With no row stored, an empty
     * string is sent rather than null; post also turns a null stored name into an empty field.
     */
    private static String username() {
        LoginData loginData = GreenDaoManager.getInstance().loadLoginData();
        return loginData == null ? "" : loginData.getMUsername();
    }

    /**
     * Takes alternating keys and values. An odd count reads keyValues[length] and throws
     * ArrayIndexOutOfBoundsException. A repeated key keeps its last value, e.g.
     * params("a","1","a","2") maps a to "2".
     */
    private static Map<String, String> params(String... keyValues) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    private static void post(String path, Map<String, String> params, final MyHttpCallback callback) {
        FormBody.Builder form = new FormBody.Builder();
        // HashMap iteration order decides the field order, so the form fields come in no fixed
        // order; null values are sent as empty strings.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        // The system property wins when set; otherwise the resource value is used. The path is
        // appended with no separator, so the base must end in a slash, e.g. a base ending in
        // "api/" plus "version" gives a URL ending in "api/version".
        String baseUrl = System.getProperty("server_url", sApplication.getString(R.string.server_url));
        Request request = new Request.Builder().url(baseUrl + path).post(form.build()).build();
        // enqueue runs the call on OkHttp's dispatcher threads, so post returns at once and both
        // methods below run off the main thread.
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // No HTTP response arrived. A null message becomes the text "null" through
                // String.valueOf.
                deliver(callback, false, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body before the status check, so for a non-2xx reply
                // the body is consumed but only the status line is reported.
                String body = response.body().string();
                // isSuccessful covers codes 200 to 299; a 404 with reason Not Found reaches
                // onError as "404 Not Found".
                if (response.isSuccessful()) {
                    deliver(callback, true, body);
                } else {
                    deliver(callback, false, response.code() + " " + response.message());
                }
            }
        });
    }

    private static void deliver(final MyHttpCallback callback, final boolean success, final String text) {
        // Calls made without a callback stop here, so both outcomes are dropped without touching
        // the handler.
        if (callback == null) {
            return;
        }
        // Posting to the main-looper handler moves the user callback onto the UI thread, so
        // callbacks may touch views directly.
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    callback.onSuccess(text);
                } else {
                    callback.onError(text);
                }
            }
        });
    }
}
