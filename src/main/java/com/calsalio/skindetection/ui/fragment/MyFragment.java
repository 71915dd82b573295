package com.calsalio.skindetection.ui.fragment;

import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.hetfriendlibrary.ui.friend.HetFriendListActivity;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.hetloginuisdk.ui.activity.HetLoginActivity;
import com.calsalio.hetloginuisdk.ui.activity.user.HetUserInfoActivity;
import com.calsalio.message.sdk.bean.MessageTypeBean;
import com.calsalio.skindetection.R;
import com.calsalio.skindetection.api.FeedbackApi;
import com.calsalio.skindetection.api.MessageApi;
import com.calsalio.skindetection.api.integral.IntegralApi;
import com.calsalio.skindetection.manager.BuildManager;
import com.calsalio.skindetection.model.FeedbackBean;
import com.calsalio.skindetection.model.integral.UserPointModel;
import com.calsalio.skindetection.ui.activity.CommonProblemActivity;
import com.calsalio.skindetection.ui.activity.FeedBackActivity;
import com.calsalio.skindetection.ui.activity.FeedbackAddActivity;
import com.calsalio.skindetection.ui.activity.HelpActivity;
import com.calsalio.skindetection.ui.activity.MainActivity;
import com.calsalio.skindetection.ui.activity.MyDeviceActivity;
import com.calsalio.skindetection.ui.activity.MyMsgActivity;
import com.calsalio.skindetection.ui.activity.NewCollActivity;
import com.calsalio.skindetection.ui.activity.SettingActivity;
import com.calsalio.skindetection.ui.activity.integral.IntegralDescriptionActivity;
import com.calsalio.skindetection.ui.activity.integral.MyIntegralActivity;
import com.calsalio.skindetection.ui.widget.BottomPushPopupWindow;
import com.calsalio.skindetection.ui.widget.LinearScoreView;

import java.util.Arrays;
import java.util.List;

public class MyFragment extends BaseFragment implements View.OnClickListener {
    private SimpleDraweeView mUserIv;
    private TextView mTvUsername;
    private ImageView mIvUnRead;
    private List<FeedbackBean> feedbackBeans;
    private TextView tvPoint; // 积分
    private TextView tvSignCount; // 连续签到天数
    private Button btnSign; // 签到按钮
    private TextView getIntegral;  // 获得积分
    private LinearLayout llScore; // 显示分数堆
    private TextView integral; // 我的积分
    private LinearScoreView linearScoreView; // 每日签到积分
    private UserPointModel userPointModel; // 积分model

    public static MyFragment newInstance() {
        MyFragment fragment = new MyFragment();
        return fragment;
    }

    @Override
    protected View initView(LayoutInflater inflater) {

        return inflater.inflate(R.layout.fragment_my, null);
    }

    @Override
    protected void initData() {
        super.initData();
        // The title bar is passed so the status-bar setting can adjust around it. The 1 is
        // forwarded as given.
        BuildManager.setStatusTrans(getActivity(), 1, mView.findViewById(R.id.my_title));
        mUserIv = (SimpleDraweeView) mView.findViewById(R.id.sdv_user_iv);
        mTvUsername = (TextView) mView.findViewById(R.id.tv_user_name);
        mIvUnRead = (ImageView) mView.findViewById(R.id.iv_unread);
        integral = (TextView) mView.findViewById(R.id.integral);

    }

