/*
 * Reads platform settings from the asset hetLoginSDKConfigs.xml on one background thread and
 * stores them. The WeChat, QQ and Weibo models go to HetShareDBHelper, and the email and
 * third-party switches go to HetShareSDKSPUtil. startParse queues partXML, which resets the three
 * models to saved defaults at document start, lets each recognised start tag overwrite fields, and
 * saves all three again at the end. If the asset cannot be opened, the defaults are saved and both
 * switches are set true. Exceptions are printed and swallowed, so callers get no failure signal.
 */
package com.calsalio.share.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.calsalio.share.db.HetShareDBHelper;
import com.calsalio.share.model.config.QQShareModel;
import com.calsalio.share.model.config.SinaShareModel;
import com.calsalio.share.model.config.WXShareModel;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class HetShareSDKConfigUtils {

    /**
     * Kept from the first getInstance call for as long as the singleton lives; used for assets,
     * preferences and database saves.
     */
    private Context mContext;
    private static HetShareSDKConfigUtils mReadConfigUtils;
    /**
     * A single-thread executor, so repeated startParse calls run one after another and never use
     * the shared parser at the same time.
     */
    private ExecutorService xmlParseService;
    private XmlPullParserFactory mXmlPullParserFactory;
    /**
     * One parser reused for every parse; if creating it failed it stays null and partXML throws.
     */
    private XmlPullParser mXmlPullParser;

    /**
     * Working copies of the three models, replaced by initConfigModel each time a document starts.
     */
    private WXShareModel mWXConfigModel;
    private QQShareModel mQQConfigModel;
    private SinaShareModel mSinaConfigModel;

    /**
     * Platform tag names that parseTag recognises; other tags besides Email and ThirdPlatform are
     * ignored.
     */
    private static final String WX = "WeChat";
    private static final String WX_MOMENTS = "WechatMoments";
    private static final String SINA = "SinaWeibo";
    private static final String QQ = "QQ";
    private static final String QQ_ZONE = "QZone";
    /**
     * Attribute names read from each platform tag, together with shareId and doShare.
     */
    private static final String LOGINID = "loginId";
    private static final String DOLOGIN = "doLogin";


    /**
     * Being public, this constructor lets a caller skip the singleton and get its own parser and
     * thread.
     */
    public HetShareSDKConfigUtils(Context mContext) {
        this.mContext = mContext;
        if (xmlParseService == null) {
            xmlParseService = Executors.newSingleThreadExecutor();
        }
        initXmlPullParser();
    }

    /**
     * 初始化pull解析器
     */
    private void initXmlPullParser() {
        try {
            mXmlPullParserFactory = XmlPullParserFactory.newInstance();
            mXmlPullParserFactory.setNamespaceAware(true);
            mXmlPullParser = mXmlPullParserFactory.newPullParser();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
    }


    /**
     * The Context from the first call is kept, and contexts passed in later calls are ignored.
     */
    public static HetShareSDKConfigUtils getInstance(Context context) {
        if (mReadConfigUtils == null) {
            synchronized (HetShareSDKConfigUtils.class) {
                if (mReadConfigUtils == null) {
                    mReadConfigUtils = new HetShareSDKConfigUtils(context);
                }
            }
        }
        return mReadConfigUtils;
    }

    /**
     * Returns at once; parsing and saving happen later on the executor thread, so config read
     * right after this call may still be the old values.
     */
    public void startParse() {
        if (xmlParseService != null) {
            xmlParseService.execute(new Runnable() {
                @Override
                public void run() {

                    // If parsing fails midway, the defaults saved at document start remain stored,
                    // because this block catches every exception.
                    try {
                        partXML();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (XmlPullParserException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    }


    private void partXML() throws IOException, XmlPullParserException {
        AssetManager assetManager = mContext.getResources().getAssets();
        // AssetManager.open throws IOException when the file is absent; that case is treated as a
        // missing file and defaults are written.
        InputStream is;
        try {
            is = assetManager.open("hetLoginSDKConfigs.xml");
        } catch (IOException e) {
            is = null;
        }
        if (is == null) {//先进行判断，是否存在配置文件。如果不存在，则使用默认配置
            setDefaultConfigs();
            return;
        }
        if (mXmlPullParser != null) {
            // The input is decoded as UTF-8.
            mXmlPullParser.setInput(is, "UTF-8");
            //获取解析过程中，各种事件
            int eventType = mXmlPullParser.getEventType();
            String tagName;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    // Right after setInput, getEventType reports START_DOCUMENT, so defaults are
                    // in place before the first tag; parseTag relies on the three models not being
                    // null.
                    case XmlPullParser.START_DOCUMENT:
                        //初始化配置
                        initConfigModel();
                        break;
                    case XmlPullParser.START_TAG:
                        tagName = mXmlPullParser.getName();
                        parseTag(tagName);
                        break;
                    case XmlPullParser.END_TAG:
                    default:
                        break;
                }
                // Text, end tags and other events move on without any effect.
                eventType = mXmlPullParser.next();
            }

            // This second save overwrites the defaults stored at document start with the parsed
            // values.
            saveConfigModel();
        } else {
            throw new NullPointerException("the XmlPullParser cannot be null,make sure that you have invoked the getInstance().");
        }

    }

    private void saveConfigModel() {
        //保存配置信息
        HetShareDBHelper.save(mContext, mQQConfigModel);
        HetShareDBHelper.save(mContext, mWXConfigModel);
        HetShareDBHelper.save(mContext, mSinaConfigModel);
    }

    /**
     * 没有找到配置文件，使用默认配置
     */
    private void setDefaultConfigs() {

        // initConfigModel already saves the default models; this method only adds the two
        // preference switches.
        initConfigModel();
        HetShareSDKSPUtil.putBoolean(mContext, "useThirdAccount", true);//启动第三方登录
        HetShareSDKSPUtil.putBoolean(mContext, "userEmail", true);//启动邮箱注册
    }

    /**
     * 配置model初始化
     */
    private void initConfigModel() {

        // Defaults: WeChat share "1", Moments "0", WeChat login "0", QQ Zone "2", QQ "3", QQ login
        // "2", Weibo share "4", Weibo login "1". QQ login is off and every other switch is on.
        mWXConfigModel = new WXShareModel();
        mQQConfigModel = new QQShareModel();
        mSinaConfigModel = new SinaShareModel();

        mWXConfigModel.setDoShare(true);
        mWXConfigModel.setDoMomentsShare(true);
        mWXConfigModel.setDoLogin(true);
        mWXConfigModel.setMomentsOrderId("0");
        mWXConfigModel.setWxOrderId("1");
        mWXConfigModel.setWxLoginId("0");

        mQQConfigModel.setDoShare(true);
        mQQConfigModel.setDoQQZoneShare(true);
        mQQConfigModel.setDoQQLogin(false);
        mQQConfigModel.setQqZoneOrderId("2");
        mQQConfigModel.setQqOrderId("3");
        mQQConfigModel.setQqLoginId("2");

        mSinaConfigModel.setDoShare(true);
        mSinaConfigModel.setDoLogin(true);
        mSinaConfigModel.setShareId("4");
        mSinaConfigModel.setSinaLoginId("1");

        //保存配置信息
        HetShareDBHelper.save(mContext, mQQConfigModel);
        HetShareDBHelper.save(mContext, mWXConfigModel);
        HetShareDBHelper.save(mContext, mSinaConfigModel);

    }

    /**
     * 解析标签
     *
     * @param tagName
     */
    private void parseTag(String tagName) {
        // Empty or null tag names are skipped.
        if (!TextUtils.isEmpty(tagName)) {

            if (tagName.equals("Email")) {
                String email = mXmlPullParser.getAttributeValue(null, "isSupportEmail");//是否启动了邮箱注册
                // Boolean.parseBoolean returns true only for "true" in any case, so a missing
                // attribute or a value like "yes" stores false.
                HetShareSDKSPUtil.putBoolean(mContext, "userEmail", Boolean.parseBoolean(email));
            } else if (tagName.equals("ThirdPlatform")) {
                String platResult = mXmlPullParser.getAttributeValue(null, "isSupportThirdPlatform"); //是否启动了第三方登录
                HetShareSDKSPUtil.putBoolean(mContext, "useThirdAccount", Boolean.parseBoolean(platResult));
            } else {
                String shareId = null;
                String doShare = null;
                String doLogin = null;
                String loginId = null;
                // Attributes are read only for the five platform tags; for any other tag all four
                // stay null and none of the branches below match.
                if (tagName.equals(WX) || tagName.equals(WX_MOMENTS) || tagName.equals(SINA) || tagName.equals(QQ) || tagName.equals(QQ_ZONE)) {
                    shareId = mXmlPullParser.getAttributeValue(null, "shareId");//排列顺序
                    doShare = mXmlPullParser.getAttributeValue(null, "doShare");//是否做分享
                    doLogin = mXmlPullParser.getAttributeValue(null, DOLOGIN);//是否做登录
                    loginId = mXmlPullParser.getAttributeValue(null, LOGINID);//登录排列顺序
                }

                // Positions fall back to defaults but switches do not. For example, a WeChat tag
                // with only shareId="2" gives wxOrderId "2", doShare false, doLogin false and
                // wxLoginId "0".
                if (tagName.equals(WX)) {
                    mWXConfigModel.setWxOrderId(TextUtils.isEmpty(shareId) ? "1" : shareId);
                    mWXConfigModel.setDoShare(Boolean.parseBoolean(doShare));
                    mWXConfigModel.setDoLogin(Boolean.parseBoolean(doLogin));
                    mWXConfigModel.setWxLoginId(TextUtils.isEmpty(loginId) ? "0" : loginId);
                } else if (tagName.equals(WX_MOMENTS)) {
                    // The WechatMoments tag sets only the two Moments fields; WeChat login comes
                    // from the WeChat tag alone.
                    mWXConfigModel.setDoMomentsShare(Boolean.parseBoolean(doShare));
                    mWXConfigModel.setMomentsOrderId(TextUtils.isEmpty(shareId) ? "0" : shareId);
                } else if (tagName.equals(SINA)) {
                    mSinaConfigModel.setShareId(TextUtils.isEmpty(shareId) ? "4" : shareId);
                    mSinaConfigModel.setDoShare(Boolean.parseBoolean(doShare));
                    mSinaConfigModel.setDoLogin(Boolean.parseBoolean(doLogin));
                    mSinaConfigModel.setSinaLoginId(TextUtils.isEmpty(loginId) ? "1" : loginId);
                } else if (tagName.equals(QQ)) {
                    mQQConfigModel.setQqOrderId(TextUtils.isEmpty(shareId) ? "3" : shareId);
                    mQQConfigModel.setDoShare(Boolean.parseBoolean(doShare));
                    mQQConfigModel.setDoQQLogin(Boolean.parseBoolean(doLogin));
                    mQQConfigModel.setQqLoginId(TextUtils.isEmpty(loginId) ? "2" : loginId);
                } else if (tagName.equals(QQ_ZONE)) {
                    // The QZone tag sets only the QQ Zone fields; QQ login comes from the QQ tag.
                    mQQConfigModel.setQqZoneOrderId(TextUtils.isEmpty(shareId) ? "2" : shareId);
                    mQQConfigModel.setDoQQZoneShare(Boolean.parseBoolean(doShare));
                }
            }
        }

    }

    /**
     * 释放资源
     */
    private void release() {
        // shutdown lets a queued parse finish, but any startParse call after it is rejected by the
        // executor.
        if (xmlParseService != null && !xmlParseService.isShutdown())
            xmlParseService.shutdown();
    }


}
