package com.renneren.gotiananmen.common.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.renneren.gotiananmen.R;

/**
 * Bottom pop-up for choosing a picture: take a photo or pick one from the album. Both buttons go
 * to itemsOnClick (told apart by R.id.btn_take_photo / R.id.btn_pick_photo); cancel and a touch
 * outside close the pop-up.
 */
public class SelectPicPopupWindow extends PopupWindow {

    public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        View menuView = context.getLayoutInflater().inflate(R.layout.pop_select_pic, null);
        Button btnTakePhoto = menuView.findViewById(R.id.btn_take_photo);
        Button btnPickPhoto = menuView.findViewById(R.id.btn_pick_photo);
        Button btnCancel = menuView.findViewById(R.id.btn_cancel);
        btnTakePhoto.setOnClickListener(itemsOnClick);
        btnPickPhoto.setOnClickListener(itemsOnClick);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setContentView(menuView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.MyPopupWindow_anim_style);
        // Transparent, but set: without a background outside touches do not dismiss.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }
}
