/*
 * Shows a gift's details and lets a logged-in user start exchanging it for points. The gift model
 * and a starting point balance come from the intent; each onResume refetches the balance and the
 * gift detail, and refreshView redraws the screen from mGoodModel and userPoint. Both the button
 * label in refreshView and the check in onClick compare the gift's price against userPoint, so the
 * two must use the same rule.
 */
package com.calsalio.skindetection.ui.activity.integral;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.skindetection.R;
import com.calsalio.skindetection.api.integral.IntegralApi;
import com.calsalio.skindetection.model.integral.GoodModel;
import com.calsalio.skindetection.model.integral.UserPointModel;
import com.calsalio.skindetection.ui.activity.BaseActivity;
import com.calsalio.skindetection.utils.HtmlFormat;
import com.calsalio.ui.sdk.CommonToast;

public class GiftActivity extends BaseActivity {
    private SimpleDraweeView gift_picture;
    private TextView tv_gift_integral;
    private TextView tv_gift_name;
    private TextView tv_exchange_num;
    private WebView wv_gift_description;
    private TextView tv_exchange_integral;
    private GoodModel mGoodModel;
    private int userPoint;

    public static void startGiftActivity(Context context, GoodModel goodModel, int point) {
        Intent intent = new Intent(context, GiftActivity.class);
        intent.putExtra("GoodModel", goodModel);
        intent.putExtra("userPoint", point);
        context.startActivity(intent);
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        return View.inflate(this, R.layout.activity_gift_layout, null);
    }

    @Override
    protected void initData() {
        super.initData();
        mTitleView.setTitleText(getString(R.string.gift_desc));
        gift_picture = (SimpleDraweeView) findViewById(R.id.gift_picture);
        tv_gift_name = (TextView) findViewById(R.id.tv_gift_name);
        tv_gift_integral = (TextView) findViewById(R.id.tv_gift_integral);
        tv_exchange_num = (TextView) findViewById(R.id.tv_exchange_num);
        wv_gift_description = (WebView) findViewById(R.id.wv_gift_description);
        // JavaScript is enabled for the description page here and again before each load in
        // refreshView.
        wv_gift_description.getSettings().setJavaScriptEnabled(true);
        tv_exchange_integral = (TextView) findViewById(R.id.tv_exchange_integral);
        // Clicks go to this activity's onClick override.
        tv_exchange_integral.setOnClickListener(this);
        // Logged-out users never see the exchange button, and getUserPoint skips its request for
        // them.
        if (!TokenManager.getInstance().isLogin()) {
            tv_exchange_integral.setVisibility(View.GONE);

        }

        mGoodModel = (GoodModel) getIntent().getSerializableExtra("GoodModel");
        // 0 when the extra is absent; this value stands until a balance request succeeds.
        userPoint = getIntent().getIntExtra("userPoint", 0);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Both requests run on every resume, so a balance that changed on a later screen is picked
        // up on return. They finish in no fixed order: the label uses whatever userPoint holds
        // when the detail arrives.
        getUserPoint();
        if (mGoodModel != null) {
            getGoodDetail(mGoodModel.getId());
        }
    }

    private void getUserPoint() {
        if (TokenManager.getInstance().isLogin()) {
            IntegralApi.getInstance().getUserPoint().subscribe(apiResult -> {
                UserPointModel userPointModel = apiResult.getData();
                if (userPointModel != null) {
                    // A null payload or a failed call keeps the previous balance.
                    userPoint = userPointModel.getPoint();
                }
            }, throwable -> {
            });
        }
    }

    /**
     * On success the fetched model replaces the intent copy; an answer without data leaves the
     * screen as it was.
     */
    private void getGoodDetail(int id) {
        IntegralApi.getInstance().getGoodsDetail(id).subscribe(apiResult -> {
            if (apiResult.getData() != null) {
                mGoodModel = apiResult.getData();
                refreshView();
            }
        }, throwable -> {
        });
    }

    private void refreshView() {
        tv_gift_name.setText(mGoodModel.getName());
        tv_gift_integral.setText(mGoodModel.getShowPoint());
        tv_exchange_num.setText(mGoodModel.getShowExchangeTime());
        wv_gift_description.getSettings().setDefaultTextEncodingName("UTF -8");
        wv_gift_description.getSettings().setJavaScriptEnabled(true);
        // The detail markup is passed through HtmlFormat.getNewContent and loaded with no base URL
        // as UTF-8 HTML.
        wv_gift_description.loadDataWithBaseURL(null, HtmlFormat.getNewContent(mGoodModel.getDetail()), "text/html", "utf-8", null);
        String url = mGoodModel.getPicUrl();
        if (!TextUtils.isEmpty(url)) {
            gift_picture.setImageURI(Uri.parse(mGoodModel.getPicUrl()));
        }
        // Equal points count as enough: a 500-point gift with a balance of 500 shows the exchange
        // label in orange, while a balance of 499 shows the grey shortage label.
        if (mGoodModel.getPoint() > userPoint) {
            tv_exchange_integral.setText(getString(R.string.lack_of_integral));
            tv_exchange_integral.setTextColor(Color.parseColor("#999999"));
        } else {
            tv_exchange_integral.setText(getString(R.string.exchange));
            tv_exchange_integral.setTextColor(Color.parseColor("#FF803B"));
        }
    }

    @Override
    public void onClick(View v) {
        // Without a gift model clicks do nothing; otherwise a short balance only shows a toast,
        // and an equal or larger one opens the confirmation screen with the gift.
        if (mGoodModel != null) {
            if (userPoint < mGoodModel.getPoint()) {
                CommonToast.showToast(GiftActivity.this, getString(R.string.lack_of_integral));
            } else {
                ConfirmGoodsActivity.startConfirmGoodsActivity(GiftActivity.this, mGoodModel);
            }
        }
    }
}
