/*
 * Fetches help content: a paged list of common problems, and the detail of one entry chosen by
 * faqId. Each method builds its parameter map with HetParamsMerge, hands the path and map to
 * CommonProblemService, and composes the result with RxSchedulers.io_main. The constructor is
 * private, so getInstance is the only way to obtain an instance; it creates one on first call, and
 * the Retrofit proxy is built at that time.
 */
package com.calsalio.skindetection.api;

import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.skindetection.model.CommonProblemDetailBean;
import com.calsalio.skindetection.model.CommonProblemListBean;

import java.util.Map;

import retrofit2.Retrofit;
import rx.Observable;

public class CommonProblemApi {

    private static CommonProblemApi instance = null;
    private CommonProblemService apiService;

    private CommonProblemApi() {
        OkHttpTag okHttpTag = new OkHttpTag(getClass().getName());
        Retrofit retrofit = RetrofitManager.getRetrofit(okHttpTag);
        apiService = retrofit.create(CommonProblemService.class);
    }

    /**
     * The unlocked first check keeps later calls lock-free. The second check inside the lock stops
     * a waiting thread from building another instance.
     */
    public static CommonProblemApi getInstance() {
        if (instance == null) {
            synchronized (CommonProblemApi.class) {
                if (instance == null) {
                    instance = new CommonProblemApi();
                }
            }
        }
        return instance;
    }

    /**
     * pageIndex and pageRows are sent as decimal strings with no range check here; for example
     * page 1 with 10 rows adds pageIndex=1 and pageRows=10 next to appId.
     */
    public Observable<ApiResult<CommonProblemListBean>> getCommonProblemList(int pageIndex, int pageRows) {
        String url = "/v1/app/cms/help/getHelpList";
        Map<String, String> params = new HetParamsMerge().add("appId", "YOUR_APP_ID")
                .add("pageIndex", String.valueOf(pageIndex))
                .add("pageRows", String.valueOf(pageRows))
                .setPath(url)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        return apiService.getCommonProblemList(url, params).compose(RxSchedulers.<ApiResult<CommonProblemListBean>>io_main());
    }

    /**
     * faqId is the only entry-specific parameter and selects which help entry comes back as a
     * CommonProblemDetailBean.
     */
    public Observable<ApiResult<CommonProblemDetailBean>> getCommonProblemDetail(int faqId) {
        String url = "/v1/app/cms/help/getHelp";
        Map<String, String> params = new HetParamsMerge().add("appId", "YOUR_APP_ID")
                .add("faqId", String.valueOf(faqId))
                .setPath(url)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        return apiService.getCommonProblemDetail(url, params).compose(RxSchedulers.<ApiResult<CommonProblemDetailBean>>io_main());
    }
}
