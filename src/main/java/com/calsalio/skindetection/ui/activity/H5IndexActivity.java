/*
 * Hosts a device's H5 web page and acts as the native side of that page for a cooking pot device.
 * initTitle wires the title bar buttons, listens for device updates and builds the share manager.
 * initH5Page shows a loading dialog and loads the device page. tips then turns the page's text
 * messages into dialogs, navigation or run data sent back to the page. The isDigShowing flag is
 * shared by most dialogs so that only one of them is open at a time. Sharing captures the screen
 * on a file thread and hands the image path back through MyHandler.
 */
package com.calsalio.skindetection.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;

import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.basic.utils.StringUtils;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.h5.sdk.callback.IH5CallBack;
import com.calsalio.share.manager.CommonSharePlatform;
import com.calsalio.skindetection.R;
import com.calsalio.skindetection.manager.CaptureScreenManager;
import com.calsalio.skindetection.manager.ProductManager;
import com.calsalio.skindetection.manager.ShareManager;
import com.calsalio.skindetection.manager.UrlManager;
import com.calsalio.skindetection.model.ShareImageModel;
import com.calsalio.skindetection.model.healthpan.H5DialogModel;
import com.calsalio.skindetection.model.healthpan.H5TitleModel;
import com.calsalio.skindetection.ui.activity.menu.MenuDetailActivity;
import com.calsalio.ui.sdk.BaseAbstractDialog;
import com.calsalio.ui.sdk.CommonDialog;
import com.tencent.open.utils.ThreadManager;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The back button and the left title button both step back through web history before closing. In
 * cooking-mode UI, the back key is instead passed to the page.
 */
public class H5IndexActivity extends BaseH5Activity {
    /**
     * Set while the page shows its cooking-mode screen, which hides the title bar; onKeyDown then
     * sends the back key to the page instead of navigating.
     */
    private boolean isModeUI;
    /**
     * Guards the alarm and hint dialogs. A new alert that arrives while one is open is dropped,
     * not queued, and each dialog's callbacks clear the flag.
     */
    private boolean isDigShowing;
    /**
     * The service number used for "xuesheng:" alarms; contactService messages carry their own
     * number.
     */
    private static final String PHONE = "400-000-0000";
    /**
     * Message codes handled by MyHandler.
     */
    private static final int HIDE_DIALOG = 1;
    private static final int CAPTURE_SCREEN = 2;

    /**
     * Created in initH5Page; toShare posts its result here, so sharing relies on the page having
     * been set up.
     */
    private MyHandler mHandler;
    ShareManager mShareManager;

    /**
     * Starts the page without a menu_id extra; startH5IndexActivityPutMenuId adds one.
     */
    public static void startH5IndexActivity(Context context, DeviceBean deviceBean) {
        Intent intent = new Intent(context, H5IndexActivity.class);
        intent.putExtra("device_bean", deviceBean);
        context.startActivity(intent);
    }

    /**
     *
     * @param context
     * @param deviceBean
     * @param menuId  菜谱详情页面的菜谱id
     */
    public static void startH5IndexActivityPutMenuId(Context context, DeviceBean deviceBean,int menuId) {
        Intent intent = new Intent(context, H5IndexActivity.class);
        intent.putExtra("device_bean", deviceBean);
        intent.putExtra("menu_id", menuId);
        context.startActivity(intent);
    }

    @Override
    protected void initTitle() {
        // The "more" button goes only on devices that ProductManager does not report as product
        // models. setTitle may later replace this button for any device.
        if(!ProductManager.isProductModel(mDeviceBean)) {
            titleView.setRightOnClickListener(v -> toMore(), R.mipmap.more);
        }
        // Walks back through the web history first and closes the activity only when there is
        // nothing left to go back to.
        titleView.setLeftOnClickListener(view -> {
            if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }
        });
        //设备信息更新后刷新标题
        mRxManage.register("device_update", obj -> {
            // Copies the new name and room onto the held mDeviceBean, not only onto the title, so
            // later calls such as toMore pass the updated bean on.
            mDeviceBean.setDeviceName(((DeviceBean) obj).getDeviceName());
            mDeviceBean.setRoomId(((DeviceBean) obj).getRoomId());
            mDeviceBean.setRoomName(((DeviceBean) obj).getRoomName());
            titleView.setTitleText(mDeviceBean.getDeviceName());
        });

