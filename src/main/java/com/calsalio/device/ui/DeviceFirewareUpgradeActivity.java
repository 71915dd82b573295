/*
 * Drives the firmware upgrade screen for one device. It reads the device and update details from
 * the launching intent, shows the target version, and hands the device's module id to the
 * presenter, which reports back through upgradeProgress, upgradeSuccess and upgradeFailed. A click
 * starts the upgrade and arms a Handler timeout; each progress report rearms it, and if it fires
 * the upgrade is stopped, a failure toast shows and the screen closes. While isUpgrade is true the
 * title-bar back arrow does nothing and the back key needs a second press. A full wake lock is
 * held from initView until onDestroy.
 */
package com.calsalio.device.ui;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.base.BaseDeviceActivity;
import com.calsalio.device.logic.detail.DeviceDetailContract;
import com.calsalio.device.logic.detail.DeviceDetailModel;
import com.calsalio.device.logic.detail.DeviceDetailPresent;
import com.calsalio.device.logic.detail.bean.FirmwareUpdateBean;
import com.calsalio.device.logic.detail.upgrade.callback.IDeviceUpgrade;
import com.calsalio.ui.sdk.CommonToast;

/**
 * <pre>
 *     desc   : 原生设备固件升级界面
 * </pre>
 */

public class DeviceFirewareUpgradeActivity extends BaseDeviceActivity<DeviceDetailPresent, DeviceDetailModel> implements IDeviceUpgrade, DeviceDetailContract.View {

    private TextView text1, text2, text3, device_mac, device_code;
    private Button upgrade_btn;

    private ProgressBar upgrade_progress;
    private ImageView xiaoc;


    /**
     * 1000 * 60 * 2 = 120000 ms, the wait allowed after the click before the first progress
     * report; later reports rearm the timeout with only one minute.
     */
    private static final int DELAY_TIME = 1000 * 60 * 2;
    /**
     * The only message code the timeout uses; each path removes it before posting again, so at
     * most one timeout is pending.
     */
    private static final int MSG = 1;
    private FirmwareUpdateBean firmwareUpdateBean;
    private DeviceBean deviceBean;
    /**
     * Set only by upgradeSuccess; once true, the upgrade button closes the screen instead of
     * starting another upgrade.
     */
    private boolean hasUpgradeSuccessFlag;
    private AnimationDrawable animationDrawableStatus;

    /**
     * Any message reaching this handler means no progress or result arrived in time, so it is
     * treated as a failed upgrade.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            handler.removeMessages(MSG);
            mPresenter.stopUpgrade();
            CommonToast.showShortToast(DeviceFirewareUpgradeActivity.this, DeviceFirewareUpgradeActivity.this.getString(R.string.device_fireware_upgrade_failed));
            // Unlike upgradeFailed, this path closes the screen 3000 ms after the toast rather
            // than at once.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 3000);
        }
    };
    private PowerManager.WakeLock wakeLock;
    /**
     * True from the upgrade click until success or failure; it gates both the title-bar arrow and
     * the double-press rule in onBackPressed.
     */
    private boolean isUpgrade;

    @Override
    public int getLayoutId() {
        return R.layout.device_fireware_upgrade_activity;
    }


