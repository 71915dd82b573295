/*
 * Tests the news detail page: collecting, liking and sharing, and the refusal of taps less than a
 * second apart. news() fetches a page of the feed through the app's API and waits for the wanted
 * item. open() starts the detail screen with that item in its "FindNewsBean" extra. Results are
 * checked in the simulated cloud's collected and liked sets, "account/newsId" entries, and in its
 * recorded share request.
 */
package com.calsalio.skindetection.ui.activity;

import static com.calsalio.skindetection.Screens.signIn;
import static com.calsalio.skindetection.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;

import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.cloud.Cloud;
import com.calsalio.cloud.FindEndpoints;
import com.calsalio.hetloginuisdk.ui.activity.HetLoginActivity;
import com.calsalio.share.ShareTestSupport;
import com.calsalio.skindetection.R;
import com.calsalio.skindetection.api.FindApi;
import com.calsalio.skindetection.model.FindNewsBean;
import com.calsalio.test.CloudTestRunner;
import com.calsalio.test.MainLooper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(CloudTestRunner.class)
public class NewsTest {

    /** A news item as the feed lists it. */
    static FindNewsBean news(int newsId) {
        List<FindNewsBean> feed = new ArrayList<>();
        FindApi.getInstance().getNewsList(-1, 1, 20).subscribe(s -> feed.addAll(s.getData().getList()), e -> { });
        return MainLooper.await(() -> feed.stream().filter(bean -> bean.getNewsId() == newsId).findFirst().orElse(null));
    }

    static NewsDetailActivity open(FindNewsBean news) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class).putExtra("FindNewsBean", news);
        return Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
    }

    /** The page of a news item; collect, like and share reach the cloud; logged out, a tap leads to login. */
    @Test
    public void collectsLikesAndSharesNews() throws Exception {
        NewsDetailActivity loggedOut = open(news(5));
        // With no one signed in, the collect button leads to the login screen rather than the
        // cloud.
        assertFalse(TokenManager.getInstance().isLogin());
        loggedOut.findViewById(R.id.rl_right).performClick();
        assertEquals(HetLoginActivity.class.getName(), shadowOf(loggedOut).getNextStartedActivity().getComponent().getClassName());

        String me = "13800000141";
        signIn(me);
        NewsDetailActivity page = open(news(5));
        // The like count is read from the simulated cloud, so the label can be checked against it,
        // such as support(N) and then support(N+1).
        int likes = FindEndpoints.news.get(5).get("supportCount").getAsInt();
        MainLooper.await(() -> text(page, R.id.support_tv).equals(page.getString(R.string.support) + "(" + likes + ")"));
        page.findViewById(R.id.rl_right).performClick();
        MainLooper.await(() -> FindEndpoints.collected.contains(me + "/5"));
        MainLooper.await(() -> page.getString(R.string.collect_suc).equals(ShadowToast.getTextOfLatestToast()));
        // Just over a second, so the like tap that follows is not refused as too fast; the second
        // test shows that refusal.
        Thread.sleep(1001);
        page.findViewById(R.id.support_ll).performClick();
        MainLooper.await(() -> text(page, R.id.support_tv).equals(page.getString(R.string.support) + "(" + (likes + 1) + ")"));
        assertTrue(FindEndpoints.liked.contains(me + "/5"));

        ShareTestSupport.configure(page);
        page.findViewById(R.id.share_ll).performClick();
        // The first page of the share dialog's pager is the platforms' grid.
        GridView platforms = (GridView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(com.calsalio.share.R.id.share_viewpager)).getChildAt(0);
        // Clicks the platform at position 3; the share must then be reported with newsId 5, and
        // the dialog must close.
        platforms.getAdapter().getView(3, null, platforms).performClick();
        MainLooper.await(() -> Cloud.last("/v1/app/cms/news/share"));
        assertEquals("5", Cloud.last("/v1/app/cms/news/share").get("newsId"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Taps on collect and like less than a second apart: the second is refused. */
    @Test
    public void refusesATapWithinASecond() {
        signIn("13800000142");
        NewsDetailActivity page = open(news(6));
        page.findViewById(R.id.rl_right).performClick();
        // The like comes right after the collect, within a second, so it is refused with the "too
        // fast" toast.
        page.findViewById(R.id.support_ll).performClick();
        assertEquals(page.getString(R.string.operating_too_fast), ShadowToast.getTextOfLatestToast());
        MainLooper.await(() -> FindEndpoints.collected.contains("13800000142/6"));
        // The collect still reaches the cloud, but the refused like does not.
        assertFalse(FindEndpoints.liked.contains("13800000142/6"));
    }
}
