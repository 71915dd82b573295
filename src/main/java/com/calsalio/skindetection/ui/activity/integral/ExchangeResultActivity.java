/*
 * Shows the outcome of a points exchange from a serialized result model passed in the intent, and
 * offers links back to the mall and to the exchange record list. The static starter and initData
 * share the extra key, so renaming one breaks the other. A present model selects the success panel
 * with cost and remaining points; an absent one selects the failure panel.
 */
package com.calsalio.skindetection.ui.activity.integral;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalio.skindetection.R;
import com.calsalio.skindetection.model.integral.ExchangeGoodsResultModel;
import com.calsalio.skindetection.ui.activity.BaseActivity;

public class ExchangeResultActivity extends BaseActivity {

    /**
     * Passing a null model makes initData show the failure panel.
     */
    public static void startExchangeResultActivity(Context context, ExchangeGoodsResultModel exchangeGoodsResultModel) {
        Intent intent = new Intent(context, ExchangeResultActivity.class);
        intent.putExtra("ExchangeGoodsResultModel", exchangeGoodsResultModel);
        context.startActivity(intent);
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        return View.inflate(this, R.layout.activity_exchange_result, null);
    }

    @Override
    protected void initData() {
        super.initData();
        mTitleView.setTitleText(getString(R.string.exchange_result));
        LinearLayout exchange_success = (LinearLayout) findViewById(R.id.exchange_success);
        LinearLayout exchange_fail = (LinearLayout) findViewById(R.id.exchange_fail);

        TextView tv_point_cost = (TextView) findViewById(R.id.tv_point_cost);
        TextView tv_point_rest = (TextView) findViewById(R.id.tv_point_rest);

        ExchangeGoodsResultModel exchangeGoodsResultModel = (ExchangeGoodsResultModel) getIntent().getSerializableExtra("ExchangeGoodsResultModel");
        // Both panels have their visibility set in each branch, so exactly one is shown.
        if (exchangeGoodsResultModel != null) {
            exchange_success.setVisibility(View.VISIBLE);
            exchange_fail.setVisibility(View.GONE);

            // Each text is the number followed by the localized points unit, for example 200
            // followed by the unit string.
            tv_point_cost.setText(exchangeGoodsResultModel.getPointCost() + getString(R.string.integral));
            tv_point_rest.setText(exchangeGoodsResultModel.getPointRest() + getString(R.string.integral));
        } else {
            exchange_fail.setVisibility(View.VISIBLE);
            exchange_success.setVisibility(View.GONE);
        }

        TextView tv_continue_exchange = (TextView) findViewById(R.id.tv_continue_exchange);
        TextView tv_exchange_record = (TextView) findViewById(R.id.tv_exchange_record);
        tv_continue_exchange.setOnClickListener(v -> toActivity(IntegralMallActivity.class));

        tv_exchange_record.setOnClickListener(v -> toActivity(ExchangeIntegralRecordActivity.class));
    }
}
