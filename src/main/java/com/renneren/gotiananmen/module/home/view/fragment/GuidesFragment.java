/*
 * Shows one of two onboarding pages, chosen by an int page type passed in the arguments.
 * getDefault stores the type, onCreate reads it back, and initView picks the picture, intro image
 * and button drawable for page 0 or for any other value. The button on page 0 calls the
 * OnNextClick callback that the host sets. On page 1 it opens HomeChangeActivity and finishes the
 * host activity.
 */
package com.renneren.gotiananmen.module.home.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.base.BaseCommonFragment;
import com.renneren.gotiananmen.module.home.view.activity.HomeChangeActivity;

public class GuidesFragment extends BaseCommonFragment {
    private static final String PAGE_TYPE = "page_type";
    public OnNextClick mOnNextClick;
    private int type;

    private int[] IconImg = new int[]{
            R.drawable.ic_guides_one,
            R.drawable.ic_guides_two_change
    };

    /**
     * Stores the type in the arguments, where it is kept across fragment recreation; onCreate
     * expects these arguments to be present.
     */
    public static GuidesFragment getDefault(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt(PAGE_TYPE, type);
        GuidesFragment fragment = new GuidesFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // The field's current value, 0 by default, is the fallback when the key is missing.
        type = bundle.getInt(PAGE_TYPE, type);

    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_guides, null);
    }

    @Override
    protected void initView(View view) {
        ImageView mIvPic = view.findViewById(R.id.iv_pic);
        // Type 0 takes the first IconImg entry; any other value takes the second.
        mIvPic.setBackgroundResource(type == 0 ? IconImg[0] : IconImg[1]);

        ImageView mIvIntro = view.findViewById(R.id.iv_intro);
        mIvIntro.setBackgroundResource(type == 0 ? R.drawable.ic_guides_midone : R.drawable.ic_guides_midtwo);

        ImageView mIvGo = view.findViewById(R.id.iv_go);
        mIvGo.setBackgroundResource(type == 0 ? R.drawable.ic_guides_next : R.drawable.ic_guides_go);

        mIvGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Page 0 does nothing on click until setOnNextClick has been called. A type other
                // than 0 or 1 shows the second page's drawables, but its click does nothing.
                if (type == 0) {
                    if (mOnNextClick != null) {
                        mOnNextClick.onNextClick();
                    }
                } else if (type == 1) {
                    gotoActivity(getActivity(), HomeChangeActivity.class);
                    // Finishing the host activity means pressing back from the home screen does
                    // not return to the guides.
                    getActivity().finish();
                }
            }
        });
    }


    @Override
    protected void initData() {

    }

    public void setOnNextClick(OnNextClick onNextClick) {
        mOnNextClick = onNextClick;
    }

    public interface OnNextClick {

        void onNextClick();
    }

}
