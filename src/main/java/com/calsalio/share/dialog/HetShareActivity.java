/*
 * Builds a share panel from stored WeChat, QQ and Sina Weibo settings and reports how each share
 * ends to the listeners held by a HetShareBridge. onCreate binds views first and then runs
 * initParams, because readConfigModels ends by filling the ViewFlow and indicator that initView
 * looks up. Tapping a cell calls startShare, which records the platform here and on the bridge and
 * notifies listeners; the Sina cell first goes through OAuth with an SsoHandler. Results arrive
 * through onResponse and through onActivityResult, which is forwarded to CommonShareProxy; each
 * outcome dismisses loading, finishes the activity and then tells every listener.
 */
package com.calsalio.share.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;

import com.calsalio.share.R;
import com.calsalio.share.adapter.CommoShareViewAdapter;
import com.calsalio.share.db.HetShareDBHelper;
import com.calsalio.share.listener.ICommonShareListener;
import com.calsalio.share.manager.CommonSharePlatform;
import com.calsalio.share.manager.HetThirdDelegate;
import com.calsalio.share.model.CommonShareItemModel;
import com.calsalio.share.model.config.QQShareModel;
import com.calsalio.share.model.config.SinaShareModel;
import com.calsalio.share.model.config.WXShareModel;
import com.calsalio.share.utils.AccessTokenKeeper;
import com.calsalio.share.utils.CommonShareProxy;
import com.calsalio.share.utils.HetShareBridge;
import com.calsalio.share.widget.CircleFlowIndicator;
import com.calsalio.share.widget.ViewFlow;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：第三方分享activity
 */
public class HetShareActivity extends Activity implements IWeiboHandler.Response, View.OnClickListener, HetShareBridge.WXCallback {
	private AuthInfo mAuthInfo;
	private SsoHandler mSsoHandler;
	// 微博授权 Token
	private Oauth2AccessToken mAccessToken;
	/**
	 * Comma-separated Weibo permission list, passed as the scope to AuthInfo in authToSina.
	 */
	public static final String SCOPE = "email,"
			+ "direct_messages_read,direct_messages_write,"
			+ "friendships_groups_read,friendships_groups_write,"
			+ "statuses_to_me_read,follow_app_official_microblog,"
			+ "invitation_write";

	public static final String TAG = "HetShareActivity";

	private HetShareBridge mShareBridge;
	private HetThirdDelegate mShareManager;

	private CommonShareProxy mShareProxy;
	private Context mContext;
	private Dialog mLoading;

	private Button mBtnCancel;

	private ViewFlow shareViewPager;
	private CircleFlowIndicator indic;
	private int mAnimIn;
	private int mAnimOut;
	private List<GridView> shareViewList = new ArrayList<GridView>();
	/**
	 * Backs the adapter, and list position is display position; readConfigModels rebuilds it on
	 * every onCreate.
	 */
	private List<CommonShareItemModel> shareItemModels = new ArrayList<CommonShareItemModel>();

	/**
	 * Taken from the bridge and may be null, so every notify loop checks for null and for an empty
	 * list.
	 */
	private List<ICommonShareListener> mShareListener;
	private CommoShareViewAdapter mShareViewAdapter;
	/**
	 * Platform of the share in progress, set by startShare; onResponse tags its result with it,
	 * and it is null if a response arrives before any startShare.
	 */
	private CommonSharePlatform mSharePlatform;


	/**
	 * Passes no extras, so everything the panel shows comes from the bridge and the stored config
	 * models.
	 */
	public static void show(Activity activity){

		Intent targetIntet = new Intent(activity,HetShareActivity.class);
		activity.startActivity(targetIntet);
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.mContext = this;
		setContentView(R.layout.common_share_dialog);

		initView();
		initParams(savedInstanceState);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		dismissLoading();
	}

