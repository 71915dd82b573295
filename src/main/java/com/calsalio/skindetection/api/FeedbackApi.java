/*
 * Wraps the feedback endpoints: listing feedback, adding new feedback, listing and posting replies
 * on one item, and deletion. Each method builds a map with HetParamsMerge in the same order
 * (appId, then its own fields, then the path and the same flag settings). It sends the map through
 * FeedbackService and composes the Observable with RxSchedulers.io_main. The private constructor
 * and getInstance give one lazily created shared instance.
 */
package com.calsalio.skindetection.api;

import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.skindetection.model.FeedbackListBean;
import com.calsalio.skindetection.model.FeedbackReplyListBean;

import java.util.Map;

import retrofit2.Retrofit;
import rx.Observable;

public class FeedbackApi {

    private static FeedbackApi instance = null;
    private FeedbackService apiService;

    private FeedbackApi() {
        OkHttpTag okHttpTag = new OkHttpTag(getClass().getName());
        Retrofit retrofit = RetrofitManager.getRetrofit(okHttpTag);
        apiService = retrofit.create(FeedbackService.class);
    }

    public static FeedbackApi getInstance() {
        if (instance == null) {
            synchronized (FeedbackApi.class) {
                if (instance == null) {
                    instance = new FeedbackApi();
                }
            }
        }
        return instance;
    }

    /**
     * Pages through feedback, with pageIndex and pageRows passed as strings, so 1 and 15 give "1"
     * and "15".
     */
    public Observable<ApiResult<FeedbackListBean>> getFeedbackList(int pageIndex, int pageRows) {
        String url = "/v1/app/cms/feedback/getList";
        Map<String, String> params = new HetParamsMerge().add("appId", "YOUR_APP_ID")
                .add("pageIndex", String.valueOf(pageIndex))
                .add("pageRows", String.valueOf(pageRows))
                .setPath(url)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        return apiService.getFeedbackList(url, params).compose(RxSchedulers.<ApiResult<FeedbackListBean>>io_main());
    }

    /**
     * productId is an Integer that is unboxed for the -1 comparison, so it must not be null. -1
     * selects the empty string and sends productId empty; any other value goes through
     * String.valueOf, so 7 becomes "7". source is always "2", and feedbackType is sent as its
     * decimal value.
     */
    public Observable<ApiResult<String>> addFeedback(String contact, String content, Integer productId, int feedbackType) {
        String url = "/v1/app/cms/feedback/addFeedback";
        Map<String, String> params = new HetParamsMerge().add("appId", "YOUR_APP_ID")
                .add("contact", contact)
                .add("content", content)
                .add("productId", String.valueOf(productId == -1?"":productId))
                .add("feedbackType", String.valueOf(feedbackType))
                .add("source", String.valueOf(2))
                .setPath(url)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        return apiService.addFeedback(url, params).compose(RxSchedulers.<ApiResult<String>>io_main());
    }

    /**
     * id is sent as feedbackId to pick which item's replies are paged, with the usual string
     * paging values.
     */
    public Observable<ApiResult<FeedbackReplyListBean>> replylist(int id, int pageIndex, int pageRows) {
        String url = "/v1/app/cms/feedback/replylist";
        Map<String, String> params = new HetParamsMerge().add("appId", "YOUR_APP_ID")
                .add("feedbackId", String.valueOf(id))
                .add("pageIndex", String.valueOf(pageIndex))
                .add("pageRows", String.valueOf(pageRows))
                .setPath(url)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        return apiService.replylist(url, params).compose(RxSchedulers.<ApiResult<FeedbackReplyListBean>>io_main());
    }

    /**
     * Posts a reply to one feedback item: id becomes feedbackId, and content is passed to the
     * builder as replyContent.
     */
    public Observable<ApiResult<String>> reply(int id, String content) {
        String url = "/v1/app/cms/feedback/reply";
        Map<String, String> params = new HetParamsMerge().add("appId", "YOUR_APP_ID")
                .add("feedbackId", String.valueOf(id))
                .add("replyContent", content)
                .setPath(url)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        return apiService.reply(url, params).compose(RxSchedulers.<ApiResult<String>>io_main());
    }

    /**
     * Builds a map holding only appId and feedbackId plus the flags, for the del path.
     */
    public Observable<ApiResult<String>> delete(int id) {
        String url = "/v1/app/cms/feedback/del";
        Map<String, String> params = new HetParamsMerge().add("appId", "YOUR_APP_ID")
                .add("feedbackId", String.valueOf(id))
                .setPath(url)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        return apiService.reply(url, params).compose(RxSchedulers.<ApiResult<String>>io_main());
    }
}