    @Override
    public void initView() {
        super.initView();

        // The lock is taken before the views are set up and is released only in onDestroy.
        initPowerManager();
        setTopTitle(getString(R.string.device_fireware_top_title));
        tophead.setLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isUpgrade) {
                    finish();
                }
            }
        });
        // Both extras are read under these exact keys, including the spelling
        // "FirewareUpdateBean"; without a DeviceBean no text is filled in and the presenter is
        // never set up.
        deviceBean = (DeviceBean) getIntent().getSerializableExtra("DeviceBean");
        firmwareUpdateBean = (FirmwareUpdateBean) getIntent().getSerializableExtra("FirewareUpdateBean");
        device_mac = (TextView) findViewById(R.id.device_prodect_mac);
        device_code = (TextView) findViewById(R.id.device_prodect_code);
        upgrade_progress = (ProgressBar) findViewById(R.id.upgrade_progress);
        text1 = (TextView) findViewById(R.id.text1);
        text2 = (TextView) findViewById(R.id.text2);
        text3 = (TextView) findViewById(R.id.text3);
        xiaoc = (ImageView) findViewById(R.id.xiaoc);
        upgrade_btn = (Button) findViewById(R.id.device_upgrade_btn);
        if (deviceBean != null) {

            // extraDisplayVersion calls methods on firmwareUpdateBean without a null check, so the
            // update extra must be present whenever the device extra is.
            String text = String.format(getResources().getString(R.string.device_upgrade_text2), extraDisplayVersion(firmwareUpdateBean));
            text2.setText(text);

            device_mac.setText(deviceBean.getMacAddress());
            device_code.setText(deviceBean.getProductCode());
            try {
                // This activity is passed as both the view and the upgrade callback; if setup
                // throws, the message is shown and upgradeFailed closes the screen.
                mPresenter.initUiUpgrade(this, this, deviceBean.getModuleId());
            } catch (Exception e) {
                e.printStackTrace();
                tips(e.getMessage());
                upgradeFailed(e);
            }
        }
    }

    private void initPowerManager() {
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "TAG");
        //点亮屏幕
        wakeLock.acquire();
    }


    public void onUpgradeClick(View view) {
        if (hasUpgradeSuccessFlag) {
            closeActivity();
        } else {
            try {
                // Removing before posting keeps a single timeout even on repeated clicks; it fires
                // 120000 ms later unless progress or a result arrives first.
                handler.removeMessages(MSG);
                handler.sendEmptyMessageDelayed(MSG, DELAY_TIME);
                hasUpgradeSuccessFlag = false;
                isUpgrade = true;
                // The UI switches to the in-progress state only if startDeviceUpgrade returns; if
                // it throws, the catch clears isUpgrade and upgradeFailed closes the screen.
                mPresenter.startDeviceUpgrade(deviceBean, firmwareUpdateBean);
                text1.setText(getResources().getString(R.string.device_fireware_upgrade_text_ing));
                upgrade_btn.setText(getResources().getString(R.string.device_fireware_upgrade_text_ing));
                upgrade_btn.setEnabled(false);
                startUpgradeAnim();
            } catch (Exception e) {
                isUpgrade = false;
                e.printStackTrace();
                tips(e.getMessage());
                upgradeFailed(e);
            }
        }
    }

    private void startUpgradeAnim() {

        xiaoc.setImageResource(R.drawable.device_upgrde_anim);
        // The animation is started only if it is not already running, so a second start call does
        // not restart it.
        animationDrawableStatus = (AnimationDrawable) xiaoc.getDrawable();
        if (animationDrawableStatus != null && !animationDrawableStatus.isRunning()) {
            animationDrawableStatus.start();
        }
    }

    private void stopUpgradeAnim() {
        if (animationDrawableStatus != null) {
            animationDrawableStatus.stop();
        }
        // Re-enabling the button lets the success state's confirm tap reach onUpgradeClick and
        // close the screen.
        upgrade_btn.setEnabled(true);
    }

    @Override
    public void upgradeProgress(int progress) {
        // Each report moves the deadline to 60000 ms from now, so the upgrade fails only after a
        // full silent minute.
        handler.removeMessages(MSG);
        handler.sendEmptyMessageDelayed(MSG, 1000 * 60);
        upgrade_progress.setProgress(progress);
    }

    @Override
    public void upgradeSuccess() {
        handler.removeMessages(MSG);
        hasUpgradeSuccessFlag = true;
        isUpgrade = false;
        stopUpgradeAnim();
        xiaoc.setImageResource(R.drawable.device_upgrade_sucess);
        text1.setText(getResources().getString(R.string.device_fireware_upgrade_sucess));
        if (upgrade_btn != null) {
            upgrade_btn.setText(getResources().getString(R.string.device_fireware_sure));
        }
        if (text2 != null) {
            text2.setText(getResources().getString(R.string.device_fireware_upgrade_sucess_message));
        }
    }

    @Override
    public void upgradeFailed(Throwable throwable) {
        hasUpgradeSuccessFlag = false;
        isUpgrade = false;
        // The flags are cleared on the calling thread, and the UI work is posted to the UI thread
        // because this is also reached from presenter callbacks.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                stopUpgradeAnim();
                xiaoc.setImageResource(R.drawable.device_upgrade_failed);
                handler.removeMessages(MSG);
                // The presenter is told to stop before the screen finishes.
                mPresenter.stopUpgrade();
                CommonToast.showShortToast(DeviceFirewareUpgradeActivity.this, DeviceFirewareUpgradeActivity.this.getString(R.string.device_fireware_upgrade_failed));
                finish();
            }
        });
    }


    @Override
    protected void onDestroy() {
        // These steps run on every exit, whether or not an upgrade was started.
        handler.removeMessages(MSG);
        mPresenter.stopUpgrade();
        if (wakeLock != null) {
            wakeLock.release();//释放屏幕唤醒锁
        }
        super.onDestroy();
    }


    /**
     * Time of the last back press that only showed the warning; starting at 0 makes the first
     * press during an upgrade always exceed 2000 ms.
     */
    private long mPressedTime = 0;

    @Override
    public void onBackPressed() {
        long nowTime = System.currentTimeMillis();
        // Example: during an upgrade, a press at time t shows the toast; a press before t+2000
        // leaves the screen, while one at t+2500 shows the toast again. When no upgrade runs, one
        // press leaves.
        if ((nowTime - mPressedTime) > 2000 && isUpgrade) {
            Toast.makeText(this, "再按一次退出固件升级", Toast.LENGTH_SHORT).show();
            mPressedTime = nowTime;
        } else {
            super.onBackPressed();
        }

    }

    /**
     * 格式化显示版本号信息
     *
     * @param firmwareUpdateBean
     */
    private String extraDisplayVersion(FirmwareUpdateBean firmwareUpdateBean) {
        // A null version is treated as an empty string.
        String version = firmwareUpdateBean.getNewDeviceVersion();
        if (version == null) {
            version = "";
        }
        //单片机和平台不同时升级
        if (firmwareUpdateBean.getFilePath() == null || firmwareUpdateBean.getPcbFilePath() == null) {
            try {
                if (firmwareUpdateBean.getPcbFilePath() != null) {
                    if (version.contains("(")) {
                        version = version.substring(0, version.indexOf("("));
                    }
                } else {
                    version = version.substring(version.indexOf("(") + 1, version.indexOf(")"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return version;
    }

}
