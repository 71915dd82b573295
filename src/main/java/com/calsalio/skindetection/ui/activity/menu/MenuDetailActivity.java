/*
 * Shows one recipe's detail screen. It reads the menu id from the launching intent and asks the
 * presenter for the recipe, its collect state and the user's clock. Views are filled from the
 * replies that arrive in success or Failed, keyed by action id. The collect button toggles between
 * ops 2 and 4 and is locked by isCanClick while a request is pending. A clock reply drives both an
 * on-screen countdown, refreshed by handler and runnable, and an AlarmManager alarm for
 * AlarmActivity, while a share dialog and a device picker hand the recipe on to other screens.
 */
package com.calsalio.skindetection.ui.activity.menu;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.basic.utils.StringUtils;
import com.calsalio.share.dialog.CommonShareDialog;
import com.calsalio.share.listener.ICommonShareListener;
import com.calsalio.share.manager.CommonShareOperate;
import com.calsalio.share.manager.CommonSharePlatform;
import com.calsalio.share.manager.HetThirdDelegate;
import com.calsalio.share.model.CommonShareWebpage;
import com.calsalio.share.utils.CommonShareProxy;
import com.calsalio.skindetection.R;
import com.calsalio.skindetection.adapter.menu.MenuStepAdapter;
import com.calsalio.skindetection.adapter.menu.MenuStuffAdapter;
import com.calsalio.skindetection.manager.BuildManager;
import com.calsalio.skindetection.manager.RecyclerViewManager;
import com.calsalio.skindetection.model.menu.ClockBean;
import com.calsalio.skindetection.model.menu.MenuDetailBean;
import com.calsalio.skindetection.model.menu.MenuStuffBean;
import com.calsalio.skindetection.ui.activity.BaseActivity;
import com.calsalio.skindetection.ui.activity.H5IndexActivity;
import com.calsalio.skindetection.utils.TimeUtils;
import com.calsalio.ui.sdk.CommonBottomDialog;
import com.calsalio.ui.sdk.CommonToast;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Acts as the view side of MenuConstract, so the presenter's replies arrive through success and
 * Failed; it also receives Weibo responses and share-dialog callbacks.
 */
public class MenuDetailActivity extends BaseActivity<MenuPersenter, FindMenuModel> implements IWeiboHandler.Response, ICommonShareListener,MenuConstract.View {
    private SimpleDraweeView mDetailIcon;
    private TextView mNameTv;
    private TextView mCollectNumTv;
    private TextView mScanNumTv;
    private TextView mDescribeTv;
    private RecyclerView mMarinadeList;
    private MenuStuffAdapter mMainStuffAdapter;
    private RecyclerView mIngredientsList;
    private MenuStuffAdapter mAssistStuffAdapter;
    private LinearLayout mIngredientsLin;
    private TextView mMakingTimeTv;
    private TextView mAlarmTimeTv;
    private RecyclerView mStepList;
    private MenuStepAdapter mMenuStepAdapter;
    private LinearLayout mDetailsTipsLin;
    private TextView mTipsTv;
    private ScrollView mDetailScroll;
    private LinearLayout mMenuEmptyLin;
    private LinearLayout mAlarmLin;
    private ClockBean mClockBean;
    private TextView tv_one_key_make;             //一键控制菜谱

    /**
     * Minutes left in the countdown, set by both dealWithTime overloads and counted down by
     * runnable; starts at 0.
     */
    private int minsCount = 0;
    /**
     * Last confirmed collect state: 2 goes with the collected icon and 4 with the uncollected one,
     * and a click requests the other value. Starts at 4.
     */
    private int collectOpe = 4;
    /**
     * Cleared by getMenuOpe and set again only by a 1020 reply, success or failure, so at most one
     * collect request is pending.
     */
    private boolean isCanClick = true;
    /**
     * Time of the last accepted collect click, used for the one-second debounce in onClick.
     */
    private long lastClickTime = 0;
    /**
     * Op last sent to the presenter; the 1020 success branch copies it into collectOpe and picks
     * the icon from it.
     */
    private int opeValue = 0;

    /**
     * 闹钟提醒倒计时，每分钟刷新一次
     */
    private Handler handler = new Handler();

