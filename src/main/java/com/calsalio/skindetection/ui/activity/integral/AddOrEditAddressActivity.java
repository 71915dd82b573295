/*
 * Lets the user enter or change a receiving address and submit it. A static launcher passes an
 * optional existing address in the intent. initData reads that address back, prefills the four
 * fields with it, and wires up the title bar's save action and an area picker. saveAddress checks
 * the fields in order and then sends them with the existing record's id, or -1 when no address was
 * passed. On success it closes the screen.
 */
package com.calsalio.skindetection.ui.activity.integral;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.calsalio.skindetection.R;
import com.calsalio.skindetection.api.integral.IntegralApi;
import com.calsalio.skindetection.model.integral.UserAddressModel;
import com.calsalio.skindetection.ui.activity.BaseActivity;
import com.calsalio.skindetection.ui.widget.UserCityDialog;
import com.calsalio.ui.sdk.CommonToast;

public class AddOrEditAddressActivity extends BaseActivity {

    private EditText ev_receiver_name, ev_receiver_phone, ev_receiver_area, ev_receiver_detail_address;
    private UserAddressModel userAddressModel;
    /**
     * The model is sent as a Serializable extra under the key "userAddressModel". Passing null
     * leaves the form empty and makes the save a new address.
     */
    public static void startAddOrEditAddressActivity(Context context, UserAddressModel userAddressModel) {
        Intent intent = new Intent(context, AddOrEditAddressActivity.class);
        intent.putExtra("userAddressModel", userAddressModel);
        context.startActivity(intent);
    }
    @Override
    protected View initView(LayoutInflater inflater) {
        return View.inflate(this, R.layout.activity_add_address, null);
    }

    @Override
    protected void initData() {
        super.initData();
        mTitleView.setTitleText(getString(R.string.add_receiving_address));
        mTitleView.setRightText(getString(R.string.save), v -> {
            saveAddress();
        });
        // This must be read before the prefill check below, because a null here means no address
        // exists yet.
        userAddressModel = (UserAddressModel) getIntent().getSerializableExtra("userAddressModel");
        ev_receiver_name = (EditText) findViewById(R.id.ev_receiver_name);
        ev_receiver_phone = (EditText) findViewById(R.id.ev_receiver_phone);
        ev_receiver_area = (EditText) findViewById(R.id.ev_receiver_area);
        // The picker opens when the field gains focus, not on click, so tapping the field again
        // while it still has focus does not reopen the picker.
        ev_receiver_area.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                initAreaPickerDialog();
            }
        });
        ev_receiver_detail_address = (EditText) findViewById(R.id.ev_receiver_detail_address);
        if (userAddressModel != null) {
            ev_receiver_name.setText(userAddressModel.getReceiver());
            ev_receiver_phone.setText(userAddressModel.getPhone());
            ev_receiver_area.setText(userAddressModel.getArea());
            ev_receiver_detail_address.setText(userAddressModel.getAddress());
        }
    }

    /**
     * 设置地区选择
     */
    private void initAreaPickerDialog() {
        UserCityDialog userCityDialog = new UserCityDialog(mContext);
        userCityDialog.setOnCitySelectCallBack((mCurrentProviceName, mCurrentCityName, mCurrentAreaName) -> {

            // For example, area "X" gives province+city+"X", and area "" gives province+city. A
            // null area leaves the empty string, which clears the field.
            String cityname = "";
            if (!TextUtils.isEmpty(mCurrentAreaName)) {
                cityname = mCurrentProviceName + mCurrentCityName + mCurrentAreaName;
            } else if (mCurrentAreaName != null) {// empty area name: province and city only
                cityname = mCurrentProviceName + mCurrentCityName;
            }
            ev_receiver_area.setText(cityname);
            // Puts the cursor after the newly inserted text.
            ev_receiver_area.setSelection(cityname.length());
        });
        userCityDialog.show();
    }
    private void saveAddress() {
        String receiver = ev_receiver_name.getText().toString().trim();
        String phone = ev_receiver_phone.getText().toString().trim();
        String area = ev_receiver_area.getText().toString().trim();
        String detail_address = ev_receiver_detail_address.getText().toString().trim();
        // The checks run in field order and stop at the first empty field, so only one toast
        // shows. Because each value was trimmed, a field holding only spaces counts as empty.
        if (TextUtils.isEmpty(receiver)) {
            CommonToast.showToast(this,getString(R.string.consignee_is_empty));
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            CommonToast.showToast(this,getString(R.string.phone_is_empty));
            return;
        }
        if (TextUtils.isEmpty(area)) {
            CommonToast.showToast(this,getString(R.string.area_is_empty));
            return;
        }
        if (TextUtils.isEmpty(detail_address)) {
            CommonToast.showToast(this,getString(R.string.detail_address_is_empty));
            return;
        }
        // The last argument is the existing record's id, or -1 for a new address. On success the
        // screen finishes and returns to the caller.
        IntegralApi.getInstance().saveUserAddress(receiver, phone, area, detail_address,userAddressModel==null? -1:userAddressModel.getId()).subscribe(o -> {
            CommonToast.showToast(this,getString(R.string.add_success));
            finish();
        }, throwable -> {
            // If the failure message contains the localized not_phone text, that text is shown
            // briefly. Any other failure, including one with a null message, shows the generic
            // add_fail toast.
            if (throwable != null && throwable.getMessage() != null && throwable.getMessage().contains(getString(R.string.not_phone))) {
                CommonToast.showShortToast(this, getString(R.string.not_phone));
            } else {
                CommonToast.showToast(this,getString(R.string.add_fail));
            }

        });
    }
}
