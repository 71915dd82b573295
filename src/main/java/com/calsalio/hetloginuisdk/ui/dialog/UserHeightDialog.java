/*
 * Lets the user pick a height in centimetres from a one-wheel list and saves it to the user
 * profile. initData fills the wheel with values 50 to 250, and setBean keeps the bean and
 * positions the wheel from the stored height. Confirm writes the chosen value back into that same
 * bean before sending it through HetUserManager, so setBean must be called with a non-null bean
 * before confirm.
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
import com.calsalio.log.Logc;
import com.calsalio.ui.sdk.BaseWheelViewDialog;
import com.calsalio.ui.sdk.CommonToast;
import com.calsalio.ui.sdk.wheelview.SimpleWheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 身高选择弹框
 *
 */
public class UserHeightDialog extends BaseWheelViewDialog {

    private OnHeightSelectCallBack onHeightSelectCallBack;

    private Context mContext;
    private HetUserInfoBean userInfoBean;
    //身高最小值
    private final int HEIGHT_MIN = 50;
    //身高最大值
    private final int HEIGHT_MAX = 250;

    public interface OnHeightSelectCallBack {
        void onHeightClick(int height);
    }

    public UserHeightDialog(Context context) {
        super(context);
        mContext = context;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    protected void initData() {
        setWheelViewType(WheelViewType.ONE);

        List<String> heightList = new ArrayList<String>();
        // The inclusive range gives 201 entries; entry index i stands for height 50 + i.
        for (int si = HEIGHT_MIN; si <= HEIGHT_MAX; si++) {
            heightList.add(String.valueOf(si));
        }
        wheelView1.setViewAdapter(new SimpleWheelViewAdapter(getContext(), wheelView1, heightList));

        titleView.setText("");
        wheelViewText1.setText(getContext().getString(R.string.common_cm));
        wheelViewText1.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        if (btnLeft != null)
            btnLeft.setVisibility(View.GONE);
    }

    /**
     * 取消按钮
     */
    @Override
    protected void onCancelClick() {
        dismiss();
    }

    /**
     * 初始设置当前身高
     *
     * @param userInfoBean
     */
    public void setBean(HetUserInfoBean userInfoBean) {
        this.userInfoBean = userInfoBean;
        if (userInfoBean != null) {
            String height = userInfoBean.getHeight();
            // The stored height must be an integer string. Heights from 50 up map to index height
            // - 50, for example 175 to 125; anything lower shows index 120, which is 170.
            if (Integer.parseInt(height) >= HEIGHT_MIN) {
                int curHeight = Integer.parseInt(height) - HEIGHT_MIN;
                wheelView1.setCurrentItem(curHeight);
            } else {
                wheelView1.setCurrentItem(120);
            }
        }
    }

    /**
     * 确认按钮
     */
    @Override
    protected void onConfirmClick() {
        // Reverses the index mapping, for example index 125 back to 175, and stores it as a string
        // in the kept bean.
        int height = wheelView1.getCurrentItem() + HEIGHT_MIN;
        userInfoBean.setHeight(height + "");
        // mContext must be an Activity for this cast. The dialog is dismissed right away without
        // waiting for the result, and a failure only shows the returned message as a toast.
        HetUserManager.getInstance().modifyPersonalInfo((Activity) mContext, new ILoginCallback() {
            @Override
            public void onSuccess(Object o, int errCode) {
                Logc.d("身高修改成功");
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
     * 选择身高的回调
     *
     * @param onHeightSelectCallBack
     */
    public void setOnHeightSelectCallBack(OnHeightSelectCallBack onHeightSelectCallBack) {
        this.onHeightSelectCallBack = onHeightSelectCallBack;
    }

    public void showToast(String msg) {
        CommonToast.showShortToast(mContext, msg);
    }
}
