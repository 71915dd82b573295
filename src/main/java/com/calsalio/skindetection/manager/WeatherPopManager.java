/*
 * Builds and shows a full-screen weather popup, anchored below a view and filled from a
 * WeatherBean. getInstance returns one lazily created instance. toggle builds the window when none
 * exists, then either dismisses it or shows it through showAsDropDown. createPopupWindow inflates
 * the layout, fills it through setWeatherBean and picks a background with setWeatherColor. Every
 * dismiss path also nulls the window field, so the next toggle rebuilds it with the bean it is
 * given. onDestroy must run when the showing screen goes away.
 */
package com.calsalio.skindetection.manager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.skindetection.R;
import com.calsalio.skindetection.model.WeatherBean;
import com.calsalio.skindetection.ui.activity.BaseActivity;
import com.calsalio.skindetection.ui.activity.ChooseCityActivity;
import com.calsalio.skindetection.utils.WeatherUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Single shared popup manager; the context is static and replaced on every getInstance call, so
 * the popup always uses the most recent caller's context, until onDestroy drops it.
 */
public class WeatherPopManager {
    /**
     * Lazily created single instance shared by all callers.
     */
    private static WeatherPopManager weatherPopManager;
    private static Context mContext;
    /**
     * Null before the first build and after any dismiss, which tells toggle and showAsDropDown to
     * build a new window.
     */
    private PopupWindow weatherPopupwindow;

    private WeatherPopManager() {

    }

    /**
     * The context is stored even when the instance already exists. The second null check inside
     * the lock keeps a thread that waited on the lock from creating a second instance.
     */
    public static WeatherPopManager getInstance(Context context) {
        mContext = context;
        if (null == weatherPopManager) {
            synchronized (WeatherPopManager.class) {
                if (null == weatherPopManager) {
                    weatherPopManager = new WeatherPopManager();
                }
            }
        }
        return weatherPopManager;
    }

