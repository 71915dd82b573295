/*
 * Lists system Ringtone objects with a check box, and the play control is shown only on the
 * checked row. setCheckedPosition changes which row is checked and rebinds every row. Tapping the
 * play control toggles playback of that row's ringtone and swaps its icon between play and pause.
 */
package com.calsalio.skindetection.adapter.menu;

import android.content.Context;
import android.media.Ringtone;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.skindetection.R;

public class SoundListAdapter extends HelperRecyclerViewAdapter<Ringtone> {


    /**
     * Starts at 0, so the first ringtone is checked until a caller changes it.
     */
    private int checkedPosition = 0;// 选中的位置

    public SoundListAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);
    }

    public int getCheckedPosition() {
        return checkedPosition;
    }

    public void setCheckedPosition(int checkedPosition) {
        this.checkedPosition = checkedPosition;
        notifyDataSetChanged();
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder viewHolder, int position, Ringtone item) {
        CheckBox soundCheck = viewHolder.getView(R.id.item_sound_check);
        ImageView palyImg = viewHolder.getView(R.id.item_sound_play);
        if (viewHolder.getPosition() == checkedPosition) {
            soundCheck.setChecked(true);
            palyImg.setVisibility(View.VISIBLE);
        } else {
            soundCheck.setChecked(false);
            palyImg.setVisibility(View.GONE);
        }

        viewHolder.setText(R.id.item_sound_tv, item.getTitle(mContext));
        // A fresh listener is set on every bind, so it captures the ringtone now bound to this
        // row. The icon is chosen from isPlaying at tap time: a playing ringtone is stopped and
        // shows the play icon, otherwise it starts and shows the pause icon.
        palyImg.setOnClickListener(v -> {
            if (item.isPlaying()) {
                palyImg.setImageResource(R.mipmap.sound_play);
                item.stop();
            } else {
                palyImg.setImageResource(R.mipmap.sound_pause);
                item.play();
            }
        });

    }
}
