package com.calsalio.hetsettingsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calsalio.cloud.Cloud;
import com.calsalio.hetsettingsdk.ui.activity.HetSettingBaseWebViewActivity;
import com.calsalio.test.CloudTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(CloudTestRunner.class)
public class SettingsTest {

    /** S2: the page is shown marked as in the app, so are the links it follows; back walks its history, then closes. */
    @Test
    public void showsAWebPageInTheApp() {
        Activity from = Robolectric.setupActivity(Activity.class);
        HetSettingBaseWebViewActivity.startWebViewActivity(from, R.string.suggestion_feedback, Cloud.host() + "/files/notes.txt");
        HetSettingBaseWebViewActivity screen = Robolectric.buildActivity(HetSettingBaseWebViewActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        TextView title = (TextView) screen.findViewById(com.calsalio.ui.sdk.R.id.common_top_bar_title);
        assertEquals(screen.getString(R.string.suggestion_feedback), title.getText().toString());
        WebView web = (WebView) ((FrameLayout) screen.findViewById(R.id.webview)).getChildAt(0);
        assertEquals(Cloud.host() + "/files/notes.txt?isapp=true", shadowOf(web).getLastLoadedUrl());

        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, Cloud.host() + "/files/faq?topic=2");
        assertEquals(Cloud.host() + "/files/faq?topic=2&isapp=true", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "Questions");
        assertEquals("Questions", title.getText().toString());

        shadowOf(web).pushEntryToHistory(Cloud.host() + "/files/notes.txt?isapp=true");
        shadowOf(web).pushEntryToHistory(Cloud.host() + "/files/faq?topic=2&isapp=true");
        screen.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }
}
