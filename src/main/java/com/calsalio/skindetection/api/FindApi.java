/*
 * Talks to the news endpoints: paged news lists, the favourite list, one item's detail, sharing,
 * and an operation on an item. Each method builds its map with HetParamsMerge, sends it through
 * FindApiService and composes the Observable with RxSchedulers.io_main; none of these maps
 * includes appId. The constructor is private, so instances come only from getInstance.
 */
package com.calsalio.skindetection.api;

import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.skindetection.model.FindNewsDetailBean;
import com.calsalio.skindetection.model.FindNewsListBean;

import java.util.Map;

import retrofit2.Retrofit;
import rx.Observable;

public class FindApi {

    private static FindApi instance = null;
    private FindApiService apiService;

    /**
     * The two list paths are public constants readable outside the class, while the other three
     * paths are literals inside their methods.
     */
    public static final String GET_NEWS_LIST_URL = "/v1/app/cms/news/getNewsList";
    public static final String GET_FAVORITE_LIST_URL = "/v1/app/cms/news/getCollectNewsList";

    private FindApi() {
        OkHttpTag okHttpTag = new OkHttpTag(getClass().getName());
        Retrofit retrofit = RetrofitManager.getRetrofit(okHttpTag);
        apiService = retrofit.create(FindApiService.class);
    }

    public static FindApi getInstance() {
        if (instance == null) {
            synchronized (FindApi.class) {
                if (instance == null) {
                    instance = new FindApi();
                }
            }
        }
        return instance;
    }

    /**
     * recommend is optional: -1 leaves it out and any other value is sent. For example
     * getNewsList(-1, 1, 10) sends only pageIndex=1 and pageRows=10, while getNewsList(1, 1, 10)
     * also sends recommend=1.
     */
    public Observable<ApiResult<FindNewsListBean>> getNewsList(int recommend, int pageIndex, int pageRows) {
        String url = GET_NEWS_LIST_URL;
        HetParamsMerge hetParamsMerge = new HetParamsMerge();
        if (recommend != -1) {
            hetParamsMerge.add("recommend", recommend + "");
        }
        hetParamsMerge.add("pageIndex", pageIndex + "")
                .add("pageRows", pageRows + "");
        // The flags are applied to the same builder after the optional field, so recommend is
        // included in the map that getParams returns.
        Map<String, String> params = hetParamsMerge.setPath(url)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        return apiService.getNewsList(url, params).compose(RxSchedulers.<ApiResult<FindNewsListBean>>io_main());
    }

    /**
     * Fetches one item by newsId from the isDoEvent path, and the reply is parsed as a
     * FindNewsDetailBean.
     */
    public Observable<ApiResult<FindNewsDetailBean>> getNews(int id) {
        String url = "/v1/app/cms/news/isDoEvent";
        Map<String, String> params = new HetParamsMerge().add("newsId", id + "")
                .setPath(url)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        return apiService.getNews(url, params).compose(RxSchedulers.<ApiResult<FindNewsDetailBean>>io_main());
    }

    /**
     * Same paging parameters as getNewsList but with no recommend option, sent to the favourites
     * path.
     */
    public Observable<ApiResult<FindNewsListBean>> getCollectNewsList(int pageIndex, int pageRows) {
        String url = GET_FAVORITE_LIST_URL;
        Map<String, String> params = new HetParamsMerge().add("pageIndex", pageIndex + "")
                .add("pageRows", pageRows + "")
                .setPath(url)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        return apiService.getCollectNewsList(url, params).compose(RxSchedulers.<ApiResult<FindNewsListBean>>io_main());
    }

    public Observable<ApiResult<String>> getNewsShare(int id) {
        String url = "/v1/app/cms/news/share";
        Map<String, String> params = new HetParamsMerge().add("newsId", id + "")
                .setPath(url)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        return apiService.getNewsShare(url, params).compose(RxSchedulers.<ApiResult<String>>io_main());
    }

    /**
     * opeType and newsId are both sent as decimal strings, and opeType is passed through without
     * being checked or interpreted here.
     */
    public Observable<ApiResult<String>> getNewsOpe(int opeType, int newsId) {
        String url = "/v1/app/cms/news/ope";
        Map<String, String> params = new HetParamsMerge().add("opeType", opeType + "")
                .add("newsId", newsId + "")
                .setPath(url)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        return apiService.getNewsOpe(url, params).compose(RxSchedulers.<ApiResult<String>>io_main());
    }

}
