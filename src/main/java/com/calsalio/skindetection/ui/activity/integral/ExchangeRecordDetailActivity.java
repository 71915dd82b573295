/*
 * Shows one exchange record fetched from the server by the id passed in the intent. initData binds
 * every view first and then requests the record, so when the asynchronous answer arrives
 * refreshDetailView can fill the already bound fields from the shared singleRecordModel. A failed
 * request is swallowed and the layout stays as inflated.
 */
package com.calsalio.skindetection.ui.activity.integral;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.skindetection.R;
import com.calsalio.skindetection.api.integral.IntegralApi;
import com.calsalio.skindetection.model.integral.SingleRecordModel;
import com.calsalio.skindetection.ui.activity.BaseActivity;
import com.calsalio.skindetection.utils.DateUtil;

import java.util.Date;

public class ExchangeRecordDetailActivity extends BaseActivity {
    private SimpleDraweeView good_icon;
    private TextView good_name, good_integral, tv_show_name_and_phone, tv_address, expressName, expressOrder, tv_date, tv_status;
    private int id;
    private SingleRecordModel singleRecordModel;

    @Override
    protected View initView(LayoutInflater inflater) {
        return View.inflate(this, R.layout.activity_exchange_record_detail, null);
    }

    @Override
    protected void initData() {
        super.initData();
        mTitleView.setTitleText(getString(R.string.exchange_record_detail));
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_status = (TextView) findViewById(R.id.tv_status);
        good_icon = (SimpleDraweeView) findViewById(R.id.good_icon);
        good_name = (TextView) findViewById(R.id.good_name);
        good_integral = (TextView) findViewById(R.id.good_integral);
        tv_show_name_and_phone = (TextView) findViewById(R.id.tv_show_name_and_phone);
        tv_address = (TextView) findViewById(R.id.tv_address);
        expressName = (TextView) findViewById(R.id.expressName);
        expressOrder = (TextView) findViewById(R.id.expressOrder);
        // A missing extra gives 0, which is still sent to the server as the record id.
        id = getIntent().getIntExtra("id", 0);
        getRecordDetail();
    }

    private void getRecordDetail() {
        // The error callback is empty, so on failure no view is filled and no message is shown; on
        // success the data may be null, which refreshDetailView tolerates.
        IntegralApi.getInstance().getUserExchangeRecord(id).subscribe(apiResult -> {
            singleRecordModel = apiResult.getData();
            refreshDetailView();
        }, throwable -> {
        });
    }

    private void refreshDetailView() {
        // A null model leaves every field untouched.
        if (singleRecordModel != null) {
            Date date = new Date(singleRecordModel.getOrderTime());
            // The order time is formatted, parsed back and passed through DateUtil.getLocalDate
            // before the final format, all with the same year-month-day hour-minute pattern.
            tv_date.setText(DateUtil.format(DateUtil.getLocalDate(DateUtil.parse(DateUtil.format(date, "yyyy年MM月dd日 HH:mm"), "yyyy年MM月dd日 HH:mm")), "yyyy年MM月dd日 HH:mm"));
            tv_status.setText(singleRecordModel.getDeliveryStatusStr());
            String url = singleRecordModel.getGoodUrl();
            // An empty or null picture url leaves the image view unchanged instead of parsing an
            // empty Uri.
            if (!TextUtils.isEmpty(url)) {
                good_icon.setImageURI(Uri.parse(singleRecordModel.getGoodUrl()));
            }
            good_name.setText(singleRecordModel.getGoodName());
            good_integral.setText(singleRecordModel.getGoodPoint() + "积分");
            tv_show_name_and_phone.setText(singleRecordModel.getReceiver() + "  " + singleRecordModel.getPhone());
            tv_address.setText(singleRecordModel.getAddress());
            // Courier name and tracking number each fall back independently to a fixed placeholder
            // text, so a record with a name but no number shows the name and the placeholder.
            if (singleRecordModel.getExpressName() != null) {
                expressName.setText(singleRecordModel.getExpressName());
            } else {
                expressName.setText("暂无记录");

            }
            if (singleRecordModel.getExpressOrder() != null) {
                expressOrder.setText(singleRecordModel.getExpressOrder());
            } else {
                expressOrder.setText("暂无记录");

            }
        }
    }
}
