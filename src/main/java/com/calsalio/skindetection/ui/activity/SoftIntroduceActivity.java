/*
 * Lists the app's feature introductions in an XRecyclerView. Three parallel arrays hold an image,
 * a title and a subtitle for each feature. initData zips them by index into SoftShowModel items
 * and hands the whole list to the SoftAdpter that initView created.
 */
package com.calsalio.skindetection.ui.activity;

import android.view.LayoutInflater;
import android.view.View;

import butterknife.Bind;

import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.skindetection.R;
import com.calsalio.skindetection.adapter.SoftAdpter;
import com.calsalio.skindetection.manager.RecyclerViewManager;
import com.calsalio.skindetection.model.SoftShowModel;

import java.util.ArrayList;
import java.util.List;

public class SoftIntroduceActivity extends BaseActivity {
    @Bind(R.id.device_list)
    XRecyclerView mRecyclerView;

    private SoftAdpter softAdpter;
    private List<SoftShowModel> softlist = new ArrayList<>();
    private int[] drawableIds = new int[]{R.mipmap.group_1, R.mipmap.group_2, R.mipmap.group_3, R.mipmap.group_4,
            R.mipmap.group_5};
    private String[] titels = new String[]{"水质检测", "水质地图", "水质查询", "数据记录", "内容咨询"};
    private String[] subtitels = new String[]{"水质等级评分评判，水质检测各项指标显示及分析", "手边水质健康情况查看及上传数据", "国内各地区水质检测数据查询",
            "用户水质检测历史数据记录", "水质检测、健康、养生知识科普",};

    @Override
    protected View initView(LayoutInflater inflater) {
        View layout = inflater.inflate(R.layout.activity_soft_introduce, null);
        initRecyclerView(layout);
        return layout;
    }

    private void initRecyclerView(View view) {
        // The field is also @Bind-annotated, but here it is looked up directly and then replaced
        // by the instance RecyclerViewManager returns, and that instance is the one that receives
        // the adapter.
        mRecyclerView = (XRecyclerView) view.findViewById(R.id.device_list);
        mRecyclerView = new RecyclerViewManager().getXLinearInstance(this, mRecyclerView, false, false);
        softAdpter = new SoftAdpter(mContext, R.layout.soft_item);
        mRecyclerView.setAdapter(softAdpter);
    }

    @Override
    protected void initData() {
        super.initData();
        mTitleView.setTitleText(getString(R.string.soft_introduce));
        // Clearing first keeps a repeated initData from duplicating entries.
        softlist.clear();
        // The loop length comes from drawableIds, so titels and subtitels need at least as many
        // entries; index 0 pairs group_1 with the first title and subtitle, up to index 4 for
        // group_5.
        for (int i = 0; i < drawableIds.length; i++) {
            SoftShowModel softModel = new SoftShowModel();
            softModel.setDrawableId(drawableIds[i]);
            softModel.setSubtitle(subtitels[i]);
            softModel.setTitle(titels[i]);
            softlist.add(softModel);
        }
        softAdpter.setListAll(softlist);


    }
}
