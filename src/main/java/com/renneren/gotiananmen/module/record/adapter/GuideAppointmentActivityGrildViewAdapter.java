/*
 * Shows each entrance as a checkbox cell in a grid and tracks which one the user tapped.
 * getItemView styles each cell from the item's isSeleted flag, greys out and disables it when
 * surplus_num is below zero, and installs a check listener. A tap calls clickOption, which
 * rewrites isSeleted on every item so only the tapped one is flagged, records its id and redraws
 * the grid. Callers read getSelectedId and isHaveSelectedCB after a tap.
 */
package com.renneren.gotiananmen.module.record.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.adapter.SimpleBaseAdapter;
import com.renneren.gotiananmen.module.record.model.CheckEntranceEntity;

import java.util.List;

public class GuideAppointmentActivityGrildViewAdapter extends SimpleBaseAdapter<CheckEntranceEntity.EntranceBean> {
    /**
     * Set to true on the first tap and only cleared through setHaveSelectedCB; clickOption never
     * resets it.
     */
    private boolean haveSelectedCB;
    /**
     * Stays 0 until the first tap, then holds the id of the most recently tapped entrance.
     */
    private int selectedId;

    public GuideAppointmentActivityGrildViewAdapter(Context context, List<CheckEntranceEntity.EntranceBean> data, int layoutRecurce) {
        super(context, data, layoutRecurce);
    }

    @Override
    public View getItemView(final int position, View convertView, ViewHolder holder) {
        final CheckBox checkBox = convertView.findViewById(R.id.cb_item_grildview_guideappointmentactivity);
        checkBox.setText(data.get(position).getEntrance_name());
        if (data.get(position).isSeleted()) {
            checkBox.setTextColor(context.getResources().getColor(R.color.white));
            checkBox.setBackgroundResource(R.drawable.cb_pressed_guideappointmentactivity);
        }else {
            checkBox.setTextColor(context.getResources().getColor(R.color.tv_nocheckedtext_shape));
            checkBox.setBackgroundResource(R.drawable.cb_nopressed_guideappointmentactivity);
        }
        // Enable first so that a passed-in view disabled for an earlier sold-out row is not left
        // disabled for this one.
        checkBox.setEnabled(true);
        // Only a negative count disables the cell: surplus_num -1 gives a grey, untappable cell,
        // while 0 keeps it enabled with the normal style.
        if(data.get(position).getSurplus_num()<0){
            checkBox.setEnabled(false);
            checkBox.setBackgroundColor(context.getResources().getColor(R.color.gray));
            checkBox.setTextColor(context.getResources().getColor(R.color.white));
        }
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    checkBox.setTextColor(context.getResources().getColor(R.color.white));
                    checkBox.setBackgroundResource(R.drawable.cb_pressed_guideappointmentactivity);
                    // Unchecking re-enters this listener with isChecked false, which applies the
                    // unselected style. The lasting highlight comes from isSeleted when
                    // clickOption's redraw runs getItemView again.
                    buttonView.setChecked(false);
                    clickOption(position);
                }else {
                    checkBox.setTextColor(context.getResources().getColor(R.color.tv_nocheckedtext_shape));
                    checkBox.setBackgroundResource(R.drawable.cb_nopressed_guideappointmentactivity);
                }

            }
        });
        return convertView;
    }

    /**
     * Example: a tap on position 2 of four items sets items 0, 1 and 3 to false and item 2 to
     * true, then stores item 2's id.
     */
    private void clickOption(int position) {
        for (int i = 0; i < data.size(); i++) {
            if (i == position) {
                data.get(i).setSeleted(true);
                selectedId = data.get(position).getId();
                haveSelectedCB=true;
            } else {
                data.get(i).setSeleted(false);
            }
        }

        notifyDataSetChanged();
    }

    public int getSelectedId() {
        return selectedId;
    }
    public boolean isHaveSelectedCB() {
        return haveSelectedCB;
    }

    public void setHaveSelectedCB(boolean haveSelectedCB) {
        this.haveSelectedCB = haveSelectedCB;
    }
}
