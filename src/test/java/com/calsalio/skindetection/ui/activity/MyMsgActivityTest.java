/*
 * Tests the message centre from its list of message kinds to one message's web page. An operation
 * message is sent to the signed-in account, and its id is kept. The test then follows the screens
 * the rows open and checks that the detail page loads and asks the cloud for that message.
 */
package com.calsalio.skindetection.ui.activity;

import static com.calsalio.skindetection.Screens.follow;
import static com.calsalio.skindetection.Screens.row;
import static com.calsalio.skindetection.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.calsalio.cloud.Cloud;
import com.calsalio.cloud.MessageEndpoints;
import com.calsalio.skindetection.R;
import com.calsalio.skindetection.Screens;
import com.calsalio.test.CloudTestRunner;
import com.calsalio.test.MainLooper;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(CloudTestRunner.class)
public class MyMsgActivityTest {

    /** The message centre lists the kinds of message; the operation messages open their page. */
    @Test
    public void opensAnOperationMessage() {
        String me = "13800003101";
        Screens.signIn(me);
        // The returned id is what the detail page must load and request.
        int id = MessageEndpoints.send(me, 5, "Spring sale", "Gifts for points", "", 0);
        MyMsgActivity centre = Screens.start(MyMsgActivity.class);
        RecyclerView kinds = centre.findViewById(R.id.rv_message_main);
        // The first kind listed is "News", and clicking it opens the operation messages.
        assertEquals("News", text(row(kinds, 1, 0), R.id.tv_title));
        row(kinds, 1, 0).performClick();

        OperateMsgActivity news = follow(centre, OperateMsgActivity.class);
        RecyclerView list = news.findViewById(R.id.swipeMenuRecyclerView);
        // The sent message's title appears in its row of the list.
        assertEquals("Spring sale", text(row(list, 3, 1), R.id.tv_title));
        row(list, 3, 1).performClick();

        OperateMsgDetailActivity detail = follow(news, OperateMsgDetailActivity.class);
        WebView page = detail.findViewById(R.id.webview);
        // The trailing "&" ends the id, so an id of 1 would not be matched by a URL that carries
        // messageId=12.
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("messageId=" + id + "&"));
        // Waits until the simulated cloud has recorded a request to the message endpoint, then
        // checks which id it asked for.
        MainLooper.await(() -> Cloud.last("/v1/app/cms/message/get"));
        assertEquals(String.valueOf(id), Cloud.last("/v1/app/cms/message/get").get("messageId"));
    }
}
