/*
 * Lets the user pick a sex from a two-entry wheel and saves it to the user profile. initData
 * builds the list with male at index 0 and female at index 1, and setBean keeps the bean and
 * positions the wheel from its sex code. Confirm compares the choice with the bean and sends an
 * update through HetUserManager only when they differ. The stored code is the wheel index plus
 * one.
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
 * 性别选择弹框
 *
 */
public class UserSexDialog extends BaseWheelViewDialog {
    private OnSexSelectCallBack onSexSelectCallBack;

    private List<String> sexs;
    private Context mContext;
    private HetUserInfoBean userInfoBean;

    public interface OnSexSelectCallBack {
        void onSexClick(String sex);
    }

    public UserSexDialog(Context context) {
        super(context);
        mContext = context;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    protected void initData() {
        setWheelViewType(WheelViewType.ONE);
        wheelViewText1.setVisibility(View.GONE);
        titleView.setText("");
        // Order matters: index 0 pairs with code 1 and index 1 with code 2 in setBean and
        // onConfirmClick.
        sexs = new ArrayList<String>(2);
        sexs.add(getContext().getString(R.string.set_person_info_sexmale));
        sexs.add(getContext().getString(R.string.set_person_info_sexfemale));
        wheelView1.setViewAdapter(new SimpleWheelViewAdapter(getContext(), wheelView1, sexs));
        wheelViewText1.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        if (btnLeft != null)
            btnLeft.setVisibility(View.GONE);
    }

    @Override
    protected void onRepeatClick() {

    }

    @Override
    protected void onEveryDayClick() {

    }

    /**
     * 设置当前性别
     *
     * @param userInfoBean
     */
    public void setBean(HetUserInfoBean userInfoBean) {
        this.userInfoBean = userInfoBean;
        if(userInfoBean != null){
            String sex = userInfoBean.getSex();
            // Code 1 selects male; every other integer, such as 2, selects female. The value must
            // parse as an integer.
            if (Integer.parseInt(sex) == 1) {
                wheelView1.setCurrentItem(0);
            }else{
                wheelView1.setCurrentItem(1);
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
        // With no bean set, confirm does nothing and the dialog stays open.
        if (userInfoBean != null) {
            String sex = sexs.get(wheelView1.getCurrentItem());
            // Compares display labels rather than codes, so a stored code other than 1 counts as
            // female here too.
            String currSex = Integer.parseInt(userInfoBean.getSex()) == 1 ? mContext.getString(R.string.set_person_info_sexmale) : mContext.getString(R.string.set_person_info_sexfemale);
            if (!sex.equals(currSex)) {
                // Index 0 becomes "1" and index 1 becomes "2". The bean is changed in place before
                // the request.
                int value = wheelView1.getCurrentItem() + 1;
                userInfoBean.setSex(value + "");
                // mContext must be an Activity. A failure only shows a toast, and the dialog
                // closes without waiting for the result.
                HetUserManager.getInstance().modifyPersonalInfo((Activity) mContext, new ILoginCallback() {
                    @Override
                    public void onSuccess(Object o, int errCode) {
                    }

                    @Override
                    public void onFailure(int errorNum, String msg, int errCode) {
                        showToast(msg);
                    }
                }, userInfoBean, -1);
            }
            dismiss();
        }
    }


    /**
     * 性别选择回调
     *
     * @param onSexSelectCallBack
     */
    public void setOnSexSelectCallBack(OnSexSelectCallBack onSexSelectCallBack) {
        this.onSexSelectCallBack = onSexSelectCallBack;
    }

    public void showToast(String msg) {
        CommonToast.showShortToast(mContext, msg);
    }
}
