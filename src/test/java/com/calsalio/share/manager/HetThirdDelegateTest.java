/*
 * Tests HetThirdDelegate from two sides. One side is what the platform list parse stores (order
 * ids, switches and login preferences) and the platform keys from string resources. The other is
 * that shares started from the sheet reach WeChat, QQ and Weibo and their answers return to the
 * listener. The share test runs the sheet with the parsed order (Moments, WeChat, QZone, QQ,
 * Weibo), so cells 1, 3 and 4 are WeChat, QQ and Weibo. A share on a WeChat that is not set up
 * reports a failure without any sheet.
 */
package com.calsalio.share.manager;

import android.app.Activity;
import android.os.Looper;
import android.content.Intent;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.GridView;

import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.share.R;
import com.calsalio.share.ShareTestSupport;
import com.calsalio.share.db.HetShareDBHelper;
import com.calsalio.share.dialog.CommonShareDialog;
import com.calsalio.share.model.CommonShareWebpage;
import com.calsalio.share.model.ThirdPlatformKey;
import com.calsalio.share.model.config.QQShareModel;
import com.calsalio.share.model.config.SinaShareModel;
import com.calsalio.share.model.config.WXShareModel;
import com.calsalio.skindetection.wxapi.WXEntryActivity;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.calsalio.test.CloudTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(CloudTestRunner.class)
public class HetThirdDelegateTest {

    @Test
    public void startParsesThePlatformListIntoTheShareDatabaseAndPreferences() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Configure waits until the parse has saved, so the three selects read finished rows.
        ShareTestSupport.configure(activity);

        WXShareModel wx = HetShareDBHelper.select(activity, WXShareModel.class);
        QQShareModel qq = HetShareDBHelper.select(activity, QQShareModel.class);
        SinaShareModel sina = HetShareDBHelper.select(activity, SinaShareModel.class);
        // Order ids as saved: WeChat 1, Moments 0, QQ 3, QZone 2, Weibo 4. That order is the sheet
        // order the dialog tests rely on.
        assertEquals("[1, 0, 3, 2, 4]", "[" + wx.getWxOrderId() + ", " + wx.getMomentsOrderId() + ", "
                + qq.getQqOrderId() + ", " + qq.getQqZoneOrderId() + ", " + sina.getShareId() + "]");
        // QQ login is the only switch expected off among those checked.
        assertTrue(wx.isDoShare() && wx.isDoMomentsShare() && wx.isDoLogin() && qq.isDoShare() && !qq.isDoQQLogin());
        assertTrue(SharePreferencesUtil.getBoolean(activity, "useThirdAccount"));
        assertTrue(SharePreferencesUtil.getBoolean(activity, "userEmail"));
    }

    @Test
    public void startGivesThePlatformKeysFromTheSettingsAndTheSdkObjects() {
        Context app = RuntimeEnvironment.getApplication();
        ThirdPlatformKey keys = ThirdPlatformKey.getInstance();
        // The keys are compared as one concatenated string so a single assertion covers all six
        // resources.
        assertEquals(app.getString(R.string.share_wx_app_id) + app.getString(R.string.share_wx_app_secret)
                        + app.getString(R.string.share_qq_app_id) + app.getString(R.string.share_sina_app_key)
                        + app.getString(R.string.share_sina_app_secret) + app.getString(R.string.share_sina_redirect_url),
                keys.getWeixinAppId() + keys.getWeixinAppSecret() + keys.getQQAppId() + keys.getSinaAppKey()
                        + keys.getSinaAppSecret() + keys.getSinaDirectUrl());
        // Passing the platform name as the message shows which platform has no share object.
        for (CommonSharePlatform platform : CommonSharePlatform.values()) {
            assertTrue(platform.name(), HetThirdDelegate.getInstance().getShareObject(platform) != null);
        }
    }

    /** The share sheet's listener does what the app's ShareManager does: a web page share on the tapped platform. */
    @Test
    public void sharesReachWeChatQQAndWeiboAndTheirAnswersReachTheListener() throws Exception {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareTestSupport.configure(activity);
        final String image = ShareTestSupport.imageFile(activity);
        HetThirdDelegate.getInstance().setShareOperate(new CommonShareOperate(activity));
        ShareTestSupport.Recorder listener = new ShareTestSupport.Recorder() {
            @Override
            public void onStartShare(CommonSharePlatform p) {
                // This override does not call super, so starts are not recorded and only answers
                // reach events.
                CommonShareWebpage webpage = new CommonShareWebpage(p);
                webpage.setUiListener(this);
                webpage.setTitle("Skin Detection");
                webpage.setWebpageUrl("http://127.0.0.1/app.html");
                webpage.setImgUrl(image);
                HetThirdDelegate.getInstance().shareWebpage(webpage);
            }
        };
        CommonShareDialog dialog = new CommonShareDialog(activity, listener);
        dialog.setShareManager(HetThirdDelegate.getInstance());
        dialog.show();
        GridView page = (GridView) ((ViewGroup) dialog.findViewById(R.id.share_viewpager)).getChildAt(0);

        // WeChat's answer arrives only when WXEntryActivity is created from the intent the share
        // started.
        page.getAdapter().getView(1, null, page).performClick();
        Intent wechatAnswer = shadowOf(activity.getApplication()).getNextStartedActivity();
        Robolectric.buildActivity(WXEntryActivity.class, wechatAnswer).create();
        page.getAdapter().getView(3, null, page).performClick();
        page.getAdapter().getView(4, null, page).performClick();
        // The QQ and Weibo answers come through the main looper, so it is idled before the next
        // step.
        shadowOf(Looper.getMainLooper()).idle();
        // With this static flag false, the repeated QQ share ends as cancelled. It is restored in
        // finally because it stays set for later tests.
        Tencent.userAgrees = false;
        try {
            page.getAdapter().getView(3, null, page).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            Tencent.userAgrees = true;
        }

        assertEquals("[success WeixinFriend: Shared, success QQ_Friend: Shared, success SinaWeibo: Shared, "
                + "cancel QQ_Friend: Sharing cancelled]", listener.events.toString());
    }

    @Test
    public void weChatThatIsNotSetUpReportsAFailure() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareTestSupport.Recorder listener = new ShareTestSupport.Recorder();
        CommonShareWebpage webpage = new CommonShareWebpage(CommonSharePlatform.WeixinFriendCircle);
        webpage.setUiListener(listener);

        // A share with no WeChat set up for this bare activity reports a failure on the webpage's
        // listener; the second argument is passed as null.
        new CommonShareOperate(activity).shareWebPage(webpage, null);

        assertEquals("[failure WeixinFriendCircle: WeChat is not installed, so this can't be shared]", listener.events.toString());
    }
}
