/*
 * Builds the feedback submission request. Content, contact and a fixed source of "1" are merged
 * with the path, HTTPS, access-token and timestamp options, left unsigned, and sent through
 * FeedbackApi.
 */
package com.calsalio.hetsettingsdk.ui.activity.feedback;

import com.calsalio.basic.base.BaseRetrofit;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetsettingsdk.api.FeedbackApi;

import rx.Observable;

public class FeedBackModel extends BaseRetrofit<FeedbackApi> implements FeedBackContract.Model{
    @Override
    public Observable<ApiResult> feedback(String content, String contact) {

        String path = "/v1/app/cms/feedback/add";
        // One path string feeds the progress message, the API call and the parameter merge, so
        // changing the endpoint means changing only this variable.
        setProgressMessage(activity,"",path);
        // The returned Observable is composed with RxSchedulers.io_main before it is returned; the
        // presenter is the one that subscribes.
        return api.feedback(path,new HetParamsMerge()
                .add("source","1")
                .add("contact",contact)
                .add("content",content)
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.<ApiResult>io_main());
    }
}