        // The share manager must exist before any share result or onActivityResult reaches it.
        initShareManager();
    }


    /**
     * Opens the device detail page. When there is no device config, RomUpdate falls back to 0.
     * Without a control delegate, errordata is not added at all.
     */
    private void toMore() {
        Intent intent = new Intent(this, DeviceDetailActivity.class);
        intent.putExtra("device_bean", mDeviceBean);
        if (deviceControlDelegate != null) {
            intent.putExtra("RomUpdate", deviceControlDelegate.getDeviceConfig() == null ? 0 : deviceControlDelegate.getDeviceConfig().getRomupdate());
            intent.putExtra("errordata", deviceControlDelegate.getDeviceConfig() == null ? 0 : deviceControlDelegate.getDeviceConfig().getDevicedata().getErrordata());
        } else {
            intent.putExtra("RomUpdate", 0);
        }
        startActivity(intent);
    }

    @Override
    protected void initH5Page() {
        super.initH5Page();
        // This loading dialog is closed 1.5 s after the load callback fires, or at once on the
        // h5_download_error event.
        showDialog(getString(R.string.data_getting));
        // Keeps an existing handler if the page is initialised again, so pending messages are not
        // lost to a second instance.
        if (mHandler == null) {
            mHandler = new MyHandler(this);
        }
        // A device page that can't be had ends the wait for it.
        mRxManage.register("h5_download_error", o -> hideDialog());
        // The first argument is 2 when menuId is -1 and 3 otherwise; menuId itself is also passed
        // on. The delayed HIDE_DIALOG lets the page render before the loading dialog goes away.
        UrlManager.loadUrlFromDeviceBean(menuId==-1?2:3,menuId,this, mDeviceBean, mHtmlFiveManager, () -> mHandler.sendEmptyMessageDelayed(HIDE_DIALOG, 1500));
    }

    @Override
    public void tips(String mes) {

        if ("chealth_potmode_set".equals(mes)) {
            //烹饪模式
            isModeUI = true;
            titleView.setVisibility(View.GONE);
            // Tells the page to slide into its mode screen; onKeyDown sends slide 2 to leave it.
            mHtmlFiveManager.updateRunData("{\"slide\":\"1\"}");
        } else if ("chealth_potmode_save".equals(mes)) {
            isModeUI = false;
            titleView.setVisibility(View.VISIBLE);
        } else if ("dryalarm".equals(mes)) {
            //干烧
            showDryDig();
        } else if ("coldwater".equals(mes)) {
            //冷水清洗
            showColdDig();
        } else if ("separation".equals(mes)) {
            //汤汁分离
            showSepDig();
        } else if (mes.contains("xuesheng:")) {
            // replace removes every occurrence of the prefix, not only the leading one.
            showAlarmDig(mes.replace("xuesheng:", ""), PHONE);
        } else if (mes.contains("contactService")) {
            try {
                // Expects JSON with both contactService and tel strings. A message missing either
                // key throws and is only logged, and no dialog appears.
                JSONObject jsonObject = new JSONObject(mes);
                String str = jsonObject.getString("contactService");
                String telPhone = jsonObject.getString("tel");
                showAlarmDig(str, telPhone);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (mes.contains("title") && mes.contains("content") && mes.contains("button")) {
            //我知道了
            showIKnowDig(mes);
        } else if ("het://skip_buy_strainer".equalsIgnoreCase(mes)) {
            //过滤页面购买
            SingleWebActivity.startSingleWebActivity(this, "购买", "http://shop.m.jd.com/?shopId=170261");
        } else if (mes.contains("http://")) {
            toBrowser(mes);
        } else if(mes.contains("menuId")){
            try {
                // Only this branch's local menuId is used here; the menuId the page was loaded
                // with stays as it was.
                JSONObject jsonObject = new JSONObject(mes);
                int menuId = jsonObject.getInt("menuId");
                MenuDetailActivity.startMenuDetailActivity(this,menuId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if(mes.contains(getResources().getString(R.string.device_not_connect))){
            // Matches on the localised resource text, so the message the page sends must contain
            // that string in the current language.
            showDeviceNotConnectDig();
        } else {
            // Anything unmatched, including the share results passed in from initShareManager,
            // falls back to the base handling.
            super.tips(mes);
        }
    }

    @Override
    protected void showOnlineOffDig(String mes) {
        if (!isDigShowing) {
            isDigShowing = true;
            CommonDialog dialog = new CommonDialog(this);
            dialog.setMessage(mes);
            dialog.setMessageGravity(Gravity.CENTER);
            dialog.setConfirmText(getString(R.string.pot_dialog_know));
            dialog.setCancleVisiable(View.GONE);
            dialog.setCommonDialogCallBack(new BaseAbstractDialog.CommonDialogCallBack() {
                @Override
                public void onConfirmClick(String... params) {
                    // The cancel button is hidden: the one button shown answers as cancel does.
                    onCancelClick();
                }

                @Override
                public void onCancelClick() {
                    isDigShowing = false;
                }
            });
            dialog.show();
        }
    }

    /**
     * The confirm button clears the flag and then dials the given number through toServiceCall;
     * cancel only clears the flag.
     */
    private void showAlarmDig(String message, final String phone) {
        if (!isDigShowing) {
            isDigShowing = true;
            CommonDialog dialog = new CommonDialog(this);
            dialog.setTitle(getString(R.string.device_alarm));
            dialog.setTitleGravity(Gravity.CENTER);
            dialog.setMessage(message);
            dialog.setMessageGravity(Gravity.CENTER);
            dialog.setConfirmText(getString(R.string.contact_service));
            dialog.setCancleText(getString(R.string.cancel));
            dialog.setCommonDialogCallBack(new BaseAbstractDialog.CommonDialogCallBack() {
                @Override
                public void onConfirmClick(String... params) {
                    isDigShowing = false;
                    toServiceCall(phone);
                }

                @Override
                public void onCancelClick() {
                    isDigShowing = false;
                }
            });
            dialog.show();
        }
    }

    private void showDryDig() {
        if (!isDigShowing) {
            isDigShowing = true;
            CommonDialog dialog = new CommonDialog(this);
            dialog.setMessage(getString(R.string.pot_dry_hint));
            dialog.setMessageGravity(Gravity.CENTER);
            dialog.setConfirmText(getString(R.string.pot_dialog_know));
            dialog.setCancleVisiable(View.GONE);
            dialog.setCommonDialogCallBack(new BaseAbstractDialog.CommonDialogCallBack() {
                @Override
                public void onConfirmClick(String... params) {
                    // The cancel button is hidden: the one button shown answers as cancel does.
                    onCancelClick();
                }

                @Override
                public void onCancelClick() {
                    // Tells the page the dry-boil hint was acknowledged ("dryalarm_hint":"2").
                    isDigShowing = false;
                    // Sent only after the user dismisses the dialog, so the page gets no
                    // acknowledgement while the hint is still on screen.
                    mHtmlFiveManager.updateRunData("{\"dryalarm_hint\":\"2\"}");
                }
            });
            dialog.show();
        }
    }

    private void showColdDig() {
        if (!isDigShowing) {
            isDigShowing = true;
            CommonDialog dialog = new CommonDialog(this);
            dialog.setMessage(getString(R.string.pot_cold_hint));
            dialog.setMessageGravity(Gravity.CENTER);
            dialog.setConfirmText(getString(R.string.pot_dialog_know));
            dialog.setCancleVisiable(View.GONE);
            dialog.setCommonDialogCallBack(new BaseAbstractDialog.CommonDialogCallBack() {
                @Override
                public void onConfirmClick(String... params) {
                    // The cancel button is hidden: the one button shown answers as cancel does.
                    onCancelClick();
                }

                @Override
                public void onCancelClick() {
                    // Reports the cold-water hint back to the page ("coldwater_hint":"1").
                    isDigShowing = false;
                    mHtmlFiveManager.updateRunData("{\"coldwater_hint\":\"1\"}");
                }
            });
            dialog.show();
        }
    }

    private void showSepDig() {
        if (!isDigShowing) {
            isDigShowing = true;
            CommonDialog dialog = new CommonDialog(this);
            dialog.setMessage(getString(R.string.pot_spe_hint));
            dialog.setMessageGravity(Gravity.CENTER);
            dialog.setConfirmText(getString(R.string.pot_dialog_know));
            dialog.setCancleVisiable(View.GONE);
            dialog.setCommonDialogCallBack(new BaseAbstractDialog.CommonDialogCallBack() {
                @Override
                public void onConfirmClick(String... params) {
                    // The cancel button is hidden: the one button shown answers as cancel does.
                    onCancelClick();
                }

                @Override
                public void onCancelClick() {
                    // Reports the separation hint back to the page ("separation_hint":"1").
                    isDigShowing = false;
                    mHtmlFiveManager.updateRunData("{\"separation_hint\":\"1\"}");
                }
            });
            dialog.show();
        }
    }

    /**
     * Builds the dialog's title, text and button from the message parsed as H5DialogModel. If
     * parsing gives null, nothing is shown. This dialog neither checks nor sets isDigShowing, so
     * it can open over the other dialogs.
     */
    private void showIKnowDig(String mes) {
        H5DialogModel iKnowDialogModel = GsonUtil.getInstance().<H5DialogModel>toObject(mes, H5DialogModel.class);
        if (iKnowDialogModel != null) {
            CommonDialog dialog = new CommonDialog(this);
            dialog.setTitle(iKnowDialogModel.getTitle());
            dialog.setTitleGravity(Gravity.CENTER);
            dialog.setMessage(iKnowDialogModel.getContent());
            dialog.setMessageGravity(Gravity.CENTER);
            dialog.setConfirmText(iKnowDialogModel.getButton());
            dialog.setCancleVisiable(View.GONE);
            dialog.show();
        }
    }

    /**
     * Shown as a message-only dialog; both buttons clear the flag, so either way of closing it
     * lets later alerts through.
     */
    private void showDeviceNotConnectDig(){
        if (!isDigShowing) {
            isDigShowing = true;
            CommonDialog commonDialog = new CommonDialog(this);
            commonDialog.setDialogType(CommonDialog.DialogType.OnlyMes);
            commonDialog.setMessage(getString(R.string.device_not_connect_dialog));
            commonDialog.setMessageGravity(Gravity.CENTER);
            commonDialog.setConfirmText(getString(R.string.pot_dialog_ok));
            commonDialog.setCancleVisiable(View.GONE);
            commonDialog.setCommonDialogCallBack(new BaseAbstractDialog.CommonDialogCallBack() {
                @Override
                public void onConfirmClick(String... params) {
                    isDigShowing = false;
                }

                @Override
                public void onCancelClick() {
                    isDigShowing = false;
                }
            });
            commonDialog.show();
        }
    }


    @Override
    public void setTitle(String mes) {
        super.setTitle(mes);
        // Only messages containing setNavTitle are parsed; the base setTitle has already run for
        // all of them.
        if (!TextUtils.isEmpty(mes) && mes.contains("setNavTitle")) {
            H5TitleModel model = GsonUtil.getInstance().<H5TitleModel>toObject(mes, H5TitleModel.class);
            if (model != null) {
                // A setNavTitle value of 0 keeps the device name, and any other value uses the
                // page's title.
                titleView.setTitleText(model.getSetNavTitle() == 0 ? mDeviceBean.getDeviceName() : model.getTitle());
                final boolean isShare = model.getIsShare() == 1;
                // Replaces the right button set in initTitle. When isShare is 1, the button shows
                // the share icon and shares; otherwise it shows "more".
                titleView.setRightOnClickListener(v -> {
                            if (isShare) {
                                toShare();
                            } else {
                                toMore();
                            }
                        }, isShare ? R.mipmap.ic_share : R.mipmap.more
                );
                // INVISIBLE, not GONE, keeps the button's space in the title layout.
                titleView.setRightVisible(model.getSetNavRightBtnHiden() == 0 ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    @Override
    public void h5SendDataToNative(int dataId, final String key, String mes, IH5CallBack iH5CallBack) {

    }

    @Override
    public void h5GetDataFromNative(final int dataId, final String key, IH5CallBack iH5CallBack) {
    }

    private void toShare() {
        // The screenshot is taken off the main thread, and its path is posted back through
        // mHandler so doShare runs on the handler's thread.
        ThreadManager.executeOnFileThread(() -> {
            String shotBitmap = CaptureScreenManager.shotBitmap(H5IndexActivity.this);
            mHandler.sendMessage(mHandler.obtainMessage(CAPTURE_SCREEN, shotBitmap));
        });
    }

    /**
     * A null or empty path means the capture failed and shows a toast. After onDestroy
     * mShareManager is null, so a late capture result is ignored.
     */
    public void doShare(String path) {
        if (StringUtils.isNull(path)) {
            ToastUtil.showShortToast(this, getString(R.string.capture_screen_fail));
        } else if (mShareManager != null) {
            mShareManager.setPic(new ShareImageModel(getString(R.string.app_name), path));
            mShareManager.showShareDialog();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 makes only the first event of a held key act. In mode UI, back asks
        // the page to leave its mode screen and consumes the key even when mWebView is null.
        if (isModeUI && (keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            //如果是自定义模式
            if (mWebView != null)
                mHtmlFiveManager.updateRunData("{\"slide\":\"2\"}");
        } else if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }
        } else {
            // Only keys other than back reach the base class.
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing all pending messages stops a delayed HIDE_DIALOG or capture result from
        // arriving after the activity is gone.
        UrlManager.unRegisterUrl(mDeviceBean);
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mShareManager != null) {
            mShareManager.onDestroy();
            mShareManager = null;
        }
    }

    /**
     * Static and holding only a weak reference, so delayed messages do not keep a finished
     * activity alive. Once the activity has been collected, messages are ignored.
     */
    static class MyHandler extends Handler {
        private WeakReference<H5IndexActivity> mOuter;

        public MyHandler(H5IndexActivity activity) {
            mOuter = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            H5IndexActivity indexActivity = mOuter.get();
            if (indexActivity != null) {
                if (msg.what == HIDE_DIALOG) {
                    // Calls the static hideDialog on BaseActivity rather than anything on this
                    // instance.
                    BaseActivity.hideDialog();
                } else if (msg.what == CAPTURE_SCREEN) {
                    indexActivity.doShare(String.valueOf(msg.obj));
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base retries the BLE connection once Bluetooth is on; the share SDK gets its
        // platforms' results.
        super.onActivityResult(requestCode, resultCode, data);
        // mShareManager is set in initTitle and only cleared in onDestroy, so results are expected
        // between those two points.
        mShareManager.getShareProxy().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Each of the three share outcomes closes the share dialog and passes its message to tips on
     * the UI thread, because these callbacks may arrive on another thread. The empty
     * ShareImageModel is replaced by the real screenshot in doShare.
     */
    private void initShareManager() {
        mShareManager = new ShareManager(this);
        ShareImageModel shareImageModel = new ShareImageModel();
        mShareManager.init(new ShareManager.OnShareListener() {
            @Override
            public void onShareSuccess(CommonSharePlatform commonSharePlatform, String msg) {
                runOnUiThread(() -> {
                    mShareManager.hideShareDialog();
                    tips(msg);
                });
            }

            @Override
            public void onShareFailure(CommonSharePlatform commonSharePlatform, String msg) {
                runOnUiThread(() -> {
                    mShareManager.hideShareDialog();
                    tips(msg);
                });
            }

            @Override
            public void onShareCancel(CommonSharePlatform commonSharePlatform, String msg) {
                runOnUiThread(() -> {
                    mShareManager.hideShareDialog();
                    tips(msg);
                });

            }
        }, shareImageModel);
    }
}
