package com.calsalio.skindetection.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calsalio.skindetection.R;
import com.calsalio.skindetection.model.CityBean;

import java.util.List;

/**
 * The city list, in groups by index ("##" the located city, "☆" the popular ones, then the
 * letters), each group under a header on its first row. The list is held, not copied.
 */
public class SortAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<CityBean> mCitys;

    public SortAdapter(Context context, List<CityBean> citys) {
        mContext = context;
        mCitys = citys;
    }

    @Override
    public int getCount() {
        return mCitys.size();
    }

    @Override
    public Object getItem(int position) {
        return mCitys.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_city, parent, false);
        }
        CityBean city = mCitys.get(position);
        TextView letter = (TextView) convertView.findViewById(R.id.city_letter);
        String index = city.getCityIndex();
        // The header shows only on the first row whose index has the same first character. This
        // needs a non-empty index and the rows of a group kept together. Each row shown costs a
        // scan of the whole list.
        boolean first = position == getPositionForSection(index.charAt(0));
        letter.setVisibility(first ? View.VISIBLE : View.GONE);
        // The index itself is the header text, except for the located and popular groups.
        letter.setText("##".equals(index) ? mContext.getString(R.string.located_city)
                : "☆".equals(index) ? mContext.getString(R.string.popular_cities) : index);
        ((TextView) convertView.findViewById(R.id.city_name)).setText(city.getCityName());
        return convertView;
    }

    /** @return the first row whose index begins with the character, -1 for none */
    public int getPositionForSection(int section) {
        for (int i = 0; i < mCitys.size(); i++) {
            // Compares only the first character, so "##" matches section '#'.
            if (mCitys.get(i).getCityIndex().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }
}