    @Override
    protected void initEvent() {
        super.initEvent();

        // These listeners cast the host to MainActivity, so the fragment only works when hosted
        // there.
        mView.findViewById(R.id.rl_setting).setOnClickListener(v -> ((MainActivity) getActivity()).toActivity(SettingActivity.class));
        mUserIv.setOnClickListener(v -> {
            if (TokenManager.getInstance().isLogin()) {
                HetUserInfoActivity.startUserCenterActivity(getActivity());
            } else {
                HetLoginActivity.startHetLoginActy(getActivity(), null, null, 0);
            }
        });
        mView.findViewById(R.id.ll_integral).setOnClickListener(this);
        mView.findViewById(R.id.ll_brought_the_integral).setOnClickListener(this);
        mView.findViewById(R.id.tv_mydevice).setOnClickListener(this);
        mView.findViewById(R.id.tv_mycollect).setOnClickListener(this);
        mView.findViewById(R.id.tv_myfriend).setOnClickListener(this);
        mView.findViewById(R.id.itemview_mymsg).setOnClickListener(this);
        mView.findViewById(R.id.itemview_questions).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).toActivity(CommonProblemActivity.class);
            }
        });
        mView.findViewById(R.id.itemview_feedback).setOnClickListener(this);
        mView.findViewById(R.id.itemview_help).setOnClickListener(this);
        mView.findViewById(R.id.itemview_recommend).setOnClickListener(v -> {
            // The share manager may be absent on the host, in which case tapping recommend does
            // nothing.
            if (((MainActivity) getActivity()).shareManager != null) {
                ((MainActivity) getActivity()).shareManager.showShareDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Every id routed to this listener requires login. Unlogged taps go to the login screen
        // instead. Settings, avatar, common problems and recommend have their own listeners and
        // skip this gate.
        if (!TokenManager.getInstance().isLogin()) {
            HetLoginActivity.startHetLoginActy(getActivity(), null, null, 0);
            return;
        }
        switch (v.getId()) {
            // 积分
            case R.id.ll_integral:
                mActivity.toActivity(MyIntegralActivity.class);
                break;
            case R.id.ll_brought_the_integral: // 签到
                showSign();
                break;

            case R.id.tv_mydevice://我的设备
                ((MainActivity) getActivity()).toActivity(MyDeviceActivity.class);
                break;
            case R.id.tv_mycollect://我的收藏

                NewCollActivity.startNewCollActivity(getActivity());
                break;
            case R.id.tv_myfriend://我的好友

                HetFriendListActivity.startHetFriendListActivity(getActivity());
                break;
            case R.id.itemview_mymsg://我的消息

                MyMsgActivity.startMsgMainActivity(getActivity());
                break;
            case R.id.itemview_feedback:
                // Users with at least one earlier feedback entry see their list. Others go
                // straight to adding one. feedbackBeans is filled asynchronously in onResume, so a
                // tap before that request returns always opens the add screen.
                if (feedbackBeans != null && feedbackBeans.size() > 0) {
                    ((MainActivity) getActivity()).toActivity(FeedBackActivity.class);
                } else {
                    ((MainActivity) getActivity()).toActivity(FeedbackAddActivity.class);
                }
                break;

            case R.id.itemview_help:
                ((MainActivity) getActivity()).toActivity(HelpActivity.class);
                break;
        }
    }

    /**
     * Builds a new sign-in popup on each call, so the dialog fields are re-bound to the latest
     * popup's views, and refreshDialog always writes into the one shown last.
     */
    private void showSign() {
        final View signView = View.inflate(getActivity(), R.layout.dialog_integral, null);
        final BottomPushPopupWindow window = new BottomPushPopupWindow(getActivity(), null) {
            @Override
            protected View generateCustomView(Object o) {
                return signView;
            }

        };
        final ImageView ivDelete = (ImageView) signView.findViewById(R.id.iv_delete);
        ivDelete.setOnClickListener(v -> window.dismiss());
        tvPoint = (TextView) signView.findViewById(R.id.tv_point);
        final ImageView ivDesc = (ImageView) signView.findViewById(R.id.iv_desc);
        ivDesc.setOnClickListener(v -> {
            window.dismiss();
            mActivity.toActivity(IntegralDescriptionActivity.class);
        });
        tvSignCount = (TextView) signView.findViewById(R.id.tv_signCount);
        btnSign = (Button) signView.findViewById(R.id.btn_sign);
        llScore = (LinearLayout) signView.findViewById(R.id.ll_score);
        // The button sends one sign-in request per tap. The loading dialog is hidden on both
        // success and error, and on error the popup keeps its old state.
        btnSign.setOnClickListener(v -> {
            showDialog(getTextString(R.string.submit_now));
            IntegralApi.getInstance().signIn()
                    .subscribe(result -> {
                        userPointModel = result.getData();
                        // Refresh happens before hiding the loading dialog, so the new point total
                        // and disabled button appear as the spinner goes away.
                        refreshDialog();
                        hideDialog();
                    }, throwable -> hideDialog());
        });
        getIntegral = (TextView) signView.findViewById(R.id.get_integral);
        linearScoreView = (LinearScoreView) signView.findViewById(R.id.linearScoreView);
        refreshDialog();
        window.show(getActivity());
    }


    /**
     * 刷新dialog
     */
    private void refreshDialog() {
        // With no model yet (never signed in and no point query since), the popup keeps the
        // layout's defaults. Only the "my integral" text on the page is refreshed alongside it.
        if (userPointModel != null) {
            // 刷新我的积分
            integral.setText(userPointModel.getPoint() + getTextString(R.string.integral));
            // 刷新彈框
            tvPoint.setText(String.valueOf(userPointModel.getPoint()));
            tvSignCount.setText(getTextString(R.string.continuous_sign_in) + userPointModel.getSignCount() + getTextString(R.string.day));
            int todaySign = userPointModel.getTodaySign();
            // todaySign 0 means not yet signed today and is the only value that enables the
            // button. Any other value disables it and shows the signed label.
            btnSign.setEnabled(todaySign == 0);
            btnSign.setTextColor(Color.parseColor("#FFFFFF"));
            if (todaySign == 0) {
                btnSign.setText("签到");
            } else {
                btnSign.setText("已签到");
            }
            // The score strip shows only when todaySign is exactly 1. Any value other than 0 or 1
            // leaves the button disabled and the strip hidden.
            llScore.setVisibility((todaySign == 1) ? View.VISIBLE : View.GONE); // 今日已签到时显示
            // dayPoints is a comma-separated list, e.g. "5,10,15" gives three entries, and the
            // first, "5", becomes the headline integral. split never returns an empty array for a
            // non-empty string, and for "" it returns one empty entry, so the length check always
            // passes.
            String[] scoreArray = userPointModel.getDayPoints().split(",");
            if (scoreArray.length > 0) {
                getIntegral.setText(scoreArray[0]);
                linearScoreView.setScoreList(Arrays.asList(scoreArray));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setUserView();
        if (TokenManager.getInstance().isLogin()) {
            getUserPoint();

            MessageApi.getInstance().getMessageTypeList()
                    .subscribe(result -> {
                        // A null result or null data leaves the red dot as it was, while a failed
                        // request hides it.
                        if (result != null && result.getData() != null) {
                            List<MessageTypeBean> list = result.getData();
                            setMsgUnRead(list);
                        }
                    }, throwable -> setMsgUnRead(null));
            // Only the first page of 20 is loaded. It is used just to decide which feedback screen
            // to open. Errors are ignored, leaving any earlier list in place.
            FeedbackApi.getInstance().getFeedbackList(1, 20)
                    .subscribe(result -> feedbackBeans = result.getData().getList(), throwable -> {
                    });
        } else {
            setMsgUnRead(null);
            // Logged-out users see a fixed zero total. userPointModel is not cleared here, so a
            // later sign-in popup still shows the previous model.
            integral.setText("0" + getTextString(R.string.integral));
        }


    }

    /**
     * 得到用户的积分
     */
    private void getUserPoint() {
        // This updates only the page total and not the popup. Errors leave the old total showing.
        IntegralApi.getInstance().getUserPoint()
                .subscribe(result -> {
                    userPointModel = result.getData();
                    if (userPointModel != null) {
                        integral.setText(userPointModel.getPoint() + getTextString(R.string.integral));
                    }
                }, throwable -> {

                });
    }

    private void setUserView() {
        if (TokenManager.getInstance().isLogin()) {
            final HetUserInfoBean userInfoBean = HetUserManager.getInstance().getUserModel();
            // Logged in but with no cached user model, the page shows the same default avatar and
            // "not logged in" text as a logged-out user.
            if (userInfoBean == null) {
                mUserIv.setImageResource(R.mipmap.pic_default);
                mTvUsername.setText(getTextString(R.string.not_login));
            } else {
                // Uri.parse throws on a null avatar string, so this path expects the user model to
                // carry one.
                mUserIv.setImageURI(Uri.parse(userInfoBean.getAvatar()));
                mTvUsername.setText(userInfoBean.getUserName());
            }
        } else {
            mUserIv.setImageResource(R.mipmap.pic_default);
            mTvUsername.setText(getTextString(R.string.not_login));
        }

    }

    /**
     * 判断消息界面是否需要显示红点
     */
    private void setMsgUnRead(List<MessageTypeBean> list) {
        boolean isHasnoRead = false;
        if (list != null) {
            for (MessageTypeBean bean : list) {
                // Any single type with a non-zero unread count is enough to show the dot. The loop
                // stops at the first match.
                if (bean.getUnreadCount() != 0) {
                    isHasnoRead = true;
                    break;
                }
            }
        }
        // A null or empty list always hides the dot.
        mIvUnRead.setVisibility(isHasnoRead ? View.VISIBLE : View.GONE);
    }

}
