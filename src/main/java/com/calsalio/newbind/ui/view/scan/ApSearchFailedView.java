/*
 * Failure screen for the AP search, with an underlined help text and a re-search button whose
 * click handlers the host supplies.
 */
package com.calsalio.newbind.ui.view.scan;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calsalio.newbind.ui.R;

public class ApSearchFailedView extends ApBaseView {

    private TextView tvTest;
    private Button btnReSearch;

    public ApSearchFailedView(Context context) {
        super(context);
        tvTest = (TextView) view.findViewById(R.id.ap_failed_text);
        // The string is wrapped in u tags and parsed as HTML so that the text shows underlined,
        // like a link.
        tvTest.setText(Html.fromHtml("<u>" + context.getString(R.string.bind_never_searchout) + "</u>"));

        btnReSearch = (Button) view.findViewById(R.id.research);

    }

    @Override
    public int getLayoutId() {
        return R.layout.ap_failed;
    }

    public void setSearchFailedClick(View.OnClickListener listener) {
        tvTest.setOnClickListener(listener);
    }

    public void setReSearchClick(View.OnClickListener listener) {
        btnReSearch.setOnClickListener(listener);
    }
}
