/*
 * Shows a good chosen for a points exchange, along with the receiver address it will ship to, and
 * submits the exchange. The good arrives serialized in the launching Intent. Each resume fetches
 * the user's point balance and, unless an address was just picked, the address list, whose first
 * entry becomes the shipping address. Tapping the address row opens a picker whose result replaces
 * the address; with no address the add form is offered and confirm is disabled. Confirming
 * compares the cached balance with the good's cost before sending the exchange request, and either
 * outcome of that request opens the result screen.
 */
package com.calsalio.skindetection.ui.activity.integral;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.skindetection.R;
import com.calsalio.skindetection.api.integral.IntegralApi;
import com.calsalio.skindetection.model.integral.ExchangeGoodsResultModel;
import com.calsalio.skindetection.model.integral.GoodModel;
import com.calsalio.skindetection.model.integral.UserAddressModel;
import com.calsalio.skindetection.model.integral.UserPointModel;
import com.calsalio.skindetection.ui.activity.BaseActivity;
import com.calsalio.ui.sdk.CommonToast;

import java.util.List;

public class ConfirmGoodsActivity extends BaseActivity {
    private SimpleDraweeView gift_picture;
    private TextView tv_gift_name;
    private TextView tv_gift_integral;
    private TextView tv_user_name;
    private TextView tv_user_phone;
    private TextView tv_user_address;
    private Button btn_confirm;
    private RelativeLayout rl_address;
    private RelativeLayout rl_no_address;
    private int userPoint;
    private UserAddressModel userAddressModel;
    // Reload the default address on resume unless one was just picked
    private boolean isUpdate=true;
    private GoodModel mGoodModel;
    /**
     * Packs the good into the Intent under the key "GoodModel", the same key initData reads it
     * back from, so the two must change together.
     */
    public static void startConfirmGoodsActivity(Context context, GoodModel goodModel) {
        Intent intent = new Intent(context, ConfirmGoodsActivity.class);
        intent.putExtra("GoodModel", goodModel);
        context.startActivity(intent);
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        return View.inflate(this, R.layout.activity_confirm_goods, null);
    }

    @Override
    protected void initData() {
        super.initData();
        mTitleView.setTitleText(getString(R.string.confirm_exchange));
        gift_picture = (SimpleDraweeView) findViewById(R.id.good_icon);
        tv_gift_name = (TextView) findViewById(R.id.good_name);
        tv_gift_integral = (TextView) findViewById(R.id.good_integral);
        // The launching Intent must carry a non-null good, because refreshGoodView, called next,
        // dereferences mGoodModel directly.
        mGoodModel = (GoodModel) getIntent().getSerializableExtra("GoodModel");
        refreshGoodView();
        rl_address = (RelativeLayout) findViewById(R.id.rl_address);
        rl_no_address = (RelativeLayout) findViewById(R.id.rl_no_address);
        rl_address.setOnClickListener(view -> {
            // Request code 0 is the value onActivityResult matches to accept a picked address.
            startActivityForResult(SelectAddressActivity.class,0);
        });
        rl_no_address.setOnClickListener(view -> {
            // Opens the add form with no address to edit; no result is awaited, so a newly added
            // address shows up through the reload in onResume when this screen returns.
            AddOrEditAddressActivity.startAddOrEditAddressActivity(ConfirmGoodsActivity.this, null);
        });

        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        tv_user_phone = (TextView) findViewById(R.id.tv_user_phone);
        tv_user_address = (TextView) findViewById(R.id.tv_user_address);

        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(view -> {
            if (mGoodModel != null) {
                // userPoint holds the balance last fetched in onResume and stays 0 until that
                // request succeeds; for example, a balance of 80 against a cost of 100 only shows
                // the shortage toast.
                if (userPoint < mGoodModel.getPoint()) {
                    CommonToast.showToast(ConfirmGoodsActivity.this, getString(R.string.lack_of_integral));
                } else {
                    // Ships to the currently selected address; getUserAddress enables this button
                    // only when it finds at least one address.
                    IntegralApi.getInstance().exchangeGoods(userAddressModel.getId(),mGoodModel.getId())
                            .subscribe(o -> {
                                ExchangeGoodsResultModel exchangeGoodsResultModel= o.getData();
                                ExchangeResultActivity.startExchangeResultActivity(ConfirmGoodsActivity.this,exchangeGoodsResultModel);
                            }, throwable -> {
                                // A failed request still opens the result screen, passing null
                                // instead of a result model.
                                ExchangeResultActivity.startExchangeResultActivity(ConfirmGoodsActivity.this,null);
                            });
                }
            }
        });
    }

    private void refreshGoodView() {
        tv_gift_name.setText(mGoodModel.getName());
        tv_gift_integral.setText(mGoodModel.getShowPoint());
        String url = mGoodModel.getPicUrl();
        // A null or empty URL leaves the image view untouched instead of loading a parsed empty
        // URI.
        if (!TextUtils.isEmpty(url)) {
            gift_picture.setImageURI(Uri.parse(mGoodModel.getPicUrl()));
        }
    }

    private void refreshReceiverView(UserAddressModel userAddressModel) {
        // Null leaves the receiver fields showing their previous text.
        if(userAddressModel!=null){
            tv_user_name.setText(userAddressModel.getReceiver());
            tv_user_phone.setText(userAddressModel.getPhone());
            tv_user_address.setText(userAddressModel.getAreaAddress());
        }
    }

    private void getUserAddress() {
        IntegralApi.getInstance().getUserAddress(1)
                .subscribe(o -> {
                    List<UserAddressModel> userAddressModels= o.getData();
                    if (userAddressModels != null && userAddressModels.size() >= 1) {
                        btn_confirm.setEnabled(true);
                        rl_no_address.setVisibility(View.GONE);
                        rl_address.setVisibility(View.VISIBLE);
                        // The first entry of the returned list is taken as the shipping address.
                        userAddressModel = userAddressModels.get(0);
                        refreshReceiverView(userAddressModel);
                    } else {
                        btn_confirm.setEnabled(false);
                        rl_no_address.setVisibility(View.VISIBLE);
                        rl_address.setVisibility(View.GONE);
                    }
                }, throwable -> {
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        getUserPoint();
        // Android calls onActivityResult before onResume, so a just-picked address has already
        // cleared isUpdate and is not overwritten by the server's first entry.
        if(isUpdate){
            getUserAddress();
        }
    }

    private void getUserPoint() {
        IntegralApi.getInstance().getUserPoint()
                .subscribe(o -> {
                    UserPointModel userPointModel=  o.getData();
                    if (userPointModel != null) {
                        // A null payload or a failed request keeps the previous balance.
                        userPoint = userPointModel.getPoint();
                    }
                }, throwable -> {
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data, or one from another request code, turns the reload back on for
        // the next resume.
        if(data!=null){
            if(requestCode==0){
                isUpdate=false;
                userAddressModel = (UserAddressModel) data.getSerializableExtra("UserAddressModel");
                refreshReceiverView(userAddressModel);
            }else{
                isUpdate=true;
            }
        }else{
            isUpdate=true;
        }
    }
}