    /**
     * Each run takes one minute off minsCount and redraws. For example, with minsCount 3 it shows
     * 2, then 1 a minute later, and one minute after that, finding 1, it stops and restores the
     * plain alarm label.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if(minsCount>1) {
                minsCount--;
                int hours = minsCount / 60;
                int mins = minsCount - (hours * 60);
                dealWithTime(hours, mins);
                // Reposts itself a full minute later; only the first run, posted by startTime,
                // waits for the leftover seconds instead.
                handler.postDelayed(this, 1*60*1000);
            }else {
                handler.removeCallbacks(runnable);
                mAlarmTimeTv.setText(getString(R.string.alarm_time));
            }
        }
    };


    /**
     * The id goes into the "menu_id" extra that initData reads, with -1 when the extra is absent.
     */
    public static void startMenuDetailActivity(Context mContext, int menuId){
        Intent intent = new Intent(mContext, MenuDetailActivity.class);
        intent.putExtra("menu_id", menuId);
        mContext.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets up the share delegate, dialog and proxy once per creation; showShareDialog rebinds
        // the delegate and dialog each time it opens.
        initShareParmas(savedInstanceState);
    }

    private ImageView collectImg;
    private ImageView shareImg;

    private RelativeLayout rlLeft;

    private int menuId;

    @Override
    protected View initView(LayoutInflater inflater) {
        // Inflates the whole screen and keeps mView for initData, which looks up the status-bar
        // view from it.
        mView = View.inflate(this, R.layout.activity_menu_detail, null);

        mDetailScroll = (ScrollView) mView.findViewById(R.id.menu_detail_scroll);

        rlLeft = (RelativeLayout) mView.findViewById(R.id.rl_left);
        collectImg = (ImageView) mView.findViewById(R.id.title_collect);
        shareImg = (ImageView) mView.findViewById(R.id.title_share);

        mDetailIcon = (SimpleDraweeView) mView.findViewById(R.id.menu_detail_icon);
        mNameTv = (TextView) mView.findViewById(R.id.detail_name_tv);
        mCollectNumTv = (TextView) mView.findViewById(R.id.detail_collect_num);
        mScanNumTv = (TextView) mView.findViewById(R.id.detail_scan_num);
        mDescribeTv = (TextView) mView.findViewById(R.id.detail_describe_tv);
        mMarinadeList = (RecyclerView) mView.findViewById(R.id.detail_marinade_list);
        mIngredientsLin = (LinearLayout) mView.findViewById(R.id.detail_ingredients_lin);
        mIngredientsList= (RecyclerView) mView.findViewById(R.id.detail_ingredients_list);
        mAlarmLin = (LinearLayout) mView.findViewById(R.id.alarm_lin);
        mMakingTimeTv = (TextView) mView.findViewById(R.id.making_time_tv);
        mAlarmTimeTv= (TextView) mView.findViewById(R.id.alarm_time_tv);
        mStepList = (RecyclerView) mView.findViewById(R.id.detail_step_list);
        mDetailsTipsLin = (LinearLayout) mView.findViewById(R.id.details_tips_lin);
        mTipsTv = (TextView) mView.findViewById(R.id.details_tips_tv);
        mMenuEmptyLin = (LinearLayout) mView.findViewById(R.id.no_menu_lin);

        tv_one_key_make= (TextView) mView.findViewById(R.id.tv_one_key_make);
        tv_one_key_make.setOnClickListener(v -> {
            // deviceBeans is filled only by the 1006 reply, and the button is shown only when that
            // list is non-empty, so a null list means nothing has loaded yet and the tap does
            // nothing.
            if (deviceBeans != null) {
                int size = deviceBeans.size();
                // With one device the H5 screen opens at once. With more, a bottom dialog lists
                // device names in list order, so the tapped position indexes straight into
                // deviceBeans.
                if (size == 1) {
                    jumpToH5(0);
                } else {
                    List<String> nameArr = new ArrayList<>();
                    for (int i = 0; i < size; i++) {
                        nameArr.add(deviceBeans.get(i).getDeviceName());
                    }
                    CommonBottomDialog dialog = new CommonBottomDialog(this);
                    View view = View.inflate(this, R.layout.dialog_menu_device, null);

                    ListView listView = (ListView) view.findViewById(R.id.lv_device);
                    ArrayAdapter adapter = new ArrayAdapter(this, R.layout.tv_device_name, nameArr.toArray());
                    listView.setAdapter(adapter);
                    listView.setOnItemClickListener((parent, itemView, position, id) -> {
                        jumpToH5(position);
                    });

                    dialog.setContentView(view);
                    dialog.show();
                }
            }
        });

        initRecyclerView();
        return mView;
    }