	/**
	 * Any touch that no child view consumes closes the panel, much like tapping outside a dialog;
	 * returning true consumes the event.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// mShareProxy is created in initParams during onCreate, so it exists by the time any
		// result comes back.
		mShareProxy.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onResponse(BaseResponse baseResponse) {
		// The code is read against mSharePlatform as startShare last set it; for example, errCode
		// 2 goes to the default branch and reports failure.
		switch (baseResponse.errCode) {
			case 0:
				shareSuccess(mSharePlatform, getString(R.string.share_result_success));
				break;
			case 1:
				cancelShare(mSharePlatform, getString(R.string.share_result_cancel));
				break;
			default:
				shareFailure(mSharePlatform, getString(R.string.share_result_failure));
				break;
		}
	}

	private void initParams(Bundle savedInstanceState) {
		mShareBridge = HetShareBridge.init();
		mShareBridge.setWXCallback(this);
		mShareManager = mShareBridge.getShareManager();
		mShareListener = mShareBridge.getShareListeners();
		// The proxy is bound to this activity, which is what lets onActivityResult hand results to
		// it.
		mShareProxy = new CommonShareProxy(this);
		shareViewList.clear();

		readConfigModels();
	}
	private void initView() {

		mBtnCancel = (Button) findViewById(R.id.cancel_share);
		mBtnCancel.setOnClickListener(this);
		shareViewPager = (ViewFlow) findViewById(R.id.share_viewpager);
		indic = (CircleFlowIndicator) findViewById(R.id.share_flow_indicator);

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.cancel_share) {
			finish();
		}
	}


	/**
	 * Reads three config models, seeds the list with five empty placeholders, then gives each
	 * enabled item a title, icon and click action and moves it to its configured order index.
	 * Because add(index) inserts into the list as it stands at that moment, each index counts only
	 * the items still present, and an index past the current size throws
	 * IndexOutOfBoundsException. Example with everything enabled and a WeChat order of 0:
	 * [moments, wx, qzone, qq, sina] becomes [moments, qzone, qq, sina], and inserting at 0 gives
	 * [wx, moments, qzone, qq, sina].
	 */
	private void readConfigModels() {
		WXShareModel wxConfigModel = HetShareDBHelper.select(mContext, WXShareModel.class);
		QQShareModel qqConfigModel = HetShareDBHelper.select(mContext, QQShareModel.class);
		SinaShareModel sinaConfigModel = HetShareDBHelper.select(mContext, SinaShareModel.class);

		CommonShareItemModel wxItem = new CommonShareItemModel();
		CommonShareItemModel wxMomentsItem = new CommonShareItemModel();
		CommonShareItemModel qqItem = new CommonShareItemModel();
		CommonShareItemModel qZoneItem = new CommonShareItemModel();
		CommonShareItemModel sinaItem = new CommonShareItemModel();
		initSharePlatform(wxItem, wxMomentsItem, qqItem, qZoneItem, sinaItem);

		/*=========================微信好友================================*/
        if (wxConfigModel.isDoShare()) {
            wxItem.setmShareTitle(getString(R.string.share_plat_wechat));
            wxItem.setmShareDrawable(getItemDrawable(R.drawable.common_share_logo_wechat));
            wxItem.setOnClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startShare(CommonSharePlatform.WeixinFriend);
                }
            });
            // Removing first keeps the item from appearing twice and makes the insert index
            // relative to the other items.
            shareItemModels.remove(wxItem);
            shareItemModels.add(Integer.valueOf(wxConfigModel.getWxOrderId()), wxItem);
        } else {
			// A disabled platform has its placeholder dropped so it never shows as an empty cell.
			shareItemModels.remove(wxItem);
		}
		/*=========================微信朋友圈================================*/
        if (wxConfigModel.isDoMomentsShare()) {
            wxMomentsItem.setmShareTitle(getString(R.string.share_plat_wechatmoments));
            wxMomentsItem.setmShareDrawable(getItemDrawable(R.drawable.common_share_logo_wechatmoments));
            wxMomentsItem.setOnClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startShare(CommonSharePlatform.WeixinFriendCircle);
                }
            });
            shareItemModels.remove(wxMomentsItem);
            shareItemModels.add(Integer.valueOf(wxConfigModel.getMomentsOrderId()), wxMomentsItem);
        } else {
			shareItemModels.remove(wxMomentsItem);
		}
		/*=========================qq好友================================*/
        if (qqConfigModel.isDoShare()) {
            qqItem.setmShareTitle(getString(R.string.share_plat_qq));
            qqItem.setmShareDrawable(getItemDrawable(R.drawable.common_share_logo_qq));
            qqItem.setOnClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startShare(CommonSharePlatform.QQ_Friend);
                }
            });
            shareItemModels.remove(qqItem);
            shareItemModels.add(Integer.valueOf(qqConfigModel.getQqOrderId()), qqItem);
        } else {
			shareItemModels.remove(qqItem);
		}
		/*=========================qq空间================================*/
        if (qqConfigModel.isDoQQZoneShare()) {
            qZoneItem.setmShareTitle(getString(R.string.share_plat_qqzone));
            qZoneItem.setmShareDrawable(getItemDrawable(R.drawable.common_share_logo_qzone));
            qZoneItem.setOnClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startShare(CommonSharePlatform.QQ_Zone);
                }
            });
            shareItemModels.remove(qZoneItem);
            shareItemModels.add(Integer.valueOf(qqConfigModel.getQqZoneOrderId()), qZoneItem);
        } else {
			shareItemModels.remove(qZoneItem);
		}
		/*=========================新浪微博================================*/
        if (sinaConfigModel.isDoShare()) {
            sinaItem.setmShareTitle(getString(R.string.share_plat_sina));
            sinaItem.setmShareDrawable(getItemDrawable(R.drawable.common_share_logo_sinaweibo));
            sinaItem.setOnClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sina goes through authorization before startShare instead of calling it
                    // directly.
                    authToSina();
                }
            });
            shareItemModels.remove(sinaItem);
            // Sina's position comes from getShareId, where the other platforms use fields named
            // for order.
            shareItemModels.add(Integer.valueOf(sinaConfigModel.getShareId()), sinaItem);
        } else {
			shareItemModels.remove(sinaItem);
		}

		initGridView();

	}

	/**
	 * Each tap builds a new AuthInfo and SsoHandler and gives the handler to the delegate. A saved
	 * token that is still valid leads straight to startShare. Otherwise authorize runs, and
	 * startShare is reached only after a valid token is parsed and saved; every other path ends in
	 * shareFailure or cancelShare, which close the panel.
	 */
	private void authToSina() {
		// 创建微博实例
		mAuthInfo = new AuthInfo(mContext, mShareManager.getSinaAppKey(), mShareManager.getSinaRedirectUrl(), SCOPE);
		// The cast holds because mContext is set to this activity in onCreate.
		mSsoHandler = new SsoHandler((Activity) mContext, mAuthInfo);
		mShareManager.setSsoHandler(mSsoHandler);
		// 读取上次保存的 AccessToken，无效时重新授权
		Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(mContext);
		if (!accessToken.isSessionValid()) {
			mSsoHandler.authorize(new WeiboAuthListener() {

				@Override
				public void onComplete(Bundle values) {
					// 从 Bundle 中解析 Token
					mAccessToken = Oauth2AccessToken.parseAccessToken(values);
					if (mAccessToken.isSessionValid()) {
						// 保存 Token
						AccessTokenKeeper.writeAccessToken(mContext, mAccessToken);
						startShare(CommonSharePlatform.SinaWeibo);

					} else {
						// If the bundle has no code entry, string concatenation appends the text
						// "null" to the message.
						String code = values.getString("code");
						shareFailure(CommonSharePlatform.SinaWeibo, getString(R.string.share_result_sina_canel) + code);
					}
				}

				@Override
				public void onWeiboException(WeiboException e) {
					shareFailure(CommonSharePlatform.SinaWeibo, e.getMessage());
				}

				@Override
				public void onCancel() {
					Log.e("sinaShare", "ssoHandler,,onCancel");
					cancelShare(CommonSharePlatform.SinaWeibo, getString(R.string.share_result_sina_canel));
				}
			});
		} else {
			startShare(CommonSharePlatform.SinaWeibo);
		}
	}




	/**
	 * LayoutParams height is in pixels, so up to 4 items set a fixed 200 px height. The page
	 * indicator appears only above 8 items; for example, 5 items keep the layout height and hide
	 * the indicator.
	 */
	private void initGridView() {
		mShareViewAdapter = new CommoShareViewAdapter(mContext, shareItemModels);
		shareViewPager.setAdapter(mShareViewAdapter);
		if (shareItemModels.size() <= 4) {
			ViewGroup.LayoutParams parmes = shareViewPager.getLayoutParams();
			parmes.height = 200;
			shareViewPager.setLayoutParams(parmes);
		}

		if (shareItemModels.size()<=8){
			indic.setVisibility(View.GONE);
		}else {
			indic.setVisibility(View.VISIBLE);
		}
	}





	/**
	 * Sets the starting order that readConfigModels reorders: moments, friend, QZone, QQ, Sina.
	 * Clearing first stops items from a previous build from piling up.
	 */
	private void initSharePlatform(CommonShareItemModel wxItem, CommonShareItemModel wxMomentsItem, CommonShareItemModel qqItem,
								   CommonShareItemModel qZoneItem, CommonShareItemModel sinaItem) {

		shareItemModels.clear();
		shareItemModels.add(wxMomentsItem);
		shareItemModels.add(wxItem);
		shareItemModels.add(qZoneItem);
		shareItemModels.add(qqItem);
		shareItemModels.add(sinaItem);

	}



	/**
	 * Shows loading only when the bridge asks for it, records the platform both here and on the
	 * bridge, and notifies listeners; the method makes no share call itself.
	 */
	private void startShare(CommonSharePlatform sharePlatform) {
		if (mShareBridge.isShowLoading()) {
			showLoading("startShare……");
		}
		this.mSharePlatform = sharePlatform;
		mShareBridge.setSharePlatform(sharePlatform);
		if (mShareListener != null && mShareListener.size() > 0) {
			for (ICommonShareListener listener : mShareListener) {
				listener.onStartShare(sharePlatform);
			}
		}
	}

	/**
	 * finish only schedules the activity to close, so listeners still run after it. Loading is
	 * dismissed first so the dialog does not outlive the window.
	 */
	private void shareSuccess(CommonSharePlatform sharePlatform, String msg) {
		dismissLoading();
		finish();
		if (mShareListener != null && mShareListener.size() > 0) {
			for (ICommonShareListener listener : mShareListener) {
				listener.onShareSuccess(sharePlatform, msg);
			}
		}
	}

	private void shareFailure(CommonSharePlatform sharePlatform, String msg) {
		dismissLoading();
		finish();
		if (mShareListener != null && mShareListener.size() > 0) {
			for (ICommonShareListener listener : mShareListener) {
				listener.onShareFialure(sharePlatform, msg);
			}
		}
	}

	private void cancelShare(CommonSharePlatform sharePlatform, String msg) {
		dismissLoading();
		finish();
		if (mShareListener != null && mShareListener.size() > 0) {
			for (ICommonShareListener listener : mShareListener) {
				listener.onShareCancel(sharePlatform, msg);
			}
		}
	}

	/**
	 * Uses the single-argument getDrawable, which resolves without a theme.
	 */
	private Drawable getItemDrawable(@DrawableRes int drawableId) {
		return mContext.getResources().getDrawable(drawableId);
	}

	/**
	 * 显示loading
	 */
	private void showLoading(String msg) {

		//如果三方要是设置了Loading对话框就用三方设置的
		mLoading = mShareBridge.getLoadingDialog();

		//没有就自己生成一个
		if (mLoading == null) {
			// A ProgressDialog is built only when the bridge supplies no dialog of its own.
			mLoading = new ProgressDialog(this);
		}

		// The isShowing check stops a repeated startShare from showing the same dialog twice.
		if (!mLoading.isShowing()) {
			mLoading.show();
		}
	}

	/**
	 * 取消loading
	 */
	private void dismissLoading() {
		// Clearing the field after dismissing makes the next showLoading fetch the bridge dialog
		// again; onDestroy calls this method so the dialog does not outlast the activity.
		if (mLoading != null && mLoading.isShowing()) {
			mLoading.dismiss();
			mLoading = null;
		}
	}

	@Override
	public void finishActivity() {
		// This callback can arrive after a result handler has already called finish, and the
		// isFinishing guard avoids a second finish in that case.
		if (!isFinishing()) {
			finish();
		}
	}

}
