/*
 * Shows a wheel-picker dialog for choosing a place. It works either as three linked province, city
 * and area wheels filled from the bundled JSON raw resource, or as one wheel over a list the
 * caller supplies. The JSON is read into a province list and two name-keyed maps, province to
 * cities and city to areas, before the wheels are set up. Turning a wheel reaches onChanged, which
 * cascades downward: updateProvince calls setProvince, which resets the city wheel and calls
 * updateCity, which resets the area wheel and calls updateArea. Each step stores its current name
 * in a field, and confirm hands those fields to the registered callback.
 */
package com.calsalio.skindetection.ui.widget;

import android.content.Context;
import android.view.View;

import com.calsalio.log.Logc;
import com.calsalio.skindetection.R;
import com.calsalio.ui.sdk.BaseWheelViewDialog;
import com.calsalio.ui.sdk.wheelview.OnWheelChangedListener;
import com.calsalio.ui.sdk.wheelview.SimpleWheelViewAdapter;
import com.calsalio.ui.sdk.wheelview.WheelView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 用户城市选择
 * </p>
 */
public class UserCityDialog extends BaseWheelViewDialog implements OnWheelChangedListener {

    private final String TAG = UserCityDialog.class.getName();
    /**
     * Receives the names held when confirm is pressed; in one-level mode only the province is ever
     * set, so city and area arrive as null.
     */
    public interface OnCitySelectCallBack {
        /**
         * 回调
         *
         * @param provice
         * @param city
         * @param area
         */
        void onCityClick(String provice, String city, String area);
    }

    // 省
    private List<String> mProvinceDatas = new ArrayList<String>();
    //储存省下面的所有市(key--省, value--市)
    private Map<String, List<String>> mCitisDatasMap = new HashMap<String, List<String>>();
    //储存一个市下面的所有区县
    private Map<String, List<String>> mAreaDatasMap = new HashMap<String, List<String>>();
    private int type = 0;//0表示三级联动 1表示一级联动
    //当前省
    private String mCurrentProviceName;
    //当前市
    private String mCurrentCityName;
    //当前区县
    private String mCurrentAreaName;
    private OnCitySelectCallBack onCitySelectCallBack;

    /**
     * Three-level mode: the JSON must be parsed into the list and maps before initUserCityDialog,
     * because that builds the wheel adapters from them.
     */
    public UserCityDialog(Context context) {
        super(context);
        type = 0;
        initCityDatas(initJsonData(context, R.raw.het_city));
        initUserCityDialog();
    }

    /**
     * One-level mode: the given list becomes the province data directly (the reference is stored),
     * and the city and area maps stay empty.
     */
    public UserCityDialog(Context context, List<String> provinceList) {
        super(context);
        this.type = 1;
        this.mProvinceDatas = provinceList;
        initUserCityDialog();
    }

    /**
     * Walks citylist, where each entry holds the province name under p and its cities under c;
     * each city holds its name under n and its areas under a, and each area holds its name under
     * s. A JSONException anywhere stops the walk, keeping whatever was added so far.
     */
    private void initCityDatas(JSONObject mJsonObj) {
        try {

            JSONArray jsonProvinceArray = mJsonObj.getJSONArray("citylist");
            for (int i = 0; i < jsonProvinceArray.length(); i++) {
                JSONObject jsonp = jsonProvinceArray.getJSONObject(i);
                String province = jsonp.getString("p");
                mProvinceDatas.add(province);

                JSONArray jsonCities = null;
                try {
                    /**
                     * 有可能第一层元素就没"c"属性了
                     */
                    jsonCities = jsonp.getJSONArray("c");
                } catch (Exception e1) {
                    Logc.e(TAG, e1.toString());
                    // A province without c is still listed but gets no map entry, so setProvince
                    // later shows an empty city wheel and updateCity leaves the city null.
                    continue;
                }

                List<String> mCitiesDatas = new ArrayList<String>();
                for (int j = 0; j < jsonCities.length(); j++) {
                    JSONObject jsonCity = jsonCities.getJSONObject(j);
                    String city = jsonCity.getString("n");// / City name

                    mCitiesDatas.add(city);

                    JSONArray jsonAreas = null;
                    try {
                        /**
                         * Avoid "a" attribute does not exist
                         */
                        jsonAreas = jsonCity.getJSONArray("a");
                    } catch (Exception e) {
                        // A city without a is still listed but gets no area entry, so updateArea
                        // reports an empty area name for it.
                        continue;
                    }

                    List<String> mAreasData = new ArrayList<String>();

                    for (int k = 0; k < jsonAreas.length(); k++) {
                        String area = jsonAreas.getJSONObject(k).getString("s");// Area
                        // name
                        mAreasData.add(area);
                    }

                    // Keyed by city name alone, so a later city with the same name in another
                    // province replaces the earlier area list.
                    mAreaDatasMap.put(city, mAreasData);
                }

                mCitisDatasMap.put(province, mCitiesDatas);
            }


        } catch (JSONException e) {
            Logc.e(TAG, e.toString());
        }
    }


