/*
 * Switches among three children: the content view declared in the layout, plus empty and error
 * views it inflates itself. show makes one of them visible and hides the other two with GONE.
 */
package com.calsalio.skindetection.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.calsalio.skindetection.R;

/**
 * Holds a content view (its child in the layout) and shows it, or an empty or error view in its
 * place, each with a retry button.
 */
public class MultipleStatusView extends FrameLayout {
    private View mContent;
    private View mEmpty;
    private View mError;

    public MultipleStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout must give this view a child; with none, mContent is null and the first show
        // call fails.
        mContent = getChildAt(0);
        // With attachToRoot false, the views get layout params from this view but are added
        // explicitly below, after the content.
        mEmpty = LayoutInflater.from(getContext()).inflate(R.layout.view_status_empty, this, false);
        mError = LayoutInflater.from(getContext()).inflate(R.layout.view_status_error, this, false);
        addView(mEmpty);
        addView(mError);
        showContent();
    }

    /**
     * The status views exist only after inflation finishes, so retry listeners must be set after
     * that.
     */
    public void setOnRetryClickListener(OnClickListener listener) {
        mEmpty.findViewById(R.id.empty_retry_view).setOnClickListener(listener);
    }

    public void setOnRetryClickErrListener(OnClickListener listener) {
        mError.findViewById(R.id.error_retry_view).setOnClickListener(listener);
    }

    public void showContent() {
        show(mContent);
    }

    public void showEmpty() {
        show(mEmpty);
    }

    public void showError() {
        show(mError);
    }

    private void show(View shown) {
        for (View view : new View[]{mContent, mEmpty, mError}) {
            view.setVisibility(view == shown ? VISIBLE : GONE);
        }
    }
}
