/*
 * Shows a wheel picker for a region. Built with the two lookup maps, it has three linked wheels
 * (province, city, area); built with only a province list, it has one province wheel. The type
 * field set by the constructor decides which wheels initUserCityDialog sets up and whether changes
 * cascade. In the linked mode each change flows downward: updateProvince calls setProvince, which
 * rebuilds the city wheel and calls updateCity, which rebuilds the area wheel and calls
 * updateArea. Confirm passes the three current names to the callback and closes the dialog.
 */
package com.calsalio.hetloginuisdk.ui.dialog;

import android.content.Context;
import android.view.View;

import com.calsalio.ui.sdk.BaseWheelViewDialog;
import com.calsalio.ui.sdk.wheelview.OnWheelChangedListener;
import com.calsalio.ui.sdk.wheelview.SimpleWheelViewAdapter;
import com.calsalio.ui.sdk.wheelview.WheelView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserCityDialog extends BaseWheelViewDialog implements OnWheelChangedListener {

    private final String TAG = UserCityDialog.class.getName();

    private OnCitySelectCallBack onCitySelectCallBack;

    /**
     * 所有省
     */
    private List<String> mProvinceDatas = new ArrayList<String>();
    /**
     * 省 - 市  key 是省的名字 value 是市的名字
     */
    private Map<String, List<String>> mCitisDatasMap = new HashMap<String, List<String>>();

    /**
     * 市 - 区  key是市的名字 value 是区的名字
     */
    private Map<String, List<String>> mAreaDatasMap = new HashMap<String, List<String>>();

    /**
     * 最终选的数据
     */
    private String mCurrentProviceName, mCurrentCityName, mCurrentAreaName;

    /**
     * Backing lists of the area and city wheels. They are replaced on every cascade step, and an
     * empty list stands in when no data exists, so adapters never get null.
     */
    private List<String> areas;
    private List<String> cities;


    public interface OnCitySelectCallBack {
        void onCityClick(String city1, String city2, String city3);
    }

    /*
    初始化省市区数据
     */
    public UserCityDialog(Context context, List<String> provinces, Map<String, List<String>> cities, Map<String, List<String>> areas) {
        super(context);
        // Set before initUserCityDialog because that method branches on it. The field initializer
        // for type runs before this body, so this assignment takes effect.
        this.type = 0;
        this.mProvinceDatas = provinces;
        // The maps are kept as passed, not copied. Province names key the city map and city names
        // key the area map.
        this.mCitisDatasMap = cities;
        this.mAreaDatasMap = areas;
        initUserCityDialog();
    }

    /*
    初始化省数据
     */
    public UserCityDialog(Context context, List<String> provinces) {
        super(context);
        this.type = 1;
        this.mProvinceDatas = provinces;
        initUserCityDialog();
    }

    /**
     * DialogType            0：三级联动，1：一级
     */
    private int type = 0;

    /*
   设置默认城市
    */
    public UserCityDialog setDefaultCity(String provincename, String cityname, String areaname) {

        // Positions wheels by list index and returns this for chaining. A name that is not found
        // is skipped and leaves its wheel where it was; in province-only mode only the province
        // name is used.
        if (type == 1) {
            if (mProvinceDatas.contains(provincename)) {
                wheelView1.setCurrentItem(mProvinceDatas.indexOf(provincename));
            }
        } else if (type == 0) {
            if (mProvinceDatas.contains(provincename)) {
                wheelView1.setCurrentItem(mProvinceDatas.indexOf(provincename));
                if (mCitisDatasMap.get(provincename) != null && mCitisDatasMap.get(provincename).contains(cityname)) {
                    wheelView2.setCurrentItem(mCitisDatasMap.get(provincename).indexOf(cityname));
                }
                // The area is matched by cityname alone, so it is applied even when the city was
                // not found in that province.
                if (mAreaDatasMap.get(cityname) != null && mAreaDatasMap.get(cityname).contains(areaname)) {
                    wheelView3.setCurrentItem(mAreaDatasMap.get(cityname).indexOf(areaname));
                }
            }
        }
        return this;
    }

    /*
    初始化UI
     */
    protected void initUserCityDialog() {
        titleView.setText("");
        if (btnLeft != null)
            btnLeft.setVisibility(View.GONE);
        wheelViewText1.setVisibility(View.GONE);
        wheelViewText2.setVisibility(View.GONE);
        wheelViewText3.setVisibility(View.GONE);
        // Province-only mode adds a listener to the first wheel alone, so the city and area names
        // stay null for the dialog's lifetime.
        if (type == 1) {
            setWheelViewType(WheelViewType.ONE);
            wheelView1.setViewAdapter(new SimpleWheelViewAdapter(getContext(), wheelView1, mProvinceDatas));
            // 设置可见条目数量
            wheelView1.setVisibleItems(5);
            //设置wheel change 监听
            wheelView1.addChangingListener(this);
            //设置当前项
            updateProvince();
        } else if (type == 0) {
            setWheelViewType(WheelViewType.THREE);
            wheelView1.setViewAdapter(new SimpleWheelViewAdapter(getContext(), wheelView1, mProvinceDatas));
            // 设置可见条目数量
            wheelView1.setVisibleItems(5);
            wheelView2.setVisibleItems(5);
            wheelView3.setVisibleItems(5);
            //设置wheel change 监听
            wheelView1.addChangingListener(this);
            wheelView2.addChangingListener(this);
            wheelView3.addChangingListener(this);
            //设置当前项
            updateProvince();
            updateCity();
        }
    }

    @Override
    protected void initData() {
    }


    @Override
    protected void onRepeatClick() {
    }

    @Override
    protected void onEveryDayClick() {
    }

    /*
    取消按钮监听
     */
    @Override
    protected void onCancelClick() {
        dismiss();
    }

    /*
    确定按钮监听
     */
    @Override
    protected void onConfirmClick() {
        // In province-only mode the city and area arguments are null.
        if (onCitySelectCallBack != null) {
            onCitySelectCallBack.onCityClick(mCurrentProviceName, mCurrentCityName, mCurrentAreaName);
        }
        dismiss();
    }


    /**
     * 根据当前的市，更新区wheel的信息
     */
    private void updateArea() {
        // Reads the area wheel position against the area list of the current city. A city with no
        // list, or an empty one, gives an empty area name.
        int pCurrent = wheelView3.getCurrentItem();
        List<String> getArea = mAreaDatasMap.get(mCurrentCityName);
        if (getArea == null || getArea.size() == 0) {
            mCurrentAreaName = "";
        } else {
            mCurrentAreaName = getArea.get(pCurrent);
        }
    }

    /**
     * 根据当前的省，更新市wheel的信息，直接更新市数据adapter
     */
    private void updateCity() {
        int pCurrent = wheelView2.getCurrentItem();

        // When the current province has no city list, get returns null and the chained call
        // throws. The catch turns that into a null city and an empty area wheel; for example, a
        // province absent from the map ends with city null and area "".
        try {
            mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName).get(pCurrent);
            areas = mAreaDatasMap.get(mCurrentCityName);
        } catch (NullPointerException e) {
            areas = null;
            mCurrentCityName = null;
        }
        if (areas == null)
            areas = new ArrayList<String>();

        wheelView3.setViewAdapter(new SimpleWheelViewAdapter(getContext(), wheelView3, areas));
        // Reset to the first item so the position stays inside the freshly built list before
        // updateArea reads it.
        wheelView3.setCurrentItem(0);
        if (type == 0)
            updateArea();
    }

    /**
     * 根据当前的省，更新市、区wheel的信息，调用setProvince更新市数据
     */
    private void updateProvince() {
        int pCurrent = wheelView1.getCurrentItem();
        if (mProvinceDatas.size() > 0) {
            mCurrentProviceName = mProvinceDatas.get(pCurrent);
            if (type == 0)
                setProvince(mCurrentProviceName);
        }
    }

    /**
     * 更新城市数据，同时取第一项区域数据，取不到设为空
     *
     * @param proviceName 省的名字
     */
    private void setProvince(String proviceName) {
        // A province missing from the city map gets an empty city wheel, and updateCity then
        // clears the city name and the area wheel.
        cities = mCitisDatasMap.get(proviceName);
        if (cities == null)
            cities = new ArrayList<String>();

        wheelView2.setViewAdapter(new SimpleWheelViewAdapter(getContext(), wheelView2, cities));
        wheelView2.setCurrentItem(0);
        if (type == 0)
            updateCity();

    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Dispatches by wheel identity. A province change rebuilds and resets both lower wheels, a
        // city change rebuilds and resets the area wheel, and an area change only updates the area
        // name.
        if (wheel == wheelView1) {
            updateProvince();
        } else if (wheel == wheelView2) {
            updateCity();
        } else if (wheel == wheelView3) {
            updateArea();
        }
    }

    public void setOnCitySelectCallBack(OnCitySelectCallBack onCitySelectCallBack) {
        this.onCitySelectCallBack = onCitySelectCallBack;
    }
}
