/*
 * Binds countries to rows and derives the letter sections from the list as given. A new section
 * starts wherever a country's first letter differs from the previous country's, so the list must
 * already be sorted for each letter to form a single section.
 */
package com.calsalio.hetloginuisdk.adapter;

import android.content.Context;

import com.calsalio.hetloginbizsdk.bean.UserCountryBean;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.ui.sections.EasySection;
import com.calsalio.recyclerview.recycler.BaseRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The countries in the order given, a section for each first letter; a row shows the letter above
 * the first country of its section.
 */
public class UserCountryAdapter extends BaseRecyclerViewAdapter<UserCountryBean> {

    public UserCountryAdapter(Context context) {
        super(context, R.layout.item_country);
    }

    private static String letter(UserCountryBean country) {
        // Takes the first character, upper-cased; an empty name makes substring throw.
        return country.getName().substring(0, 1).toUpperCase();
    }

    @Override
    protected void onBindData(HelperRecyclerViewHolder holder, int position, UserCountryBean item) {
        // The letter shows only on the first row of a section, using the same test as getSections.
        holder.setText(R.id.tv_country_letter, letter(item))
                .setVisible(R.id.tv_country_letter, position == 0 || !letter(item).equals(letter(getData(position - 1))))
                .setText(R.id.tv_country_name, item.getName());
    }

    public List<EasySection> getSections() {
        List<EasySection> sections = new ArrayList<>();
        for (int i = 0; i < getItemCount(); i++) {
            if (i == 0 || !letter(getData(i)).equals(letter(getData(i - 1)))) {
                sections.add(new EasySection(letter(getData(i))));
            }
        }
        return sections;
    }

    /** The position of the first country of the section. */
    public int getPositionForSection(int section) {
        int count = -1;
        for (int i = 0; i < getItemCount(); i++) {
            // count rises at each section start. E.g. for Albania, Algeria, Brazil, section 1
            // returns 2, and a section past the last one returns 0.
            if ((i == 0 || !letter(getData(i)).equals(letter(getData(i - 1)))) && ++count == section) {
                return i;
            }
        }
        return 0;
    }
}
