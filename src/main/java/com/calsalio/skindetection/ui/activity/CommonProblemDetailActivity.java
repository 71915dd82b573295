/*
 * Shows one FAQ entry: the id arrives as the intent extra "faqId", the detail is fetched through
 * CommonProblemApi, and the result fills a title TextView and a WebView. initData sets up the
 * WebView, starts the request and shows a progress dialog. The success callback and the error
 * callback both hide that dialog.
 */
package com.calsalio.skindetection.ui.activity;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.skindetection.R;
import com.calsalio.skindetection.api.CommonProblemApi;
import com.calsalio.skindetection.model.CommonProblemDetailBean;
import com.calsalio.skindetection.utils.HtmlFormat;
import com.calsalio.ui.sdk.CommonToast;

import rx.functions.Action1;

public class CommonProblemDetailActivity extends BaseActivity {
    private int faqId;
    private TextView tv_title;
    private WebView webView;
    @Override
    protected View initView(LayoutInflater inflater) {
        return View.inflate(this, R.layout.activity_common_problem_detail, null);
    }

    @Override
    protected void initData() {
        super.initData();
        mTitleView.setTitleText(getString(R.string.common_problem));

        tv_title = (TextView) findViewById(R.id.tv_problem_title);

        webView = (WebView) findViewById(R.id.webView);

        WebSettings settings = webView.getSettings();
        // 打开缩放按钮
        settings.setDisplayZoomControls(true);

        // Sets how the WebView decodes text that does not declare its own encoding; the HTML
        // loaded below is also passed with "utf-8".
        settings.setDefaultTextEncodingName("UTF-8");

        //启动JavaScript支持
        settings.setJavaScriptEnabled(true);

        // A missing extra yields 0, and that id is still sent to the API.
        faqId = getIntent().getIntExtra("faqId", 0);

        getCommonProblemDetail();

        showDialog(getString(R.string.data_getting));
    }
    private void getCommonProblemDetail() {
        CommonProblemApi.getInstance().getCommonProblemDetail(faqId)
                .subscribe(new Action1<ApiResult>() {
                    @Override
                    public void call(ApiResult apiResult) {
                        hideDialog();
                        // The payload is cast straight to CommonProblemDetailBean, so this
                        // callback expects the API to return that type for a detail request.
                        CommonProblemDetailBean bean = (CommonProblemDetailBean) apiResult.getData();
                        if (bean != null) {
                            String title = bean.getTitle();
                            String desc = bean.getContent();
                            // An empty or null title leaves whatever text the layout already has.
                            if (!TextUtils.isEmpty(title)) {
                                tv_title.setText(title);
                            }
                            if (!TextUtils.isEmpty(desc)) {
                                try {
                                    // The content is first passed through
                                    // HtmlFormat.getNewContent. A null base URL means relative
                                    // links and resources in the HTML have no origin to resolve
                                    // against.
                                    webView.loadDataWithBaseURL(null, HtmlFormat.getNewContent(desc), "text/html", "utf-8", null);
                                } catch (Exception e) {
                                    // Any exception from formatting or loading shows a short error
                                    // toast instead of reaching the subscriber's error path.
                                    CommonToast.showToast(CommonProblemDetailActivity.this, "加载错误");
                                }
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable error) {
                        // On failure only the dialog is dismissed, so the screen stays blank with
                        // no message.
                        hideDialog();
                    }
                });
    }
}
