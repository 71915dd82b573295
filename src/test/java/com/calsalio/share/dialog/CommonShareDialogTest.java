/*
 * Tests CommonShareDialog's platform sheet and the static WeChat and Weibo answer handlers.
 * Platforms come from the share database, either filled by configure from the app's platform list
 * or saved directly in the test. titles() reads the text of every cell on the first grid page.
 * Taps go through the grid adapter's views. Answers are passed into the static handlers and show
 * up on the Recorder.
 */
package com.calsalio.share.dialog;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.calsalio.share.R;
import com.calsalio.share.ShareTestSupport;
import com.calsalio.share.db.HetShareDBHelper;
import com.calsalio.share.manager.HetThirdDelegate;
import com.calsalio.share.model.config.QQShareModel;
import com.calsalio.share.model.config.SinaShareModel;
import com.calsalio.share.model.config.WXShareModel;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.calsalio.test.CloudTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(CloudTestRunner.class)
public class CommonShareDialogTest {

    @Test
    public void sheetListsTheConfiguredPlatformsAndStartsTheTappedOne() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Runs the platform list parse for this activity, since the sheet builds its cells from
        // what the parse saves.
        ShareTestSupport.configure(activity);
        ShareTestSupport.Recorder listener = new ShareTestSupport.Recorder();
        CommonShareDialog dialog = new CommonShareDialog(activity, listener);
        dialog.setShareManager(HetThirdDelegate.getInstance());
        dialog.show();

        // The parsed order ids put Moments at 0, WeChat at 1, QZone at 2, QQ at 3 and Weibo at 4,
        // giving this order.
        assertEquals("[Moments, WeChat, QZone, QQ, Weibo]", titles(dialog.findViewById(R.id.share_viewpager)));
        GridView page = (GridView) ((ViewGroup) dialog.findViewById(R.id.share_viewpager)).getChildAt(0);

        // Cell 1 is WeChat and cell 4 is Weibo, reported as WeixinFriend and SinaWeibo.
        page.getAdapter().getView(1, null, page).performClick();
        page.getAdapter().getView(4, null, page).performClick();
        // Idling runs anything the taps posted to the main looper before the events are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[start WeixinFriend, start SinaWeibo]", listener.events.toString());

        dialog.findViewById(R.id.cancel_share).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void weChatAndWeiboAnswersAreReportedForTheTappedPlatform() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareTestSupport.configure(activity);
        ShareTestSupport.Recorder listener = new ShareTestSupport.Recorder();
        CommonShareDialog dialog = new CommonShareDialog(activity, listener);
        dialog.show();
        GridView page = (GridView) ((ViewGroup) dialog.findViewById(R.id.share_viewpager)).getChildAt(0);
        // Tapping cell 3, QQ, makes it the platform that later answers are reported for. The start
        // event is then cleared so only answers remain.
        page.getAdapter().getView(3, null, page).performClick();
        listener.events.clear();

        // WeChat codes map to success, cancel, "refused" for auth denied and "failed" for -1.
        for (int code : new int[]{BaseResp.ErrCode.ERR_OK, BaseResp.ErrCode.ERR_USER_CANCEL,
                BaseResp.ErrCode.ERR_AUTH_DENIED, -1}) {
            SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
            resp.errCode = code;
            CommonShareDialog.wxOnResp(resp);
        }
        // Weibo codes 0, 1 and 2 map to success, cancel and failure.
        for (int code = 0; code < 3; code++) {
            BaseResponse response = new BaseResponse();
            response.errCode = code;
            CommonShareDialog.sinaOnResp(response);
        }

        // Every answer, including those from the WeChat and Weibo handlers, is reported under
        // QQ_Friend because that was the platform tapped.
        assertEquals("[success QQ_Friend: Shared, cancel QQ_Friend: Sharing cancelled, "
                + "failure QQ_Friend: Sharing was refused, failure QQ_Friend: Sharing failed, "
                + "success QQ_Friend: Shared, cancel QQ_Friend: Sharing cancelled, "
                + "failure QQ_Friend: Sharing failed]", listener.events.toString());
    }

    /** The two choosers place the platforms by their order ids and leave out those switched off. */
    @Test
    public void platformsFollowTheirOrderIdsAndSwitches() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareTestSupport.forgetEarlierApps();
        // WeChat friend sharing is left off, so only Moments (order 2) of the WeChat pair should
        // appear.
        WXShareModel wx = new WXShareModel();
        wx.setWxOrderId("4");
        wx.setMomentsOrderId("2");
        wx.setDoMomentsShare(true);
        HetShareDBHelper.save(activity, wx);
        QQShareModel qq = new QQShareModel();
        // With QQ at 0, QZone at 1, Moments at 2 and Weibo at 3, both choosers should list QQ,
        // QZone, Moments, Weibo.
        qq.setQqOrderId("0");
        qq.setQqZoneOrderId("1");
        qq.setDoShare(true);
        qq.setDoQQZoneShare(true);
        HetShareDBHelper.save(activity, qq);
        SinaShareModel sina = new SinaShareModel();
        sina.setShareId("3");
        sina.setDoShare(true);
        HetShareDBHelper.save(activity, sina);

        CommonShareDialog dialog = new CommonShareDialog(activity, new ShareTestSupport.Recorder());
        dialog.show();
        // HetShareActivity reads the same saved settings, so it is checked against the same list.
        HetShareActivity chooser = Robolectric.buildActivity(HetShareActivity.class).setup().get();

        assertEquals("[QQ, QZone, Moments, Weibo]", titles(dialog.findViewById(R.id.share_viewpager)));
        assertEquals("[QQ, QZone, Moments, Weibo]", titles(chooser.findViewById(R.id.share_viewpager)));
    }

    /**
     * Calls getView for each cell without a recycled view and collects the TextView labels as a
     * list string.
     */
    private static String titles(View viewFlow) {
        GridView page = (GridView) ((ViewGroup) viewFlow).getChildAt(0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < page.getAdapter().getCount(); i++) {
            titles.add(((TextView) page.getAdapter().getView(i, null, page)).getText().toString());
        }
        return titles.toString();
    }
}
