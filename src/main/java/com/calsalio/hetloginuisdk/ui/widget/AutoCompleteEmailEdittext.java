/*
 * Rebuilds the drop-down after every change. The part before the first '@' is joined to each known
 * domain, and only the addresses that extend what was typed are offered.
 */
package com.calsalio.hetloginuisdk.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * An e-mail field that offers the common mail domains once the name is typed.
 */
public class AutoCompleteEmailEdittext extends AutoCompleteTextView {
    private static final String[] DOMAINS = {"qq.com", "163.com", "126.com", "gmail.com", "outlook.com", "hotmail.com"};

    public AutoCompleteEmailEdittext(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Suggestions may appear after a single character.
        setThreshold(1);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                int at = text.indexOf('@');
                List<String> emails = new ArrayList<>();
                for (String domain : DOMAINS) {
                    String email = (at < 0 ? text : text.substring(0, at)) + "@" + domain;
                    if (email.startsWith(text) && !email.equals(text)) {
                        emails.add(email);
                    }
                }
                // A new adapter is set on each change, replacing the previous suggestions.
                setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_dropdown_item_1line, emails));
            }
        });
    }
}
