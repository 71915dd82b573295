/*
 * Checks two settings screens against the test cloud. The web screen is started through its static
 * starter and must show the given title. It must append isapp=true to the first URL and to each
 * link it intercepts, take later titles from the page, and on back step through history before it
 * finishes. The feedback screen must refuse empty text, and a contact that is neither a phone
 * number nor an e-mail, each with its own toast and without sending anything. Once both fields are
 * valid, it must send the text and the account.
 */
package com.calsalio.hetsettingsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calsalio.cloud.Cloud;
import com.calsalio.cloud.SettingEndpoints;
import com.calsalio.hetsettingsdk.ui.activity.HetSettingBaseWebViewActivity;
import com.calsalio.hetsettingsdk.ui.activity.feedback.HetFeedBackActivity;
import com.calsalio.test.CloudTestRunner;
import com.calsalio.test.MainLooper;
import com.calsalio.test.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

@RunWith(CloudTestRunner.class)
public class SettingsTest {

    /** The page is shown marked as in the app, so are the links it follows; back walks its history, then closes. */
    @Test
    public void showsAWebPageInTheApp() {
        Activity from = Robolectric.setupActivity(Activity.class);
        // The starter only records an intent on the launching activity's shadow, so the screen is
        // built from that captured intent.
        HetSettingBaseWebViewActivity.startWebViewActivity(from, R.string.suggestion_feedback, Cloud.host() + "/files/notes.txt");
        HetSettingBaseWebViewActivity screen = Robolectric.buildActivity(HetSettingBaseWebViewActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        TextView title = (TextView) screen.findViewById(com.calsalio.ui.sdk.R.id.common_top_bar_title);
        assertEquals(screen.getString(R.string.suggestion_feedback), title.getText().toString());
        WebView web = (WebView) ((FrameLayout) screen.findViewById(R.id.webview)).getChildAt(0);
        // The first URL has no query, so the marker follows a question mark; the intercepted link
        // already carries topic=2, so there it follows an ampersand.
        assertEquals(Cloud.host() + "/files/notes.txt?isapp=true", shadowOf(web).getLastLoadedUrl());

        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, Cloud.host() + "/files/faq?topic=2");
        assertEquals(Cloud.host() + "/files/faq?topic=2&isapp=true", shadowOf(web).getLastLoadedUrl());
        // Titles the page reports replace the title given at start.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "Questions");
        assertEquals("Questions", title.getText().toString());

        // Two history entries give the web view somewhere to go back to: the first back press is
        // spent on one goBack and the screen stays open, and the second finishes it.
        shadowOf(web).pushEntryToHistory(Cloud.host() + "/files/notes.txt?isapp=true");
        shadowOf(web).pushEntryToHistory(Cloud.host() + "/files/faq?topic=2&isapp=true");
        screen.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    /** Feedback without text, or with a contact that is neither a phone number nor an e-mail, is refused; else it is sent. */
    @Test
    public void sendsFeedback() {
        SignedIn.as("13600000301");
        HetFeedBackActivity screen = Robolectric.setupActivity(HetFeedBackActivity.class);
        EditText text = (EditText) screen.findViewById(R.id.edt_suggestion);
        EditText contact = (EditText) screen.findViewById(R.id.edt_contact);
        // The contact is valid here, so this first refusal is for the empty text alone.
        contact.setText("13600000301");
        screen.findViewById(R.id.btn_submit).performClick();
        assertEquals(screen.getString(R.string.suggestion_question_input), ShadowToast.getTextOfLatestToast());
        text.setText("The fan is loud");
        // Now the text is present and only the contact is wrong.
        contact.setText("someone");
        screen.findViewById(R.id.btn_submit).performClick();
        assertEquals(screen.getString(R.string.common_account_format_wrong), ShadowToast.getTextOfLatestToast());
        // Neither refused submit reached the cloud's feedback list.
        assertTrue(SettingEndpoints.feedback.isEmpty());

        contact.setText("13600000301");
        screen.findViewById(R.id.btn_submit).performClick();
        // Sending goes through the cloud, so the screen's finishing is awaited before the toast
        // and the stored entry are checked.
        MainLooper.await(screen::isFinishing);
        assertEquals(screen.getString(R.string.suggestion_success), ShadowToast.getTextOfLatestToast());
        assertEquals("The fan is loud", SettingEndpoints.feedback.get(0).get("content"));
        assertEquals("13600000301", SettingEndpoints.feedback.get(0).get("account"));
    }
}