    private void createPopupWindow(WeatherBean weatherBean) {

        // Inflated with no root, so the view's size comes from the MATCH_PARENT width and height
        // given to the PopupWindow.
        View popView = View.inflate(mContext, R.layout.popview_weather, null);
        // 创建一个PopuWidow对象
        weatherPopupwindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        //设置进出动画
        weatherPopupwindow.setAnimationStyle(R.style.AnimationFade);
        // Touches outside do not close the popup; it is closed by the click handlers below, by
        // toggle or by onDestroy.
        weatherPopupwindow.setOutsideTouchable(false);

        // The texts are filled before the listeners are attached, and before the background is
        // chosen for the inner content view.
        setWeatherBean(popView, weatherBean);
        popView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This guard prevents a second dismiss when another path has already closed and
                // nulled the window.
                if ((null != weatherPopupwindow) && (weatherPopupwindow.isShowing())) {
                    weatherPopupwindow.dismiss();
                    weatherPopupwindow = null;
                }
            }
        });

        // The weather background goes on the inner content item, not on the full-screen root view.
        View contentView = popView.findViewById(R.id.popview_item_content);
        setWeatherColor(contentView, weatherBean);

        View contentLocation = popView.findViewById(R.id.popview_item_location);
        contentLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the city chooser from the stored context, then closes the popup so it does
                // not stay over the new screen.
                mContext.startActivity(new Intent(mContext, ChooseCityActivity.class));
                if ((null != weatherPopupwindow) && (weatherPopupwindow.isShowing())) {
                    weatherPopupwindow.dismiss();
                    weatherPopupwindow = null;
                }
            }
        });
    }

    /**
     * 设置实体数据
     */
    private void setWeatherBean(View mainView, WeatherBean bean) {
        // A null view or bean leaves every field in the layout as inflated.
        if ((null != mainView) && (null != bean)) {
            SimpleDraweeView weatherImage = (SimpleDraweeView) mainView.findViewById(R.id.popview_item_image);//天气图标
            TextView locationText = (TextView) mainView.findViewById(R.id.popview_item_location);//地点
            TextView tempText = (TextView) mainView.findViewById(R.id.popview_item_temp);//温度
            TextView weacherText = (TextView) mainView.findViewById(R.id.popview_item_text);//天气text
            TextView weekText = (TextView) mainView.findViewById(R.id.popview_item_week);//星期

            weatherImage.setImageURI(Uri.parse(bean.getWeatherV2Icon()));
            locationText.setText(bean.getCityName());
            tempText.setText(bean.getTemp() + "°");
            StringBuilder weacherBuilder = new StringBuilder("");
            // For example, if getTemp2 gives 18 and getTemp1 gives 26, the text is "18℃/26℃"
            // followed by two spaces and then the weather text.
            weacherBuilder.append(bean.getTemp2()).append("℃").append("/").append(bean.getTemp1()).append("℃").append("  ").append(bean.getWtext());
            weacherText.setText(weacherBuilder.toString());

            Calendar calendar = Calendar.getInstance();
            // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so w - 1 indexes 0 to 6 into
            // week_days. Entry 0 is used on Sundays, and the array needs seven entries.
            int w = calendar.get(Calendar.DAY_OF_WEEK);
            // The date pattern ends with a space, and two more spaces are added before the weekday
            // name.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日 ", Locale.getDefault());
            StringBuilder weekBuilder = new StringBuilder(dateFormat.format(calendar.getTime()));
            weekBuilder.append("  ").append(mContext.getResources().getStringArray(R.array.week_days)[w - 1]);
            weekText.setText(weekBuilder.toString());
        }
    }

    /**
     * 根据白天天气和晚上天气的不同情况来设置view的颜色
     */
    private void setWeatherColor(View contentView, WeatherBean bean) {
        // The sun background stays as the default when the type matches none of the cases.
        int resBg = R.drawable.smart_sun_bg;
        WeatherUtils weatherUtils = new WeatherUtils();
        WeatherUtils.WeacherType type = weatherUtils.getWeacherType(bean);
        switch (type) {
            case SUNSHINE://晴天
                resBg = R.drawable.smart_sun_bg;
                break;
            case CLOUD://多云
                resBg = R.drawable.smart_cloud_bg;
                break;
            case RAIN://雨天
                resBg = R.drawable.smart_rain_bg;
                break;
            case NIGHT://夜晚
                resBg = R.drawable.smart_night_bg;
                break;
        }
        contentView.setBackgroundResource(resBg);
    }

    /**
     * 显示PopupWindow
     */
    private void showAsDropDown(View parent, int xOff, int yOff, WeatherBean bean) {
        // An existing window is reused as it is, so a bean passed here only takes effect when a
        // new window is built.
        if (null == weatherPopupwindow) {
            createPopupWindow(bean);
        }
        // This cast requires the stored context to be a BaseActivity. Showing is skipped while
        // that activity is finishing, so no window is added to a closing screen.
        if (!((BaseActivity) mContext).isFinishing()) {
            weatherPopupwindow.showAsDropDown(parent, xOff, yOff);
        }
    }


    /**
     * Drops the window and the context when the screen that shows the popup is destroyed, so the
     * finished activity is not kept.
     */
    public void onDestroy() {
        // The window is dismissed only if it is showing, but it and the static context are cleared
        // in every case.
        if ((null != weatherPopupwindow) && (weatherPopupwindow.isShowing())) {
            weatherPopupwindow.dismiss();
        }
        weatherPopupwindow = null;
        mContext = null;
    }

    /**
     * Null bean does nothing. A dismiss here drops the window, so a reopen rebuilds it with the
     * given bean.
     */
    public void toggle(View parent, int xOff, int yOff, WeatherBean bean) {
        if (null != bean) {
            // After a dismiss the field is null, so the window is rebuilt here with the current
            // bean before it is shown.
            if (null == weatherPopupwindow) {
                createPopupWindow(bean);
            }
            // A showing window is closed and dropped. Otherwise showAsDropDown shows it, and its
            // own null check is already met.
            if (weatherPopupwindow.isShowing()) {
                weatherPopupwindow.dismiss();
                weatherPopupwindow = null;
            } else {
                showAsDropDown(parent, xOff, yOff, bean);
            }
        }
    }
}
