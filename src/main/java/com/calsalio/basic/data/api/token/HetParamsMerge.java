/*
 * Builds the form fields or multipart parts of one API request and, depending on flags, adds
 * appId, an access token, a timestamp and an MD5 signature. A caller sets the base URL through a
 * constructor, then chains isHttps, setPath, the flag setters and the add-style calls, each
 * returning this. Finally, getParams yields the sorted field map, or buildParts yields the part
 * list. mUrl is shared state: urlToUri and setPath rewrite it in place and sign reads it, so the
 * signed URL is whatever scheme and path are set when merging runs.
 */
package com.calsalio.basic.data.api.token;

import android.net.Uri;

import com.calsalio.basic.AppNetDelegate;
import com.calsalio.basic.constact.AppConstant;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.http.okhttp.body.UploadProgressRequestBody;
import com.calsalio.basic.data.http.okhttp.listener.UploadProgressListener;
import com.calsalio.basic.data.http.okhttp.util.RequestBodyUtils;
import com.calsalio.basic.utils.MD5;
import com.calsalio.log.Logc;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class HetParamsMerge {

    /**
     * Sorted by key, so both the signature string and the logged query list fields in ascending
     * key order.
     */
    private TreeMap<String, String> mParams = new TreeMap<>();

    /**
     * Multipart pieces returned by buildParts; kept apart from mParams, which alone feeds sign.
     */
    private List<MultipartBody.Part> mParts = new ArrayList<>();
    private String mUrl = null;
    /**
     * Chooses the scheme that urlToUri forces onto mUrl; true unless isHttps(false) is called.
     */
    private boolean isHttps = true;

    /**
     * When true, merging inserts the current access token from TokenManager.
     */
    private boolean accessToken = false;
    /**
     * When true, merging inserts the timestamp from TokenManager.
     */
    private boolean noTimeStamp = false;
    /**
     * When true, merging computes and inserts sign; set by sign(boolean) or signget(boolean).
     */
    private boolean noSign = false;

    private String path = null;

    /**
     * First piece of the signed string; only signget switches it to GET.
     */
    private String method = "POST";

    public HetParamsMerge() {

        mUrl = AppGlobalHost.getHost();
    }


    public HetParamsMerge(String url) {

        mUrl = url;
    }

    /**
     * 拿到参数签名
     */
    public String sign() {

        StringBuilder urlStr = new StringBuilder();

        urlStr.append(method);
        // urlToUri also writes the normalized URL back into mUrl, so later logging shows the same
        // URL that was signed.
        urlStr.append(urlToUri());
        Set<String> keys = mParams.keySet();

        for (String key : keys) {
            urlStr.append(key).append("=").append(mParams.get(key)).append("&");
        }

        urlStr.append(AppConstant.APP_SECRET);

        return MD5.encode(urlStr.toString());
    }

    private String urlToUri() {
        if (!mUrl.contains("://")) {
            if (isHttps){
                mUrl = "https://" + mUrl;
            }else{
                mUrl = "http://" + mUrl;
            }
        }

        // Swaps an existing http or https scheme to match isHttps; any other scheme is left as it
        // is.
        if (!isHttps) {
            if (mUrl.contains("://")) {
                mUrl = mUrl.replace("https://", "http://");
            }
        } else {
            if (mUrl.contains("://")) {
                mUrl = mUrl.replace("http://", "https://");
            }
        }
        Uri.Builder uri = Uri.parse(mUrl).buildUpon();
        String httpUri = uri.build().toString();
        return httpUri;

    }

    public HetParamsMerge isHttps(boolean is) {
        isHttps = is;
        // Rewrites mUrl right away so the chosen scheme holds even before sign runs.
        urlToUri();
        return this;
    }


    public HetParamsMerge timeStamp(boolean noDeal) {
        noTimeStamp = noDeal;

        return this;
    }

    public HetParamsMerge sign(boolean noSign) {
        this.noSign = noSign;
        return this;
    }

    public HetParamsMerge signget(boolean noSign) {
        this.noSign = noSign;
        method = "GET";
        return this;
    }

    public HetParamsMerge forceHttp() {

        // Acts only after isHttps(false); with isHttps true, mUrl is left unchanged.
        if (!isHttps) {
            if (mUrl.contains("://")) {
                mUrl = mUrl.replace("https://", "http://");
            }
        }
        return this;
    }


    public HetParamsMerge accessToken(boolean noDeal) {
        accessToken = noDeal;
        return this;
    }

    public HetParamsMerge add(String key, String value) {
        if (mParams == null) {
            mParams = new TreeMap<>();
        }
        // Putting an existing key replaces its earlier value.
        mParams.put(key, value);
        return this;
    }

    public HetParamsMerge addMap(TreeMap map) {
        if (mParams == null) {
            mParams = new TreeMap<>();
        }
        // Copies every entry, overwriting keys that are already present.
        mParams.putAll(map);
        return this;
    }

    private void addJson(String key, String value) {
        RequestBody body = RequestBody.create(
                MediaType.parse("application/json; charset=UTF-8"), value);
    }

    public HetParamsMerge addFiles(String key, File file, UploadProgressListener uploadListener) {
        {
            if (mParts == null) {
                mParts = new ArrayList<>();
            }

            RequestBody requestFile = null;
            if (uploadListener != null) {
                requestFile = new UploadProgressRequestBody(
                        RequestBody.create(MediaType.parse("text/*"), file),
                        uploadListener);

                MultipartBody.Part body =
                        MultipartBody.Part.createFormData(key, file.getName(), requestFile);

                mParts.add(body);
            } else {
                requestFile = RequestBody.create(MediaType.parse("text/*"), file);

                MultipartBody.Part body =
                        MultipartBody.Part.createFormData(key, file.getName(), requestFile);
                mParts.add(body);
            }

            return this;
        }
    }

    public HetParamsMerge addFile(String key, File file, UploadProgressListener uploadListener) {

        if (mParts == null) {
            mParts = new ArrayList<>();
        }

        RequestBody requestFile = null;
        if (uploadListener != null) {
            requestFile = new UploadProgressRequestBody(
                    RequestBody.create(MediaType.parse("image/*"), file),
                    uploadListener);

            MultipartBody.Part body =
                    MultipartBody.Part.createFormData(key, file.getName(), requestFile);

            mParts.add(body);
        } else {
            requestFile = RequestBody.create(MediaType.parse("image/*"), file);

            MultipartBody.Part body =
                    MultipartBody.Part.createFormData(key, file.getName(), requestFile);
            mParts.add(body);
        }

        return this;

    }

    public HetParamsMerge addBytes(String key, byte[] bytes) {

        if (mParts == null) {
            mParts = new ArrayList<>();
        }

        RequestBody requestFile = null;

        requestFile = RequestBody.create(MediaType.parse("image/*"), bytes);

        MultipartBody.Part body =
                MultipartBody.Part.createFormData(key, "streamfile.png", requestFile);

        mParts.add(body);


        return this;

    }

    /**
     * The caller supplies the media type string, the file name and the form key; type goes to
     * MediaType.parse.
     */
    public HetParamsMerge addBytes(String type, String fileName, String key, byte[] bytes) {

        if (mParts == null) {
            mParts = new ArrayList<>();
        }

        RequestBody requestFile = null;

        requestFile = RequestBody.create(MediaType.parse(type), bytes);

        MultipartBody.Part body =
                MultipartBody.Part.createFormData(key, fileName, requestFile);

        mParts.add(body);

        return this;

    }

    /**
     * Builds the body from the stream through RequestBodyUtils with its MEDIA_TYPE_MARKDOWN type
     * and a fixed png file name, wrapping it for progress when a listener is given.
     */
    public HetParamsMerge addInputStream(String key, InputStream is,UploadProgressListener uploadListener) {

        if (mParts == null) {
            mParts = new ArrayList<>();
        }

        MultipartBody.Part body =null;
        RequestBody requestFile = RequestBodyUtils.create(RequestBodyUtils.MEDIA_TYPE_MARKDOWN, is);
        if(uploadListener!=null){
            UploadProgressRequestBody stream = new UploadProgressRequestBody(requestFile,uploadListener);
            body =
                    MultipartBody.Part.createFormData(key, "clife.png", stream);

        }else{
            body =
                    MultipartBody.Part.createFormData(key, "clife.png", requestFile);
        }

        mParts.add(body);

        return this;

    }

    public HetParamsMerge setPath(String path) {

        // On the open platform, for URLs containing "dp" or "50", a /v1/ path is moved under
        // /v1/app/open/, so "/v1/user/info" becomes "/v1/app/open/user/info"; paths already under
        // /v1/app/open/ are kept.
        if (AppNetDelegate.IS_OPEN_PLATFORM && (mUrl.contains("dp") || mUrl.contains("50")) && path.contains("/v1/") && !path.contains("/v1/app/open/")) {
            this.path = path.replace("/v1/", "/v1/app/open/");
        } else {
            this.path = path;
        }

        // Appends to mUrl, so each call adds its path after any earlier one.
        mUrl = mUrl + this.path;

        return this;
    }

    public TreeMap getParams() {
        // Merging runs first so the log and the returned map include appId, token, timestamp and
        // sign as the flags dictate.
        mergeParams();
        // 日志中隐藏 accessToken、password、sign
        TreeMap<String, String> logParams = new TreeMap<>(this.mParams);
        for (String hideKey : new String[]{"accessToken", "password", "sign"}) {
            if (logParams.containsKey(hideKey)) {
                logParams.put(hideKey, "***");
            }
        }
        String getRequest = getRequest(mUrl, logParams);
        Logc.i("uuokhttp:" + getRequest);

        return this.mParams;
    }


    /**
     * Joins fields as url?k1=v1&k2=v2 with no trailing ampersand; keys and values are appended
     * exactly as stored, without encoding.
     */
    private  String getRequest(String url, Map<String, String> mapParams) {

        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(url).append("?");
        Iterator<String> iterator = mapParams.keySet().iterator();
        String tmp = null;
        while (iterator.hasNext()) {
            tmp = iterator.next();
            urlBuilder.append(tmp).append("=").append(mapParams.get(tmp));
            if (iterator.hasNext()) {
                urlBuilder.append("&");
            }
        }
        return urlBuilder.toString();
    }

    /**
     * Order matters: appId, token and timestamp are put before sign() runs, so the signature
     * covers them, and any old sign entry is removed first so it is not signed into itself.
     */
    private HetParamsMerge mergeParams() {

        if (mParams == null) {
            mParams = new TreeMap<>();
        }

        if (mParams.containsKey("appId")) {
            mParams.remove("appId");
        }

        // appId always replaces any value the caller added.
        mParams.put("appId", AppConstant.APPID);

        if (accessToken) {

            if (mParams.containsKey("accessToken")) {
                mParams.remove("accessToken");
            }

            // An empty token is used when TokenManager returns no auth model.
            String tempToken = TokenManager.getInstance().getAuthModel() == null ? ""
                    : TokenManager.getInstance().getAuthModel().getAccessToken();

            mParams.put("accessToken", tempToken);
        }

        if (noTimeStamp) {
            if (mParams.containsKey("timestamp")) {
                mParams.remove("timestamp");
            }
            mParams.put("timestamp", String.valueOf(TokenManager.getInstance().getTimestamp()));
        }

        if (noSign) {
            if (mParams.containsKey("sign")) {
                mParams.remove("sign");
            }

            String signParams = sign();

            mParams.put("sign", signParams);
        }

        return this;
    }


    //====================Parts
    public List<MultipartBody.Part> buildParts() {

        // Every call runs mergeParts, which appends its fields to the list again.
        mergeParts();
        return this.mParts;
    }

    /**
     * Adds a plain text form field; unlike add, it does not enter the signature.
     */
    public HetParamsMerge addPart(String name, String value) {

        if (mParts == null) {
            mParts = new ArrayList<>();
        }
        mParts.add(MultipartBody.Part.createFormData(name, value));

        return this;
    }

    /**
     * Appends appId and, according to the flags, the token, timestamp and sign as plain form
     * parts; sign() is computed from mParams and the URL only, not from this list.
     */
    private HetParamsMerge mergeParts() {

        if (mParts == null) {
            mParts = new ArrayList<>();
        }

        if (mParts.contains("appId")) {
            mParts.remove("appId");
        }

        mParts.add(MultipartBody.Part.createFormData("appId", AppConstant.APPID));

        if (accessToken) {

            if (mParts.contains("accessToken")) {
                mParts.remove("accessToken");
            }

            String tempToken = TokenManager.getInstance().getAuthModel() == null ? ""
                    : TokenManager.getInstance().getAuthModel().getAccessToken();

            mParts.add(MultipartBody.Part.createFormData("accessToken", tempToken));
        }

        if (noTimeStamp) {
            if (mParts.contains("timestamp")) {
                mParts.remove("timestamp");
            }

            mParts.add(MultipartBody.Part.createFormData("timestamp", String.valueOf(TokenManager.getInstance().getTimestamp())));
        }

        if (noSign) {
            if (mParts.contains("sign")) {
                mParts.remove("sign");
            }

            String signParams = sign();

            mParts.add(MultipartBody.Part.createFormData("sign", signParams));
        }
        return this;
    }


}