    /**
     * Opens the H5 screen for the device at position with this recipe's menuId, unless the
     * device's online status is 2, which only shows a toast saying the device is offline.
     */
    private void jumpToH5(int position) {
        DeviceBean deviceBean= deviceBeans.get(position);
        if (deviceBean.getOnlineStatus() == 2) {
            CommonToast.showToast(this, "设备已离线");
        } else {
            H5IndexActivity.startH5IndexActivityPutMenuId(this, deviceBean, menuId);
        }
    }

    /**
     * 初始化recycler
     */
    private void initRecyclerView() {
        // Keeps whatever RecyclerViewManager returns, so the adapters attached in initEvent go
        // onto these instances.
        mMarinadeList = new RecyclerViewManager().getFullyLinear(this,mMarinadeList);
        mIngredientsList = new RecyclerViewManager().getFullyLinear(this,mIngredientsList);
        mStepList = new RecyclerViewManager().getFullyLinear(this,mStepList);
    }

    @Override
    protected void initData() {
        super.initData();
        initTitle();
        BuildManager.setStatusTrans(this,2,mView.findViewById(R.id.top));

        // Read here, and initEvent's requests use menuId, so initData must run before initEvent.
        menuId = getIntent().getIntExtra("menu_id", -1);
    }

    /**
     * initialization title
     */
    private void initTitle() {
        // Hides the base title bar; this layout carries its own top bar with back, collect and
        // share views.
        mTitleView.setVisibility(View.GONE);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // The back, collect, share and alarm views all route to onClick by view id.
        rlLeft.setOnClickListener(this);
        collectImg.setOnClickListener(this);
        shareImg.setOnClickListener(this);
        mMainStuffAdapter = new MenuStuffAdapter(this, R.layout.item_menu_material_list);
        mMarinadeList.setAdapter(mMainStuffAdapter);
        mAssistStuffAdapter = new MenuStuffAdapter(this, R.layout.item_menu_material_list);
        mIngredientsList.setAdapter(mAssistStuffAdapter);
        mAlarmLin.setOnClickListener(this);
        mMenuStepAdapter = new MenuStepAdapter(this, R.layout.item_menu_step_list);
        mStepList.setAdapter(mMenuStepAdapter);

        // Only a logged-in user fetches a collect state here; the 1016 branch of success sets
        // collectOpe and the icon from the integer it receives.
        if(TokenManager.getInstance().isLogin()){
            opeValue = 2;
            getMenuOped(opeValue);
        }
        // Always requested; the reply lands in the 1006 branch of success or Failed.
        getMenuByMenuId();
    }

