/*
 * Base for dialogs that show up to three WheelView columns, each with a label, plus a title, left
 * and right buttons and an optional bottom row with repeat and every-day toggles. Construction
 * inflates the layout, binds every view in initDialog and only then calls the subclass's initData,
 * so a subclass can fill the wheels as soon as it is built. Clicks on the four buttons are routed
 * by onClick to the abstract handlers. setWheelViewType hides columns, and show refuses to open
 * while any counted column lacks an adapter.
 */
package com.calsalio.ui.sdk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calsalio.ui.sdk.wheelview.WheelView;

public abstract class BaseWheelViewDialog extends CommonBottomDialog implements
        View.OnClickListener {

    private View rootView;
    /**
     * Exposed to subclasses, which must give each counted wheel an adapter before show is called.
     */
    protected WheelView wheelView1;
    protected WheelView wheelView2;
    protected WheelView wheelView3;
    protected TextView titleView;
    protected TextView btnLeft;
    protected TextView btnRight;
    protected TextView repeatView;
    protected TextView everyDayView;
    protected TextView wheelViewText1;
    protected TextView wheelViewText2;
    protected TextView wheelViewText3;
    private View bottomView;

    private View contentView1;
    private View contentView2;
    private View contentView3;


    /**
     * WheelView的类型 ,类型影响WheelView的视图
     */
    public static enum WheelViewType {
        ONE, TWO, THREE
    }

    /**
     * initDialog reads this during construction, so it must be set before initView runs, as the
     * two-argument constructor does; the one-argument constructor leaves it false.
     */
    protected boolean mSetGradient;

    /**
     * THREE by default, so show checks all three adapters unless a subclass calls
     * setWheelViewType.
     */
    private WheelViewType wheelViewType = WheelViewType.THREE;

    public BaseWheelViewDialog(Context context) {
        super(context);
        // initView calls the abstract initData while this constructor is still running, so a
        // subclass's constructor body and field initialisers run only after initData.
        initView();
    }

    /**
     * setGradient value
     *
     * @param context
     * @param setGradient 传入的渐变
     */
    public BaseWheelViewDialog(Context context, boolean setGradient) {
        super(context);
        mSetGradient = setGradient;
        initView();
    }

    private void initView() {
        rootView = LayoutInflater.from(getContext()).inflate(
                R.layout.base_wheel_view_dialog, null, false);
        setViewContent(rootView);
        // initDialog must run before initData, because subclasses work in initData on the wheels
        // and text views found here.
        initDialog();
        initData();
    }

    private void initDialog() {
        contentView1 = rootView.findViewById(R.id.base_wheel_view_content1);
        contentView2 = rootView.findViewById(R.id.base_wheel_view_content2);
        contentView3 = rootView.findViewById(R.id.base_wheel_view_content3);

        wheelView1 = (WheelView) rootView.findViewById(R.id.base_wheel_view_1);
        wheelView2 = (WheelView) rootView.findViewById(R.id.base_wheel_view_2);
        wheelView3 = (WheelView) rootView.findViewById(R.id.base_wheel_view_3);

        wheelView1.setGradient(mSetGradient);
        wheelView2.setGradient(mSetGradient);
        wheelView3.setGradient(mSetGradient);

        // 默认可见条目为3条
        wheelView1.setVisibleItems(3);
        wheelView2.setVisibleItems(3);
        wheelView3.setVisibleItems(3);

        titleView = (TextView) rootView.findViewById(R.id.base_wheel_view_btn_title);
        btnLeft = (TextView) rootView.findViewById(R.id.base_wheel_view_btn_left);
        btnRight = (TextView) rootView.findViewById(R.id.base_wheel_view_btn_right);

        // The two buttons and the two bottom toggles share this dialog as listener; onClick tells
        // them apart.
        btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);

        bottomView = rootView.findViewById(R.id.base_wheel_view_bottom);
        repeatView = (TextView) rootView.findViewById(R.id.base_wheel_view_bottom_repeat);
        everyDayView = (TextView) rootView.findViewById(R.id.base_wheel_view_bottom_everyday);
        repeatView.setOnClickListener(this);
        everyDayView.setOnClickListener(this);

        wheelViewText1 = (TextView) rootView.findViewById(R.id.base_wheel_view_1_text);
        wheelViewText2 = (TextView) rootView.findViewById(R.id.base_wheel_view_2_text);
        wheelViewText3 = (TextView) rootView.findViewById(R.id.base_wheel_view_3_text);
    }

    protected abstract void initData();

    protected abstract void onCancelClick();

    protected abstract void onConfirmClick();

    protected abstract void onEveryDayClick();

    protected abstract void onRepeatClick();


    @Override
    public void onClick(View v) {
        // Views are compared by reference, and a click from any other view is ignored.
        if (v == btnLeft) {
            onCancelClick();
        } else if (v == btnRight) {
            onConfirmClick();
        } else if (v == repeatView) {
            onRepeatClick();
        } else if (v == everyDayView) {
            onEveryDayClick();
        }
    }


    /**
     * @param wheelViewType ONE 显示一个 WheelView, TWO 显示两个 WheelView, THREE 显示三个 WheelView
     */
    protected void setWheelViewType(WheelViewType wheelViewType) {
        this.wheelViewType = wheelViewType;
        // Only the second and third columns are toggled and the first is always shown: ONE hides
        // both, TWO shows only the second, THREE shows both.
        contentView2.setVisibility(wheelViewType == WheelViewType.ONE ? View.GONE : View.VISIBLE);
        contentView3.setVisibility(wheelViewType == WheelViewType.THREE ? View.VISIBLE : View.GONE);
    }

    @Override
    public void show() {
        // 根据显示的WheelView个数检查adapter是否已设置
        switch (wheelViewType) {
            case ONE:
                if (wheelView1.getViewAdapter() == null)
                    throw new IllegalArgumentException("wheelView1 Adapter is null");
                break;
            case TWO:
                if (wheelView1.getViewAdapter() == null || wheelView2.getViewAdapter() == null)
                    throw new IllegalArgumentException("wheelView1 or wheelView2 Adapter is null");
                break;
            case THREE:
                if (wheelView1.getViewAdapter() == null || wheelView2.getViewAdapter() == null
                        || wheelView3.getViewAdapter() == null)
                    throw new IllegalArgumentException("wheelView1 or wheelView2 or wheelView3 Adapter is null");
                break;
        }
        // Each check throws IllegalArgumentException before the parent show, so the dialog does
        // not open when a counted wheel has no adapter.
        super.show();
    }

    /**
     * 设置底部是否显示
     *
     * @param visible
     */
    public void setBottomViewVisible(boolean visible) {
        bottomView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

}
