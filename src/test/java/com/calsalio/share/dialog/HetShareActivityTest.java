/*
 * Tests HetShareActivity launched through its show starter. A listener registered on
 * HetShareBridge reacts to the start of a share by sharing text on that platform. The test then
 * delivers WeChat's answer by building WXEntryActivity from the intent the share started. It
 * checks that the listener sees start then success and that the chooser finishes.
 */
package com.calsalio.share.dialog;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.GridView;

import com.calsalio.share.R;
import com.calsalio.share.ShareTestSupport;
import com.calsalio.share.manager.CommonShareOperate;
import com.calsalio.share.manager.CommonSharePlatform;
import com.calsalio.share.manager.HetThirdDelegate;
import com.calsalio.share.model.CommonShareTextOnly;
import com.calsalio.share.utils.HetShareBridge;
import com.calsalio.skindetection.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.calsalio.test.CloudTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(CloudTestRunner.class)
public class HetShareActivityTest {

    @Test
    public void chooserTellsTheBridgeListenersAndClosesOnTheAnswer() throws Exception {
        final Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ShareTestSupport.configure(caller);
        // The delegate needs an operate object bound to an activity before shareTextOnly can send
        // anything.
        HetThirdDelegate.getInstance().setShareOperate(new CommonShareOperate(caller));
        // Records the start, then shares text on the same platform with itself as the UI listener,
        // so the answer is recorded here too.
        ShareTestSupport.Recorder listener = new ShareTestSupport.Recorder() {
            @Override
            public void onStartShare(CommonSharePlatform p) {
                super.onStartShare(p);
                CommonShareTextOnly text = new CommonShareTextOnly(p);
                text.setContent("Try this app");
                text.setUiListener(this);
                HetThirdDelegate.getInstance().shareTextOnly(text);
            }
        };
        HetShareBridge bridge = HetShareBridge.init();
        // The listener is unregistered in finally so it does not stay on the bridge after the
        // test.
        bridge.registerShareListener(listener);
        try {
            HetShareActivity.show(caller);
            // The chooser is built from the intent that show started on the caller, as the system
            // would launch it.
            HetShareActivity chooser = Robolectric.buildActivity(HetShareActivity.class,
                    shadowOf(caller).getNextStartedActivity()).setup().get();
            GridView page = (GridView) ((ViewGroup) chooser.findViewById(R.id.share_viewpager)).getChildAt(0);
            // Cell 0 is Moments under the parsed order, reported as WeixinFriendCircle.
            page.getAdapter().getView(0, null, page).performClick();
            // Creating WXEntryActivity from the intent started on the application is what delivers
            // WeChat's answer.
            Robolectric.buildActivity(WXEntryActivity.class,
                    shadowOf(caller.getApplication()).getNextStartedActivity()).create();

            assertEquals("[start WeixinFriendCircle, success WeixinFriendCircle: Shared]", listener.events.toString());
            assertTrue(chooser.isFinishing());
        } finally {
            bridge.unRegisterShareListener(listener);
        }
    }
}