    //停止提醒的dialog
    private Dialog mDialog;
    /**
     * Builds a fresh dialog on every call. Its three buttons report back to onClick, and touching
     * outside does not close it.
     */
    private void initAlarmDialog() {
        mDialog = new Dialog(this, R.style.CustomDialogStyle);
        View alarmView = LayoutInflater.from(this).inflate(R.layout.dialog_alarm_tips,null);
        TextView mStopPromptTv = (TextView) alarmView.findViewById(R.id.stop_prompt_tv);
        TextView mToSetTv = (TextView) alarmView.findViewById(R.id.to_set_tv);
        TextView mCloseTv = (TextView) alarmView.findViewById(R.id.close_tv);

        mStopPromptTv.setOnClickListener(this);
        mToSetTv.setOnClickListener(this);
        mCloseTv.setOnClickListener(this);

        mDialog.setContentView(alarmView);
        mDialog.setCanceledOnTouchOutside(false);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_left:
                finish();
                break;
            case R.id.title_share:
                if (mMenuDetailBean != null) {
                    showShareDialog();
                }
                break;
            case R.id.title_collect:
                long currentTime = Calendar.getInstance().getTimeInMillis();
                // Clicks less than a second after the last accepted one only show a toast and
                // leave lastClickTime alone. For example, clicks at 0 ms, 800 ms and 1200 ms give
                // accepted, rejected, accepted.
                if (currentTime - lastClickTime > 1000) {
                    lastClickTime = currentTime;
                    if(TokenManager.getInstance().isLogin()){
                        // While a collect request is pending, further clicks are ignored without a
                        // toast.
                        if(isCanClick){
                            // Asks for the opposite of the confirmed state: 2 when collectOpe is
                            // 4, and 4 when it is 2.
                            opeValue = (collectOpe==2)?4:2;
                            getMenuOpe(opeValue);
                        }
                    }else{
                        CommonToast.showShortToast(this, getString(R.string.collect_nologin_tips));
                    }
                } else {
                    CommonToast.showShortToast(this, getString(R.string.operating_too_fast));
                }
                break;
            case R.id.alarm_lin:
                if(TokenManager.getInstance().isLogin()){
                    // Once the user has chosen to stop the prompt, the alarm settings open
                    // directly; otherwise the tips dialog shows first. Logged-out taps do nothing.
                    boolean isStopPrompt = SharePreferencesUtil.getBoolean(this,"stop_prompt_key");
                    if(isStopPrompt){
                        AlarmSettingActivity.startAlarmSettingActivity(this,mMenuDetailBean,mClockBean);
                    }else{
                        initAlarmDialog();
                        if(mDialog!=null&&!mDialog.isShowing()){
                            mDialog.show();
                        }
                    }
                }
                break;
            case R.id.stop_prompt_tv:
                if(mDialog!=null&&mDialog.isShowing()){
                    mDialog.dismiss();
                }
                // Stored so that later taps on the alarm row skip the tips dialog.
                SharePreferencesUtil.putBoolean(this,"stop_prompt_key",true);
                AlarmSettingActivity.startAlarmSettingActivity(this,mMenuDetailBean,mClockBean);
                break;
            case R.id.to_set_tv:
                if(mDialog!=null&&mDialog.isShowing()){
                    mDialog.dismiss();
                }
                AlarmSettingActivity.startAlarmSettingActivity(this,mMenuDetailBean,mClockBean);
                break;
            case R.id.close_tv:
                if(mDialog!=null&&mDialog.isShowing()){
                    mDialog.dismiss();
                }
                break;
            default:
                break;
        }
    }



    //-------------------------------------分享-------------------------------

    private HetThirdDelegate mShareManager;
    private CommonShareDialog mShareDialog;
    private CommonShareProxy mShareProxy;

    private void initShareParmas(Bundle savedInstanceState) {
        mShareManager = HetThirdDelegate.getInstance();
        mShareManager.setShareOperate(new CommonShareOperate(this));

        mShareDialog = new CommonShareDialog(this, this);
        mShareProxy = new CommonShareProxy(this);
    }

    private void showShareDialog() {
        // The share handler and the dialog's listener are shared by every screen: this one takes
        // them back, as another screen may have taken them since.
        mShareManager.setShareOperate(new CommonShareOperate(this));
        // A new dialog is built each time, so the instance kept by hideShareDialog and onResponse
        // is always the one last shown.
        mShareDialog = new CommonShareDialog(this, this);
        mShareDialog.setShareManager(mShareManager);
        if (!mShareDialog.isShowing()) {
            mShareDialog.show();
        }
    }

    private void hideShareDialog() {
        // Nulls the dialog only when it was showing; onResponse checks that field before
        // forwarding Weibo responses.
        if (null != mShareDialog && mShareDialog.isShowing()) {
            mShareDialog.dismiss();
            mShareDialog = null;
        }
    }

    @Override
    public void onStartShare(CommonSharePlatform commonSharePlatform) {

        // The share dialog calls this with the chosen platform. It relies on mMenuDetailBean,
        // which onClick checks before opening the dialog, and title, text, picture and link all
        // come from the loaded recipe.
        CommonShareWebpage webpage = new CommonShareWebpage(commonSharePlatform);
        webpage.setUiListener(this);
        webpage.setTitle(mMenuDetailBean.getName());
        webpage.setDescription(mMenuDetailBean.getIntro());
        webpage.setAppName(getString(R.string.app_name));
        // The link carries the recipe's menu id as a query parameter.
        String string = "https://cms.example/manages/mobile/cHousehold/cookbook/page/recipeDetails.html?menuId="+mMenuDetailBean.getMenuId()+"&appId=YOUR_APP_ID&appSchemes=HETcappliances";
        webpage.setWebpageUrl(string);
        webpage.setSharePlatform(commonSharePlatform);

        webpage.setImgUrl(mMenuDetailBean.getCover());

        mShareManager.shareWebpage(webpage);
    }

    @Override
    public void onShareSuccess(CommonSharePlatform commonSharePlatform, final String msg) {
        // Posted to the UI thread because it dismisses the dialog and shows a toast; a successful
        // share is also reported through menuShare.
        runOnUiThread(() -> {
            Log.e("qq:", "onShareSuccess");
            menuShare();
            hideShareDialog();
            tips(msg);
        });
    }

    @Override
    public void onShareFialure(CommonSharePlatform commonSharePlatform, final String msg) {
        // Failure only closes the dialog and shows the message; nothing is reported to the
        // presenter.
        runOnUiThread(() -> {
            hideShareDialog();
            tips(msg);
        });
    }

    @Override
    public void onShareCancel(CommonSharePlatform commonSharePlatform, final String msg) {
        // Cancel is handled like failure: close the dialog and show the message.
        runOnUiThread(() -> {
            Log.e("qq:", "onShareCancel");
            hideShareDialog();
            tips(msg);
        });
    }

    @Override
    protected void onResume() {
        // The clock is fetched on every resume, so a clock saved on the alarm settings screen is
        // picked up on return. Logged-out users get no countdown text.
        if(TokenManager.getInstance().isLogin()){
            getClock();
            mAlarmTimeTv.setVisibility(View.VISIBLE);
        }else{
            mAlarmTimeTv.setVisibility(View.GONE);
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Drops any pending countdown tick so runnable cannot touch views after the activity is
        // gone.
        handler.removeCallbacks(runnable);
        if (null != mShareManager) {
            mShareManager.releaseResource();
        }
        super.onDestroy();
    }

    /**
     * Builds the countdown text, leaving out the hours part when it is 0 and the minutes part when
     * it is 0. When both are 0 the text is left unchanged. Called from runnable, it stores the
     * same total back into minsCount.
     */
    private void dealWithTime(int hours, int mins) {
        if (hours != 0 || mins != 0) {
            StringBuffer stringBuffer = new StringBuffer();
            if (hours != 0) {
                stringBuffer.append(hours);
                stringBuffer.append(getString(R.string.hours));
            }
            if (mins != 0) {
                stringBuffer.append(mins);
                stringBuffer.append(getString(R.string.mins));
            }
            minsCount = hours*60+mins;
            stringBuffer.append(getString(R.string.alarm));
            mAlarmTimeTv.setText(stringBuffer.toString());
        }

    }

    /*********************server****************************************************/

    private List<DeviceBean> deviceBeans;

    private MenuDetailBean mMenuDetailBean;

    /**
     * The reply is handled under action 1006.
     */
    private void getMenuByMenuId() {
        mPresenter.getMenuByMenuId(menuId);
    }
    /**
     * The reply is handled in success by action id.
     */
    private void getMenuOped(int opeType) {
        mPresenter.getMenuOped(opeType,menuId);
    }


    /**
     * Does nothing before a recipe has loaded.
     */
    private void refreshView() {
        if (mMenuDetailBean != null) {
            // With no cover, the image shows a black colour resource instead of loading a URI.
            if (StringUtils.isNull(mMenuDetailBean.getCover())) {
                mDetailIcon.setBackgroundDrawable(null);
                mDetailIcon.setImageResource(R.color.black);
            } else {
                mDetailIcon.setImageURI(Uri.parse(mMenuDetailBean.getCover()));
            }
            mNameTv.setText(mMenuDetailBean.getName());
            // Counts are turned into strings so the int-taking setText overload, which expects a
            // resource id, is not used.
            mCollectNumTv.setText(mMenuDetailBean.getCollect() + "");
            mScanNumTv.setText(mMenuDetailBean.getViews() + "");
            if (TextUtils.isEmpty(mMenuDetailBean.getIntro())) {
                mDescribeTv.setVisibility(View.GONE);
            } else {
                mDescribeTv.setText(mMenuDetailBean.getIntro());
                mDescribeTv.setVisibility(View.VISIBLE);
            }
            mMakingTimeTv.setText(mMenuDetailBean.getCookingTime());
            if (TextUtils.isEmpty(mMenuDetailBean.getTips())) {
                mDetailsTipsLin.setVisibility(View.GONE);
            } else {
                mTipsTv.setText(mMenuDetailBean.getTips());
                mDetailsTipsLin.setVisibility(View.VISIBLE);
            }
            // Stuff type 0 fills the main list and type 1 the assist list; a stuff of any other
            // type shows in neither.
            mMainStuffAdapter.setListAll(getStuffLists(0));
            mAssistStuffAdapter.setListAll(getStuffLists(1));
            mMenuStepAdapter.setListAll(mMenuDetailBean.getStepList());

            // The ingredients section shows only when at least one type-1 stuff exists.
            if(mAssistStuffAdapter.getList().size()>0){
                mIngredientsLin.setVisibility(View.VISIBLE);
            }else{
                mIngredientsLin.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Used when the 1006 request fails with code 100010200. It swaps the scroll view for the empty
     * layout and, when a recipe is loaded, puts its name in the title.
     */
    private void menuEmptyView(){
        //下沉状态栏
        if (BuildManager.isSDKLater19()) {
            // On API 19 and later the content's margins are zeroed so it sits under the
            // translucent status bar.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mBaseContent.getLayoutParams();
            int left = 0, top = 0, right = 0, bottom = 0;
            params.setMargins(left, top, right, bottom);
        }
        if (mMenuDetailBean != null) {
            mTitleView.setTitleText(mMenuDetailBean.getName());
        }
        mDetailScroll.setVisibility(View.GONE);
        mMenuEmptyLin.setVisibility(View.VISIBLE);
    }

    /**
     * Compares the type's decimal string with each stuff's type string, so "0" matches 0 but a
     * null type does not. Returns an empty list before the recipe loads.
     */
    private List<MenuStuffBean> getStuffLists(int STUFF_TYPE){
        List<MenuStuffBean> stuffLists = new ArrayList<>();
        if(mMenuDetailBean!=null){
            List<MenuStuffBean> allStuffLists = mMenuDetailBean.getStuffList();
            for(int i=0;i<allStuffLists.size();i++){
                if((STUFF_TYPE+"").equals(allStuffLists.get(i).getStuffType())){
                    stuffLists.add(allStuffLists.get(i));
                }
            }
        }
        return stuffLists;
    }

    //收藏菜谱和取消收藏
    private void getMenuOpe(int opeValue) {
        // Locks the button until the 1020 reply, success or failure, sets isCanClick again.
        isCanClick = false;
        mPresenter.getMenuOpe(opeValue,menuId);
    }

    //获取用户定时
    private void getClock() {
        // The reply is handled under action 1026.
        mPresenter.getClock(menuId);
    }

    //注册三方返回的处理
    @Override
    public void onResponse(BaseResponse baseResponse) {
        // Forwards the response only while a share dialog exists; hideShareDialog sets it to null
        // once a share ends.
        if (null != mShareDialog)
            CommonShareDialog.sinaOnResp(baseResponse);
    }

    //在初始化三方的activity中获取回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands every result to the share proxy, which completes the platform flows started from
        // the dialog.
        mShareProxy.onActivityResult(requestCode, resultCode, data);
    }



    @Override
    public void success(int actionId, int code, Object object, int reqCode) {

        // 1020: the collect request finished, so unlock the button and take the requested op as
        // the confirmed state, with the matching icon.
        if(1020 == actionId){
            isCanClick = true;
            collectOpe = opeValue;
            if(opeValue==2){
                collectImg.setImageResource(R.mipmap.news_title_collect_icon);
            }else if(opeValue==4){
                collectImg.setImageResource(R.mipmap.news_title_no_collect_icon);
            }
        }
        // 1006: the recipe arrived. Views refresh first, then the one-key button shows only when
        // the recipe lists at least one device.
        if(1006 == actionId){
            mMenuDetailBean = (MenuDetailBean) object;
            refreshView();
            if (mMenuDetailBean != null) {
                deviceBeans = mMenuDetailBean.getDeviceList();
                if (deviceBeans != null && deviceBeans.size() > 0) {
                    tv_one_key_make.setVisibility(View.VISIBLE);
                } else {
                    tv_one_key_make.setVisibility(View.GONE);
                }
            } else {
                tv_one_key_make.setVisibility(View.GONE);
            }
        }

        // 1026: a clock came back; startTime shows its countdown and schedules the alarm.
        if(1026 == actionId){
            mClockBean = (ClockBean)object;
            if(mClockBean!=null){
                startTime(mClockBean.getStartTime(),mClockBean.getMinutes());
            }
        }

        if(1016 == actionId){
            // A zero payload sets state 4 and the uncollected icon; any other integer sets state 2
            // and the collected icon.
            if((int) object==0){
                collectOpe = 4;
                collectImg.setImageResource(R.mipmap.news_title_no_collect_icon);
            }else{
                collectOpe = 2;
                collectImg.setImageResource(R.mipmap.news_title_collect_icon);
            }
        }
    }

    @Override
    public void Failed(int actionId, int code, String msg) {
        // Unlocks the collect button on failure too, so it does not stay locked.
        if(1020 ==actionId){
            isCanClick = true;
        }

        if(1006 == actionId){
            // Only this code switches to the empty layout; any other failure of the recipe request
            // shows a network-error toast.
            if(code == 100010200){
                menuEmptyView();
            }else{
                CommonToast.showShortToast(this, getString(R.string.network_error));
            }
        }
    }

    /**
     * Fires at start plus minutes. For example, a start of 10:00:00 with 30 minutes, checked at
     * 10:27:55.5, leaves 124,500 ms. The text shows 3 minutes, and the first tick comes 124,500 %
     * 60,000 = 4,500 ms later, showing 2.
     */
    private void startTime(String startTime,int minutes){
        try {
            long startTimeLong = TimeUtils.parseMillis(startTime, "yyyy-MM-dd HH:mm:ss");
            long alarmTime = startTimeLong + minutes*60*1000;
            long currentTime = System.currentTimeMillis();
            long time = alarmTime - currentTime;

            if (time > 0) {
                long ss = time%(60*1000);
                dealWithTime(time);
                handler.removeCallbacks(runnable);
                // Removing first keeps a single countdown when the clock reply arrives again on a
                // later resume.
                handler.postDelayed(runnable, ss);
                // AlarmActivity rings the clock at its end; a clock set again replaces it.
                AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                // setExact exists from API 19, where plain set may fire late, so exact timing is
                // used wherever it is available.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, alarmTime, alarm());
                } else {
                    alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime, alarm());
                }
            }else{
                //已过提醒时间，直接取消闹钟
                cancelAlarmAndSet();
                // Cleared after alarm() built its PendingIntent, which is matched without extras,
                // so the cancel still finds the one scheduled earlier.
                mClockBean = null;
            }
        } catch (Exception e) {
            // A start time that fails to parse is only logged, so no countdown or alarm is set.
            e.printStackTrace();
        }
    }

    /**
     * Rounds the remaining minutes up and takes hours as the whole part of minutes / 60. For
     * example, 3,720,000 ms is 62 minutes, giving 1 hour and 2 minutes, and 61,000 ms shows 2
     * minutes.
     */
    private void dealWithTime(long time) {
        double minutes = time / 1000./60;
        int hours = (int) (minutes / 60);
        int mins = (int) Math.ceil(minutes - (hours * 60));
        if (hours != 0 || mins != 0) {
            StringBuffer stringBuffer = new StringBuffer();
            if (hours != 0) {
                stringBuffer.append(hours);
                stringBuffer.append(getString(R.string.hours));
            }
            if (mins != 0) {
                stringBuffer.append(mins);
                stringBuffer.append(getString(R.string.mins));
            }
            minsCount = hours*60+mins;
            stringBuffer.append(getString(R.string.alarm));
            mAlarmTimeTv.setText(stringBuffer.toString());
        }
    }

    /**
     * Clears the clock on the server and cancels the matching system alarm.
     */
    private  void cancelAlarmAndSet(){
        mPresenter.cancelClock(menuId);
        ((AlarmManager) getSystemService(ALARM_SERVICE)).cancel(alarm());
    }

    /**
     * AlarmActivity with the recipe's clock, one for each recipe (matched without its extras), so
     * that setting it again replaces it and cancelling finds it.
     */
    private PendingIntent alarm() {
        Intent intent = new Intent(this, AlarmActivity.class).putExtra("clock_bean", mClockBean);
        // FLAG_UPDATE_CURRENT keeps the existing PendingIntent for this request code and rewrites
        // its extras with the current mClockBean.
        return PendingIntent.getActivity(this, menuId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private void menuShare(){
        // Tells the presenter about a share that succeeded; called from onShareSuccess only.
        mPresenter.menuShare(menuId);
    }

}
