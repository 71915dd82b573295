/*
 * Shows a list of device products in a full-width panel that slides in from the bottom, and starts
 * Wi-Fi setup for the product the user taps. A caller passes the products and the brand-label flag
 * to startPopWindows, which stores them in static fields and then launches the activity. onCreate
 * sizes the window, and initView hands those fields to a DevicePopupAdapter. A tap goes to
 * gotoScan, which first offers the product to a listener registered with HetBindUiSdkManager and
 * otherwise opens DeviceInputWiFiActivity with it, closing the panel in both cases.
 */
package com.calsalio.bind.ui.ui.pop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.calsalio.basic.utils.ActivityManager;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.bind.ui.HetBindUiSdkManager;
import com.calsalio.bind.ui.Log.LogAgent;
import com.calsalio.bind.ui.R;
import com.calsalio.bind.ui.adpter.DevicePopupAdapter;
import com.calsalio.bind.ui.ui.DeviceInputWiFiActivity;
import com.calsalio.recyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SelectPicPopupWindow extends Activity {
    /**
     * Static so that startPopWindows can set it before the activity exists; initView reads it when
     * the activity is created.
     */
    private static boolean showBrandLable = true;
    /**
     * Holds the products for the next launch; this one list instance is kept for the life of the
     * class and refilled on each call rather than replaced.
     */
    private static List<DeviceProductBean> mData = new ArrayList<>();
    private XRecyclerView xRecyclerView;
    private View bind_pop_close;
    private TextView tv_bind_pop_close;
    private Context context;
    private DevicePopupAdapter popupAdpter;
    public static void startPopWindows(final Context context,  List<DeviceProductBean> data,boolean showLable) {
        showBrandLable =showLable;
        // Clearing first means each launch shows only the products from the latest call, not ones
        // left over from earlier calls.
        mData.clear();
        mData.addAll(data);
        Intent intent = new Intent(context, SelectPicPopupWindow.class);
        context.startActivity(intent);
    }

    public int getLayoutId() {
        return R.layout.select_pic_popup_window_activity;
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogAgent.onPause(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().addActivity(this);
        Window win = getWindow();
        // Padding is removed and the width set to MATCH_PARENT so the panel spans the full screen
        // width, while its height follows the content.
        win.getDecorView().setPadding(0,0,0,0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.FILL_VERTICAL;
        win.setAttributes(lp);
        setContentView(getLayoutId());
        initView();

    }


    /* Sets up the product list and the close button. */
    public void initView() {
        xRecyclerView = (XRecyclerView) findViewById(R.id.pop_recyclerview);
        bind_pop_close = (View) findViewById(R.id.bind_pop_close);
        tv_bind_pop_close = (TextView) findViewById(R.id.tv_bind_pop_close);
        xRecyclerView.setPullRefreshEnabled(false);
        xRecyclerView.setLoadingMoreEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xRecyclerView.setLayoutManager(layoutManager);
        popupAdpter = new DevicePopupAdapter(this, R.layout.bind_device_pop_item);
        // The adapter is given the static list that startPopWindows filled, so the data has to be
        // set before launch; an empty list gives an empty panel.
        popupAdpter.setListAll(mData);
        popupAdpter.setBrandLable(showBrandLable);
        xRecyclerView.setAdapter(popupAdpter);


        bind_pop_close.setOnClickListener((view) -> {
            finish();
            overridePendingTransition(R.anim.bottom_in, R.anim.bottom_out);
        });
        popupAdpter.setOnItemClickListener((View view, Object data, int position) -> {
            // A null item is ignored; any other item is logged, but only a DeviceProductBean goes
            // on to gotoScan.
            if (data != null) {
                LogAgent.onEvent(this,"AddDevice_Manual_DeviceType_Device");
                if (data instanceof DeviceProductBean) {
                    DeviceProductBean product = (DeviceProductBean) data;
                    gotoScan(product);
                }
            }
        });

        // This runs during onCreate, so the bottom slide animations apply to the panel's opening.
        overridePendingTransition(R.anim.bottom_in, R.anim.bottom_out);
    }

    public void gotoScan(DeviceProductBean bean) {
        // A registered listener that returns true has handled the product itself, so the panel
        // just closes without opening Wi-Fi setup; with no listener, or a false result, the
        // default path below runs.
        if (HetBindUiSdkManager.getInstance().getDeviceItemListener() != null) {
            boolean need = HetBindUiSdkManager.getInstance().getDeviceItemListener().onItemOnclick(bean);
            if (need) {
                SelectPicPopupWindow.this.finish();
                return;
            }
        }
        Bundle bundle = new Bundle();
        Intent intent = new Intent();
        // The product travels to the next screen as a Serializable extra under the key
        // DeviceProductBean.
        bundle.putSerializable("DeviceProductBean", bean);
        intent.putExtras(bundle);
        HetBindUiSdkManager.getInstance().getType();
        intent.setClass(this, DeviceInputWiFiActivity.class);
        startActivity(intent);
        // Finishing after startActivity takes the panel off the back stack, so pressing Back in
        // Wi-Fi setup does not return to it.
        SelectPicPopupWindow.this.finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // This is applied after the back press finishes the activity, so leaving by Back uses the
        // same animation as the close button.
        overridePendingTransition(R.anim.bottom_in, R.anim.bottom_out);
    }
}
