/*
 * Binds MenuBean items into list rows showing the cover, title, collect count, view count and a
 * one-line ingredient summary. getStuffContent builds that summary by joining each stuff name with
 * the enumeration comma 、 used in the files' own comments.
 */
package com.calsalio.skindetection.adapter.menu;

import android.content.Context;
import android.net.Uri;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.skindetection.R;
import com.calsalio.skindetection.model.menu.MenuBean;
import com.calsalio.skindetection.model.menu.MenuStuffBean;

public class MenuListAdapter extends HelperRecyclerViewAdapter<MenuBean> {

    public MenuListAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder viewHolder, int position, MenuBean item) {
        SimpleDraweeView mDraweeView = (SimpleDraweeView) viewHolder.getView(R.id.list_icon);
        mDraweeView.setImageURI(Uri.parse(item.getCover()));

        viewHolder.setText(R.id.list_title, item.getName());
        viewHolder.setText(R.id.list_content, getStuffContent(item));
        viewHolder.setText(R.id.list_collect_num, "" + item.getCollect());
        viewHolder.setText(R.id.list_browse_num, "" + item.getViews());
    }

    /**
     * Returns an empty string for a null item or a null or empty stuff list. For names A and B it
     * first builds "A、B、" and then drops the last character, giving "A、B".
     */
    private String getStuffContent(MenuBean item) {
        StringBuffer stringBuffer = new StringBuffer();
        if(item != null && item.getStuffList() != null && item.getStuffList().size() > 0){
            for (MenuStuffBean stuffModel : item.getStuffList()) {
                stringBuffer.append(stuffModel.getStuffName());
                stringBuffer.append("、");
            }
        } 
        String content = stringBuffer.toString();
        // The check passes only when at least one name was appended, so the trailing separator is
        // removed once and an empty result is returned unchanged.
        if (content.contains("、")) {
            content = content.substring(0, content.length() - 1);
        } 
        return content;
    }
}