    /**
     * Reads the raw resource as UTF-8 text and parses it into one JSON object; returns null if the
     * resource is empty, cannot be read or is not valid JSON, with the error logged.
     */
    private JSONObject initJsonData(Context context, int resId) {
        JSONObject mJsonCitysObj = null;
        StringBuilder sb = new StringBuilder("");
        InputStream fis = null;
        BufferedReader reader = null;
        Charset charset = Charset.forName("UTF-8");
        try {
            fis = context.getResources().openRawResource(resId);
            InputStreamReader is = new InputStreamReader(fis, charset);
            reader = new BufferedReader(is);

            String line = "";

            while ((line = reader.readLine()) != null) {
                // Puts a line break between lines but not before the first, e.g. the lines { and }
                // become {\r\n}.
                if (!sb.toString().equals("")) {
                    sb.append("\r\n");
                }
                sb.append(line);
            }

            if (sb.length() > 0) {
                mJsonCitysObj = new JSONObject(sb.toString());
            }

        } catch (IOException e) {
            Logc.e(TAG, e.toString());
        } catch (JSONException e) {
            Logc.e(TAG, e.toString());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    Logc.e(TAG, e.toString());
                }
            }
        }

        return mJsonCitysObj;
    }


    @Override
    protected void initData() {
    }

    /**
     * Clears the title and hides the left button and the three wheel labels, then picks the wheel
     * layout by type. Both branches call updateProvince, so the current names match the wheels'
     * starting positions before any scroll.
     */
    private void initUserCityDialog() {
        titleView.setText("");
        if (btnLeft != null) {
            btnLeft.setVisibility(View.GONE);
        }
        wheelViewText1.setVisibility(View.GONE);
        wheelViewText2.setVisibility(View.GONE);
        wheelViewText3.setVisibility(View.GONE);
        if (type == 1) {
            setWheelViewType(WheelViewType.ONE);
            wheelView1.setViewAdapter(new SimpleWheelViewAdapter(getContext(), wheelView1, mProvinceDatas));
            wheelView1.setVisibleItems(5);
            wheelView1.addChangingListener(this);
            updateProvince();
        } else if (type == 0) {
            setWheelViewType(WheelViewType.THREE);
            wheelView1.setViewAdapter(new SimpleWheelViewAdapter(getContext(), wheelView1, mProvinceDatas));
            wheelView1.setVisibleItems(5);
            wheelView2.setVisibleItems(5);
            wheelView3.setVisibleItems(5);
            wheelView1.addChangingListener(this);
            wheelView2.addChangingListener(this);
            wheelView3.addChangingListener(this);
            updateProvince();
            updateCity();
        }
    }


    @Override
    protected void onEveryDayClick() {

    }

    @Override
    protected void onRepeatClick() {
    }

    @Override
    protected void onConfirmClick() {
        // With no callback set, confirm only closes the dialog.
        if (onCitySelectCallBack != null) {
            onCitySelectCallBack.onCityClick(mCurrentProviceName, mCurrentCityName, mCurrentAreaName);
        }
        dismiss();
    }

    @Override
    protected void onCancelClick() {
        dismiss();
    }


    /**
     * 根据当前的市，更新区域ListView的信息
     */
    private void updateArea() {
        // The area wheel's position indexes the current city's area list; a missing or empty list
        // gives an empty name instead of an index error.
        int pCurrent = wheelView3.getCurrentItem();
        List<String> areas = mAreaDatasMap.get(mCurrentCityName);

        if (areas == null || areas.size() == 0) {
            mCurrentAreaName = "";
        } else {
            mCurrentAreaName = areas.get(pCurrent);
        }

    }


    /**
     * 根据当前的省，更新市信息
     */
    private void updateCity() {
        // Reads the city at the city wheel's position under the current province, then rebuilds
        // the area wheel from that city's areas.
        int pCurrent = wheelView2.getCurrentItem();
        List<String> areas;

        try {
            mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName).get(pCurrent);
            areas = mAreaDatasMap.get(mCurrentCityName);
        } catch (NullPointerException e) {
            // Reached when the current province is null or has no city list; the area wheel is
            // then rebuilt empty and the city name becomes null.
            areas = null;
            mCurrentCityName = null;
        }

        if (areas == null) {
            areas = new ArrayList<String>();
        }
        wheelView3.setViewAdapter(new SimpleWheelViewAdapter(getContext(), wheelView3, areas));
        // The area wheel goes back to its first row, so updateArea reads index 0 of the new list.
        wheelView3.setCurrentItem(0);
        if (type == 0) {
            updateArea();
        }
    }


    /**
     * 根据当前省的信息，更新市区联动数据
     */
    private void updateProvince() {
        int pCurrent = wheelView1.getCurrentItem();
        // With no provinces nothing changes, and the current province keeps its previous value,
        // which is null at first.
        if (mProvinceDatas.size() > 0) {
            mCurrentProviceName = mProvinceDatas.get(pCurrent);
            if (type == 0) {
                setProvince(mCurrentProviceName);
            }
        }
    }

    private void setProvince(String province) {
        List<String> citiesDatas = mCitisDatasMap.get(province);
        if (citiesDatas == null) {
            citiesDatas = new ArrayList<String>();
        }
        // Each province switch installs a fresh adapter and moves the city wheel to its first row,
        // so updateCity reads the first city; e.g. choosing the third province selects its first
        // city and that city's first area.
        wheelView2.setViewAdapter(new SimpleWheelViewAdapter(getContext(), wheelView2, citiesDatas));
        wheelView2.setCurrentItem(0);
        if (type == 0) {
            updateCity();
        }
    }

    /**
     * 单列改变监听
     *
     * @param currentWheel view
     * @param old
     * @param now
     */
    @Override
    public void onChanged(WheelView currentWheel, int old, int now) {
        // Wheels are matched by identity; in one-level mode only the first wheel has this
        // listener.
        if (currentWheel == wheelView1) {
            updateProvince();
        } else if (currentWheel == wheelView2) {
            updateCity();
        } else if (currentWheel == wheelView3) {
            updateArea();
        }
    }

    public void setOnCitySelectCallBack(OnCitySelectCallBack onCitySelectCallBack) {
        this.onCitySelectCallBack = onCitySelectCallBack;
    }
}
