/*
 * Collects request parameters in a sorted TreeMap and keeps the target URL for WeChat and Weibo
 * calls. The constructor starts the URL from AppGlobalHost, setPath then appends a relative path
 * or replaces the URL with an absolute one, and getParams hands the map to Retrofit.
 */
package com.calsalio.thirdlogin.constant;

import android.net.Uri;

import com.calsalio.basic.constact.AppGlobalHost;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class WXParamsMerge {

    /**
     * Keys are kept sorted, and adding the same key twice keeps the last value.
     */
    private TreeMap<String, String> mParams = new TreeMap<>();
    private String mUrl = null;
    private boolean isHttps = false;

    private String path = null;

    public WXParamsMerge() {
        mUrl = AppGlobalHost.getHost();
    }

    private String urlToUri() {
        if (!mUrl.contains("://")) {
            if (isHttps) {
                mUrl = "https://" + mUrl;
            } else {
                mUrl = "http://" + mUrl;
            }
        }
        Uri.Builder uri = Uri.parse(mUrl).buildUpon();
        String httpUri = uri.build().toString();
        return httpUri;
    }

    public WXParamsMerge isHttps(boolean b) {
        this.isHttps = b;
        return this;
    }

    /**
     * A later value replaces an earlier one under the same key; TreeMap accepts null values but
     * throws NullPointerException on a null key.
     */
    public WXParamsMerge add(String key, String value) {
        if (null == mParams) {
            mParams = new TreeMap<>();
        }
        this.mParams.put(key, value);
        return this;
    }


    /**
     * 暂未实现
     */
    private void addJson(String key, String value) {
        MediaType mediaType = MediaType.parse("application/json; charset=UTF-8");
        RequestBody body = RequestBody.create(mediaType, value);
        return;
    }


    public WXParamsMerge setPath(String p) {
        this.path = p;
        if (p.startsWith("http://") || p.startsWith("https://")) {
            mUrl = p;
        } else {
            mUrl = mUrl + p;
        }
        return this;
    }

    /**
     * Returns the live map itself, so later add calls on this builder change what the caller
     * holds.
     */
    public TreeMap getParams() {
        mergeParams();
        getRequest(mUrl, mParams);
        return mParams;
    }

    /**
     * Builds apiUrl?k1=v1&k2=v2 in key order without URL-encoding; for example {code=x, appid=a}
     * gives url?appid=a&code=x.
     */
    private String getRequest(String apiUrl, Map<String, String> mParam) {
        StringBuilder sb = new StringBuilder();
        sb.append(apiUrl);
        sb.append("?");
        Iterator<String> it = mParam.keySet().iterator();
        while (it.hasNext()) {
            String tmp = it.next();
            sb.append(tmp).append("=").append(mParam.get(tmp));
            if (it.hasNext()) {
                sb.append("&");
            }
        }
        return sb.toString();
    }

    private WXParamsMerge mergeParams() {
        if (null == mParams) {
            mParams = new TreeMap<>();
        }
        return this;
    }

}
