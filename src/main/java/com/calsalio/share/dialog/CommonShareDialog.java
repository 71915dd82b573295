/*
 * Builds a bottom-anchored share dialog whose platform buttons come from stored WeChat, QQ and
 * Weibo settings, optionally filtered by a CommonShareConfig, and shows them in a paged grid.
 * initUI inflates the frame and, unless a custom layout is given, calls readConfigModels, which
 * fills shareMap, sorts it by order id into shareItemModels and hands that list to initGridView.
 * Tapping a platform records it in the static mSharePlatform and calls the static listener's
 * onStartShare; Weibo first goes through SSO authorization. The static wxOnResp and sinaOnResp map
 * SDK result codes onto that same listener and platform, reading strings through the static
 * mContext, so a dialog must have been built before they run.
 */
package com.calsalio.share.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.calsalio.share.R;
import com.calsalio.share.adapter.CommoShareViewAdapter;
import com.calsalio.share.adapter.CommonShareGridViewAdapter;
import com.calsalio.share.db.HetShareDBHelper;
import com.calsalio.share.listener.ICommonShareListener;
import com.calsalio.share.manager.CommonSharePlatform;
import com.calsalio.share.manager.HetThirdDelegate;
import com.calsalio.share.model.CommonShareItemModel;
import com.calsalio.share.model.config.CommonShareConfig;
import com.calsalio.share.model.config.QQShareModel;
import com.calsalio.share.model.config.SinaShareModel;
import com.calsalio.share.model.config.WXShareModel;
import com.calsalio.share.utils.AccessTokenKeeper;
import com.calsalio.share.widget.CircleFlowIndicator;
import com.calsalio.share.widget.ViewFlow;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.sdk.modelbase.BaseResp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class CommonShareDialog extends CommonShareBaseLoadingDialog implements OnClickListener {

	public static final String TAG = "SelectPhotoDialog";
	/**
	 * ViewFlow
	 */
	private ViewFlow shareViewPager;
	private CircleFlowIndicator mFlowIndicator;
	private int pageCounts = 1;
	private CommoShareViewAdapter mShareViewAdapter;
	private CommonShareGridViewAdapter mShareGridViewAdapter;
	private static final int pageItemCount = 8;
	private int shareCount = 5;

	/**
	 * Static reference to the most recently built dialog, assigned in initUI.
	 */
	public static CommonShareDialog mShareDialog;
	private List<GridView> shareViewList = new ArrayList<GridView>();
	private List<CommonShareItemModel> shareItemModels = new ArrayList<CommonShareItemModel>();
	/**
	 * The listener is static, so every instance shares it, and each constructor or
	 * setShareListener call replaces it for all dialogs. wxOnResp and sinaOnResp read it without
	 * holding an instance. show() puts back the listener of the dialog being shown.
	 */
	private static ICommonShareListener listener;
	/**
	 * Per-instance copy of the listener, taken in initUI or setShareListener, so show() can put it
	 * back into the shared static field.
	 */
	private ICommonShareListener mListener;
	private HetThirdDelegate mShareManager;
	private CommonShareConfig commonShareConfig;
	/**
	 * Keyed by each platform's order id. Sorting the keys gives the display order, and a second
	 * platform with the same id replaces the first one's item.
	 */
	private HashMap<String, CommonShareItemModel> shareMap = new HashMap<String, CommonShareItemModel>();

	public CommonShareDialog(Context context, int theme, ICommonShareListener listener) {
		super(context, theme);
		this.listener = listener;
		initUI(context, null);
	}

	public CommonShareDialog(Context context, ICommonShareListener listener) {
		super(context, R.style.CommonShareDialogStyleBottom);
		this.listener = listener;
		initUI(context, null);
	}

	public CommonShareDialog(Context context, View layout, ICommonShareListener listener) {
		super(context, R.style.CommonShareDialogStyleBottom);
		this.listener = listener;
		initUI(context, layout);
	}

	public CommonShareDialog(Context context, int theme, View layout, ICommonShareListener listener) {
		super(context, theme);
		this.listener = listener;
		initUI(context, layout);
	}

	public static ICommonShareListener getListener(){
		return listener;
	}

	/**
	 * The config is stored before initUI because readConfigModels reads it while building the item
	 * list.
	 */
	public CommonShareDialog(Context context, CommonShareConfig commonShareConfig, ICommonShareListener listener) {
		super(context, R.style.CommonShareDialogStyleBottom);
		this.commonShareConfig = commonShareConfig;
		this.listener = listener;
		initUI(context, null);
	}

	public HetThirdDelegate getShareManager() {
		return mShareManager;
	}

	public void setShareManager(HetThirdDelegate shareManager) {
		this.mShareManager = shareManager;
	}

	public void setShareListener(ICommonShareListener listener) {
		// Updates both the instance copy and the shared static listener, so the change also
		// affects callbacks for any other open dialog.
		mListener = this.listener = listener;
	}

	/**
	 * Static, so it holds the context of the most recently built dialog; the static getString and
	 * the Weibo flow both use it.
	 */
	private static Context mContext;
	private SsoHandler mSsoHandler;
	/**
	 * The platform last tapped, which the result callbacks report.
	 */
	private static CommonSharePlatform mSharePlatform;
	private Oauth2AccessToken mAccessToken;

	/**
	 * Must run from a constructor after the listener is set, because it copies the static listener
	 * into mListener here.
	 */
	private void initUI(Context context, View layout) {
		shareViewList.clear();
		mContext = context;
		mListener = listener;
		mShareDialog = this;
		View dlgView = LayoutInflater.from(mContext).inflate(R.layout.common_vertical_dialog_layout, null);// 获取自定义Dialog布局的控件
		LinearLayout mContainer = (LinearLayout) dlgView.findViewById(R.id.common_dialog_content_container);

		setContentView(dlgView);// 设置布局
		this.setCanceledOnTouchOutside(true);
		Window window = getWindow();
		window.setWindowAnimations(R.style.CommonShareAnimBottom);
		window.setGravity(Gravity.BOTTOM);// 设置Diaog方向为底部
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
				.WRAP_CONTENT);

		// With a custom layout no grid or cancel button is created, so shareViewPager and
		// mFlowIndicator stay null in that case.
		if (layout == null) {
			View view = LayoutInflater.from(mContext).inflate(R.layout.common_share_dialog, null);

			Button mBtnCancelShare = (Button) view.findViewById(R.id.cancel_share);
			mBtnCancelShare.setOnClickListener(this);
			shareViewPager = (ViewFlow) view.findViewById(R.id.share_viewpager);
			mFlowIndicator = (CircleFlowIndicator) view.findViewById(R.id.share_flow_indicator);
			shareViewPager.setFlowIndicator(mFlowIndicator);
			addShareViews();
			mContainer.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
					.LayoutParams.WRAP_CONTENT));
		}else{
			mContainer.addView(layout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		}
	}

	/**
	 * 添加分享视图
	 */
	private void addShareViews() {
		readConfigModels();
	}

	private void readConfigModels() {
		// Each select is expected to return a model; the getters below are called on the results
		// without null checks.
		WXShareModel wxConfigModel = HetShareDBHelper.select(mContext, WXShareModel.class);
		QQShareModel qqConfigModel = HetShareDBHelper.select(mContext, QQShareModel.class);
		SinaShareModel sinaConfigModel = HetShareDBHelper.select(mContext, SinaShareModel.class);
		CommonShareItemModel wxItem = new CommonShareItemModel();
		CommonShareItemModel wxMomentsItem = new CommonShareItemModel();
		CommonShareItemModel qqItem = new CommonShareItemModel();
		CommonShareItemModel qZoneItem = new CommonShareItemModel();
		CommonShareItemModel sinaItem = new CommonShareItemModel();

		// Every item is first placed under its order id, then the visibility rules below remove or
		// re-add it.
		shareMap.put(wxConfigModel.getWxOrderId(), wxItem);
		shareMap.put(wxConfigModel.getMomentsOrderId(), wxMomentsItem);
		shareMap.put(qqConfigModel.getQqOrderId(), qqItem);
		shareMap.put(qqConfigModel.getQqZoneOrderId(), qZoneItem);
		shareMap.put(sinaConfigModel.getShareId(), sinaItem);

		wxItem.setmShareTitle(getString(R.string.share_plat_wechat));
		wxItem.setmShareDrawable(getDrawable(R.drawable.common_share_logo_wechat));
		wxItem.setOnClick(new OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onStartShare(mSharePlatform = CommonSharePlatform.WeixinFriend);
			}
		});

		wxMomentsItem.setmShareTitle(getString(R.string.share_plat_wechatmoments));
		wxMomentsItem.setmShareDrawable(getDrawable(R.drawable.common_share_logo_wechatmoments));
		wxMomentsItem.setOnClick(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onStartShare(mSharePlatform = CommonSharePlatform.WeixinFriendCircle);
			}
		});

		qqItem.setmShareTitle(getString(R.string.share_plat_qq));
		qqItem.setmShareDrawable(getDrawable(R.drawable.common_share_logo_qq));
		qqItem.setOnClick(new OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onStartShare(mSharePlatform = CommonSharePlatform.QQ_Friend);
			}
		});

		qZoneItem.setmShareTitle(getString(R.string.share_plat_qqzone));
		qZoneItem.setmShareDrawable(getDrawable(R.drawable.common_share_logo_qzone));
		qZoneItem.setOnClick(new OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onStartShare(mSharePlatform = CommonSharePlatform.QQ_Zone);
			}
		});

		sinaItem.setmShareTitle(getString(R.string.share_plat_sina));
		sinaItem.setmShareDrawable(getDrawable(R.drawable.common_share_logo_sinaweibo));
		sinaItem.setOnClick(new OnClickListener() {

			@Override
			public void onClick(View v) {
				authToSina();
			}
		});

		// The stored doShare flag decides visibility first; remove-then-put leaves wxItem under
		// its id, and else removes whatever item holds that id.
		if (wxConfigModel.isDoShare()) {
			shareMap.remove(wxConfigModel.getWxOrderId());
			shareMap.put(wxConfigModel.getWxOrderId(), wxItem);
		} else {
			shareMap.remove(wxConfigModel.getWxOrderId());
		}
		// When a config is given its flag overrides the stored one, e.g. stored doShare true but
		// isShowWeChat false still hides WeChat.
		if (commonShareConfig != null) {
			if (commonShareConfig.isShowWeChat()) {
				shareMap.remove(wxConfigModel.getWxOrderId());
				shareMap.put(wxConfigModel.getWxOrderId(), wxItem);
			} else {
				shareMap.remove(wxConfigModel.getWxOrderId());
			}
		}

		if (wxConfigModel.isDoMomentsShare()) {
			shareMap.remove(wxConfigModel.getMomentsOrderId());
			shareMap.put(wxConfigModel.getMomentsOrderId(), wxMomentsItem);
		} else {
			shareMap.remove(wxConfigModel.getMomentsOrderId());
		}
		if (commonShareConfig != null) {
			if (commonShareConfig.isShowWechatMoments()) {
				shareMap.remove(wxConfigModel.getMomentsOrderId());
				shareMap.put(wxConfigModel.getMomentsOrderId(), wxMomentsItem);
			} else {
				shareMap.remove(wxConfigModel.getMomentsOrderId());
			}
		}

		if (qqConfigModel.isDoShare()) {
			shareMap.remove(qqConfigModel.getQqOrderId());
			shareMap.put(qqConfigModel.getQqOrderId(), qqItem);
		} else {
			shareMap.remove(qqConfigModel.getQqOrderId());
		}
		if (commonShareConfig != null) {
			if (commonShareConfig.isShowQQ()) {
				shareMap.remove(qqConfigModel.getQqOrderId());
				shareMap.put(qqConfigModel.getQqOrderId(), qqItem);
			} else {
				shareMap.remove(qqConfigModel.getQqOrderId());
			}
		}

		if (qqConfigModel.isDoQQZoneShare()) {
			shareMap.remove(qqConfigModel.getQqZoneOrderId());
			shareMap.put(qqConfigModel.getQqZoneOrderId(), qZoneItem);
		} else {
			shareMap.remove(qqConfigModel.getQqZoneOrderId());
		}
		if (commonShareConfig != null) {
			if (commonShareConfig.isShowQQZone()) {
				shareMap.remove(qqConfigModel.getQqZoneOrderId());
				shareMap.put(qqConfigModel.getQqZoneOrderId(), qZoneItem);
			} else {
				shareMap.remove(qqConfigModel.getQqZoneOrderId());
			}
		}

		if (sinaConfigModel.isDoShare()) {
			shareMap.remove(sinaConfigModel.getShareId());
			shareMap.put(sinaConfigModel.getShareId(), sinaItem);
		} else {
			shareMap.remove(sinaConfigModel.getShareId());
		}
		if (commonShareConfig != null) {
			if (commonShareConfig.isShowWeibo()) {
				shareMap.remove(sinaConfigModel.getShareId());
				shareMap.put(sinaConfigModel.getShareId(), sinaItem);
			} else {
				shareMap.remove(sinaConfigModel.getShareId());
			}
		}

		shareItemModels.clear();
		// Keys are Strings, so they sort lexicographically: ids "2", "10", "1" become "1", "10",
		// "2".
		Object[] keys = shareMap.keySet().toArray();
		Arrays.sort(keys);
		for(Object key:keys){
			if(key!=null){
				shareItemModels.add(shareMap.get(key));
			}
		}
		initGridView();
	}

	private void authToSina() {
		mSharePlatform = CommonSharePlatform.SinaWeibo;
		mAuthInfo = new AuthInfo(mContext, mShareManager.getSinaAppKey(), mShareManager.getSinaRedirectUrl(), SCOPE);
		// The context passed to the constructor must be an Activity here, or this cast throws
		// ClassCastException.
		mSsoHandler = new SsoHandler((Activity)mContext, mAuthInfo);
		// setShareManager must have been called before the Weibo item is tapped, since
		// mShareManager supplies the app key, redirect URL and receives the handler.
		mShareManager.setSsoHandler(mSsoHandler);

		Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(mContext);
		// A still-valid stored token skips authorization and starts the share straight away;
		// otherwise AuthListener starts it once authorization succeeds.
		if (!accessToken.isSessionValid()) {
			mSsoHandler.authorize(new AuthListener());
		}else{
			listener.onStartShare(CommonSharePlatform.SinaWeibo);
		}
	}

	private AuthInfo mAuthInfo;

	/**
	 * 微博认证授权回调类。授权成功后保存 Token 并开始分享。
	 */
	class AuthListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			// 从 Bundle 中解析 Token
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			// Only a valid session is saved, so the next authToSina call can skip authorization.
			if (mAccessToken.isSessionValid()) {
				// 保存 Token 到 SharedPreferences
				AccessTokenKeeper.writeAccessToken(mContext, mAccessToken);
				listener.onStartShare(CommonSharePlatform.SinaWeibo);
			} else {
				// 以下几种情况，您会收到 Code：
				// 1. 当您未在平台上注册的应用程序的包名与签名时；
				// 2. 当您注册的应用程序包名与签名不正确时；
				// 3. 当您在平台上注册的包名和签名与您当前测试的应用的包名和签名不匹配时。
				String code = values.getString("code");
				// The platform's code value from the bundle is appended to the cancel text to form
				// the failure message.
				listener.onShareFialure(mSharePlatform, getString(R.string.share_result_sina_canel) + code);
			}
		}

		@Override
		public void onCancel() {
			// mSharePlatform is SinaWeibo here, set by authToSina before authorization began.
			listener.onShareCancel(mSharePlatform, getString(R.string.share_result_sina_canel));
		}

		@Override
		public void onWeiboException(WeiboException e) {
			listener.onShareFialure(mSharePlatform, e.getMessage());
		}
	}

	@Override
	public void show() {
		// Another dialog's constructor may have replaced the static listener since this one was
		// built.
		listener = mListener;
		super.show();
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	/**
	 * A new adapter is created on each call, so items added later are picked up even without
	 * notifyDataSetChanged.
	 */
	private void initGridView() {
		mShareViewAdapter = new CommoShareViewAdapter(mContext, shareItemModels);
		shareViewPager.setAdapter(mShareViewAdapter);

		// With four or fewer items the pager is shrunk to a fixed 400 pixels, e.g. three items
		// give one short row.
		if (shareItemModels.size() <= 4) {
			ViewGroup.LayoutParams layoutParams = shareViewPager.getLayoutParams();
			layoutParams.height = 400;
			shareViewPager.setLayoutParams(layoutParams);
		}
		// The indicator appears only past eight items, e.g. nine items show it and eight hide it.
		if (shareItemModels.size() <= 8) {
			mFlowIndicator.setVisibility(View.GONE);
		} else {
			mFlowIndicator.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 注册分享事件
	 */
	public void addShareView(@NonNull Drawable shareDrawable,@NonNull String shareText,@Nullable OnClickListener onClickListener){
		// Custom entries are appended after the sorted platform items and keep their insertion
		// order.
		CommonShareItemModel itemModel = new CommonShareItemModel();
		itemModel.setmShareDrawable(shareDrawable);
		itemModel.setmShareTitle(shareText);
		itemModel.setOnClick(onClickListener);
		shareItemModels.add(itemModel);
		if (mShareViewAdapter != null) {
			mShareViewAdapter.notifyDataSetChanged();
		}
		// Rebuilds the adapter and reapplies the height and indicator rules for the new item
		// count.
		initGridView();
	}

	/*
	 * 点击dialog外部关闭 dialog
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any ACTION_DOWN that reaches the dialog's own onTouchEvent, which includes touches no
		// child view consumed, dismisses it.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			dismiss();
			break;
		}
		return super.onTouchEvent(event);

	}

	@Override
	public void onClick(View v) {
		// Only the cancel button is registered with this listener, in initUI.
		if (v.getId() == R.id.cancel_share) {
			dismiss();
		}
	}

    /**
     * Comma-separated OAuth permission scope passed to AuthInfo in authToSina.
     */
    public final static String SCOPE = "email,direct_messages_read,direct_messages_write,"
            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
            + "follow_app_official_microblog," + "invitation_write";

	/**
	 * 微信回调
	 */
	public static void wxOnResp(BaseResp resp) {
		// The static listener belongs to whichever dialog was constructed, updated or shown last,
		// and the platform reported is the one last tapped.
		ICommonShareListener shareLinstener = getListener();
		if (shareLinstener != null) {
			int code = resp.errCode;
			Log.e("*********", "微信回调：" + code);
			// These codes match the WeChat SDK's ERR_OK, ERR_USER_CANCEL and ERR_AUTH_DENIED
			// values; any other code is reported as a generic failure.
			if (code == 0) { // 成功
				shareLinstener.onShareSuccess(mSharePlatform, getString(R.string.share_result_success));
			} else if (code == -2) { // 用户取消
				shareLinstener.onShareCancel(mSharePlatform, getString(R.string.share_result_cancel));
			} else if (code == -4) { // 拒绝
				shareLinstener.onShareFialure(mSharePlatform, getString(R.string.share_result_refused));
			} else { // 失败
				shareLinstener.onShareFialure(mSharePlatform, getString(R.string.share_result_failure));
			}
		}
	}

	public static void sinaOnResp(BaseResponse response){
		Log.e("share","新浪回调");
		ICommonShareListener shareLinstener = getListener();
		if (shareLinstener != null) {
			int code = response.errCode;
			// Zero counts as success and 1 as cancel; every other code becomes a failure with the
			// generic failure text.
			if (code == 0) { // 成功
				shareLinstener.onShareSuccess(mSharePlatform, getString(R.string.share_result_success));
			} else if (code == 1) { // 用户取消
				shareLinstener.onShareCancel(mSharePlatform, getString(R.string.share_result_cancel));
			} else { // 失败
				shareLinstener.onShareFialure(mSharePlatform, getString(R.string.share_result_failure));
			}
		}
	}

	/**
	 * Static so the static result callbacks can use it; it depends on mContext having been set by
	 * initUI.
	 */
	private static String getString(@StringRes int resId) {
		return mContext.getResources().getString(resId);
	}

	private Drawable getDrawable(@DrawableRes int drawableId) {
		// Uses the single-argument Resources.getDrawable, which loads the image without applying a
		// theme.
		return mContext.getResources().getDrawable(drawableId);
	}
}
