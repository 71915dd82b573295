/*
 * Shows a letter-indexed list of cities and, when one is tapped, stores it through
 * CityLocationManager and closes. initView builds the list and side bar, shows a waiting dialog,
 * then fills mCitys from the weather API on a worker thread or, with no network, from the bundled
 * "citylist" asset. A failed or rejected API reply also falls back to the asset. Both sources end
 * in handleJsonCitys, which puts fixed header entries first, appends the parsed cities letter by
 * letter, hides the dialog and tells the adapter to refresh.
 */
package com.calsalio.skindetection.ui.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.skindetection.R;
import com.calsalio.skindetection.adapter.SortAdapter;
import com.calsalio.skindetection.api.WeatherApi;
import com.calsalio.skindetection.manager.CityLocationManager;
import com.calsalio.skindetection.model.CityBean;
import com.calsalio.skindetection.ui.widget.SideBar;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseCityActivity extends BaseActivity {

    private ListView mCityListsView;
    /**
     * Holds every row shown and is the list given to the adapter; entries are only ever added, so
     * an adapter position is an index into this list.
     */
    private List<CityBean> mCitys = new LinkedList<>();
    private SortAdapter mCityAdapter;
    /**
     * Chunk size used when reading the city list stream in initCitys.
     */
    private static final int BUFFER_SIZE = 1024;

    @Override
    protected void initData() {
        super.initData();
        initTitle();
    }

    private void initTitle() {
        mTitleView.setTitleText(getString(R.string.choose_city));
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = View.inflate(this, R.layout.activity_choose_city, null);
        SideBar mSideBar = (SideBar) view.findViewById(R.id.choose_city_sidebar);
        TextView mDialog = (TextView) view.findViewById(R.id.choose_city_dialog);
        mCityListsView = (ListView) view.findViewById(R.id.choose_city_listview);
        mSideBar.setIndicatorDialog(mDialog);
        // The side bar reports the touched letter as a string, and only its first character is
        // used to find the first row under that letter.
        mSideBar.setOnTouchingLetterChangedListener(s -> {
            int position = mCityAdapter.getPositionForSection(s.charAt(0));
            // -1 means no city carries that index, so the list keeps its current scroll position.
            if (position != -1) {
                mCityListsView.setSelection(position);
            }
        });
        mCityAdapter = new SortAdapter(this, mCitys);
        mCityListsView.setAdapter(mCityAdapter);
        mCityListsView.setOnItemClickListener((AdapterView<?> parent, View v, int position, long id) -> {
            // The clicked position is an index into mCitys, the same list the adapter was built
            // on.
            CityBean cityBean = mCitys.get(position);
            CityLocationManager.setCityBean(cityBean, this);
            finish();
        });
        // The dialog is dismissed in handleJsonCitys once the entries are in place.
        showDialog();
        // With a connection the list is fetched off the main thread; without one the asset is read
        // synchronously here, before the view is returned.
        if (NetworkUtil.isNetworkAvailable(this)) {
            Thread initCityThread = new Thread(() -> getCityList());
            initCityThread.start();
        } else {
            getCityListLocal();
        }
        return view;
    }

    private void getCityListLocal() {
        try {
            // The bundled copy has the same layout as the API reply, a top-level object whose
            // "data" object is keyed by letter.
            initCitys(getAssets().open("citylist"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Any failure of the request itself falls back to the bundled asset, and so does a reply whose
     * "code" is not 0. A reply that cannot be parsed as JSON is logged and also falls back.
     */
    private void getCityList() {
        WeatherApi.getInstance().getCityList()
                .subscribe(s -> {
                    try {
                        JSONObject object = new JSONObject(s);
                        // A missing "code" key also throws JSONException and lands in the catch
                        // below.
                        if (object.getInt("code") == 0) {
                            if (s != null) {
                                JSONObject dataObject = object.getJSONObject("data");
                                handleJsonCitys(dataObject);
                            }
                        } else {
                            getCityListLocal();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        getCityListLocal();
                    }
                }, e -> {
                    getCityListLocal();
                    e.printStackTrace();
                });
    }

    /**
     * Reads the whole stream into one string and expects a top-level object holding "data". The
     * bytes are gathered first and decoded once, so multi-byte UTF-8 characters stay whole.
     */
    private void initCitys(InputStream bufferedInputStream) {
        BufferedInputStream bis = new BufferedInputStream(bufferedInputStream);
        byte[] buffer = new byte[BUFFER_SIZE];
        StringBuilder stringBuilder = new StringBuilder();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int length;
        try {
            // read returns -1 at end of stream, and each chunk copies only the count actually
            // read, so a final read of 300 bytes adds 300 bytes, not 1024.
            length = bis.read(buffer);
            while (length != -1) {
                bytes.write(buffer, 0, length);
                length = bis.read(buffer);
            }
            stringBuilder.append(bytes.toString("UTF-8"));

        } catch (IOException e) {
            e.printStackTrace();
            // A read failure returns here, so no partial text is parsed.
            return;
        }

        try {
            JSONObject dataObject = new JSONObject(stringBuilder.toString()).getJSONObject("data");
            handleJsonCitys(dataObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void handleJsonCitys(JSONObject jsonObject) {
        // The header and starred cities go to the front, ahead of the alphabetical entries added
        // below.
        mCitys.addAll(0, generateStarCitys());
        try {
            // Walks 'a' to 'z' by character code, using each letter as a key in the data object
            // and, upper-cased, as the row's index.
            for (int i = (int) 'a'; i <= (int) 'z'; i++) {
                String tag = "" + (char) i;
                // Letters matched by contain() are never looked up, so the data need not have keys
                // for them.
                if (contain(tag)) {
                    continue;
                }
                // getJSONArray throws if a letter key is absent; the catch then ends the walk,
                // cities already added are kept, and the dialog is still hidden below.
                JSONArray jsonArray = jsonObject.getJSONArray(tag);
                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject object = jsonArray.getJSONObject(j);
                    CityBean entry = new CityBean();
                    entry.setCityName(object.getString("cityName"));
                    entry.setCityIndex(tag.toUpperCase());
                    entry.setCityEnglishName(object.getString("cityEnglishName"));
                    // The numeric code is stored as text, so 42 becomes "42".
                    entry.setCode("" + object.getInt("code"));
                    // Entries whose English name is "changsha" get their display name replaced
                    // with a fixed value.
                    if (entry.getCityEnglishName().equals("changsha")) {
                        entry.setCityName("长沙");
                    }
                    mCitys.add(entry);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        hideDialog();
        mCityAdapter.notifyDataSetChanged();
    }

    /**
     * True for "i", "o", "u" and "v", because the tag is a single letter searched for in that
     * four-letter string.
     */
    private boolean contain(String tag) {
        // letters that are skipped when reading the city list
        return "iouv".contains(tag);
    }

    /**
     * Builds the first row: the default-city label under the "##" index, with no code or English
     * name set.
     */
    private CityBean generateLocationHeaderModel() {
        CityBean mLocationBean = new CityBean();
        mLocationBean.setCityName(getResources().getString(R.string.defalut_city));
        mLocationBean.setCityIndex("##");
        return mLocationBean;
    }

    /**
     * Returns five entries in order: the location header, then four fixed cities under the "☆"
     * index, each with its code, name and English name.
     */
    private List<CityBean> generateStarCitys() {
        List<CityBean> cityList = new LinkedList<>();
        cityList.add(generateLocationHeaderModel());
        CityBean shenzhen = new CityBean();
        shenzhen.setCityIndex("☆");
        shenzhen.setCode("101280601");
        shenzhen.setCityName("深圳");
        shenzhen.setCityEnglishName("shenzhen");
        cityList.add(shenzhen);

        CityBean guangzhou = new CityBean();
        guangzhou.setCityIndex("☆");
        guangzhou.setCode("101280101");
        guangzhou.setCityName("广州");
        guangzhou.setCityEnglishName("guangzhou");
        cityList.add(guangzhou);

        CityBean beijing = new CityBean();
        beijing.setCityIndex("☆");
        beijing.setCode("101010100");
        beijing.setCityName("北京");
        beijing.setCityEnglishName("beijing");
        cityList.add(beijing);

        CityBean shanghai = new CityBean();
        shanghai.setCityIndex("☆");
        shanghai.setCode("101020100");
        shanghai.setCityName("上海");
        shanghai.setCityEnglishName("shanghai");
        cityList.add(shanghai);

        return cityList;
    }

    /**
     * Overwrites dbfile with the raw province_city resource, but only when that file already
     * exists; the loop stops when read returns -1, and any exception is printed and ends the copy.
     */
    private void copyRawDbToCacheDir(String dbfile) {
        File file = new File(dbfile);
        if (file.exists()) {
            InputStream inStream = this.getResources().openRawResource(R.raw.province_city);
            FileOutputStream fos;
            try {
                fos = new FileOutputStream(dbfile);
                byte[] buffer = new byte[1024];
                int count = 0;
                while ((count = inStream.read(buffer)) > 0) {
                    fos.write(buffer, 0, count);
                }
                fos.close();
                inStream.close();
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }

}
