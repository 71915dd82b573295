/*
 * Lets the user pick a body weight in kilograms from a one-wheel list and saves it to the user
 * profile. The bean holds weight as 1000 times the kilogram figure. setBean divides by 1000 to
 * place the wheel, and confirm multiplies back before writing into the same bean and sending it
 * through HetUserManager. setBean must be given a non-null bean before confirm.
 */
package com.calsalio.hetloginuisdk.ui.dialog;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;

import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.callback.ILoginCallback;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.ui.sdk.BaseWheelViewDialog;
import com.calsalio.ui.sdk.CommonToast;
import com.calsalio.ui.sdk.wheelview.SimpleWheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 体重选择弹框
 *
 */
public class UserWeightDialog extends BaseWheelViewDialog {

    //体重最小值
    private final int WEIGHT_MIN = 20;
    //体重最大值
    private final int WEIGHT_MAX = 150;

    private OnWeightSelectCallBack onWeightSelectCallBack;
    private Context mContext;

    private HetUserInfoBean userInfoBean;


    public UserWeightDialog(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * 体重选择回调
     */
    public interface OnWeightSelectCallBack {
        void onWeightClick(int weight);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    protected void initData() {
        setWheelViewType(WheelViewType.ONE);

        List<String> weightList = new ArrayList<String>();
        // The inclusive range gives 131 entries; index i stands for 20 + i kg.
        for (int si = WEIGHT_MIN; si <= WEIGHT_MAX; si++) {
            weightList.add(String.valueOf(si));
        }
        wheelView1.setViewAdapter(new SimpleWheelViewAdapter(getContext(), wheelView1, weightList));

        titleView.setText("");
        wheelViewText1.setText(getContext().getString(R.string.common_kg));
        wheelViewText1.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        if (btnLeft != null)
            btnLeft.setVisibility(View.GONE);
    }


    /**
     * 设置当前体重
     */
    public void setBean(HetUserInfoBean userInfoBean) {
        this.userInfoBean = userInfoBean;
        if(userInfoBean != null){
            String weight = userInfoBean.getWeight();
            // Integer division truncates, for example "65999" gives 65 and index 45. Only values
            // above 20 kg are used; 20 kg or less shows index 40, which is 60 kg.
            if (Integer.parseInt(weight) / 1000 > WEIGHT_MIN) {
                int curWeight = Integer.parseInt(weight) / 1000 - WEIGHT_MIN;
                wheelView1.setCurrentItem(curWeight);
            } else {
                wheelView1.setCurrentItem((60 - WEIGHT_MIN));
            }
        }

    }

    /**
     * 取消
     */
    @Override
    protected void onCancelClick() {
        dismiss();
    }

    /**
     * 确认
     */
    @Override
    protected void onConfirmClick() {
        // Index 45 becomes (45 + 20) * 1000 = 65000, stored as a string.
        int weight = (wheelView1.getCurrentItem() + WEIGHT_MIN) * 1000;

        userInfoBean.setWeight(weight + "");
        // mContext must be an Activity. The dialog closes at once, and a failure only shows the
        // returned message as a toast.
        HetUserManager.getInstance().modifyPersonalInfo((Activity) mContext, new ILoginCallback() {
            @Override
            public void onSuccess(Object o, int errCode) {

            }

            @Override
            public void onFailure(int errorNum, String msg, int errCode) {
                showToast(msg);
            }
        }, userInfoBean, -1);
        dismiss();
    }

    @Override
    protected void onRepeatClick() {

    }

    @Override
    protected void onEveryDayClick() {

    }


    /**
     * 设置体重更新的回调
     * @param onWeightSelectCallBack
     */
    public void setOnWeightSelectCallBack(OnWeightSelectCallBack onWeightSelectCallBack) {
        this.onWeightSelectCallBack = onWeightSelectCallBack;
    }

    public void showToast(String msg) {
        CommonToast.showShortToast(mContext, msg);
    }
}
