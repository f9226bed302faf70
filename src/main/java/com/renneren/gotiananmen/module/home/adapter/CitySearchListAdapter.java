/*
 * Shows each search-result city name as a row; tapping a row moves that name to the front of a
 * comma-separated search history in shared preferences, then returns the name to the hosting
 * activity as its result and closes it. The history lives in the "USER_INFO" store under
 * "USER_SEARCH_CITY_HISTORY", the same value CitySearchPresenter reads and splits to build its
 * history labels.
 */
package com.renneren.gotiananmen.module.home.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.adapter.SimpleBaseAdapter;
import com.renneren.gotiananmen.common.utils.SharedPreferencesUtil;
import com.renneren.gotiananmen.common.utils.TextUtils;
import com.renneren.gotiananmen.module.home.view.activity.CitySearchActivity;

import java.util.List;

public class CitySearchListAdapter extends SimpleBaseAdapter<String> {

    /**
     * Receives the result and is finished after a tap, so it must be the activity that started
     * this screen for a result.
     */
    private Activity mActivity;

    public CitySearchListAdapter(Context context, List<String> data, int layoutId, CitySearchActivity citySearchActivity) {
        super(context, data, layoutId);
        mActivity = citySearchActivity;
    }

    @Override
    public View getItemView(final int position, View convertView, ViewHolder holder) {
        TextView tv_city_name = convertView.findViewById(R.id.tv_cityname);
        tv_city_name.setText(data.get(position));
        tv_city_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Read on every tap, not cached, so a history saved by an earlier tap is always the
               // starting point.
               String mSearchHistory = (String) SharedPreferencesUtil.getData(mActivity, "USER_INFO",
                        "USER_SEARCH_CITY_HISTORY", "");
                //第一次使用 存储第一次输入的搜索内容
                if (TextUtils.isEmpty(mSearchHistory)) {
                    SharedPreferencesUtil.saveData(mActivity, "USER_INFO", "USER_SEARCH_CITY_HISTORY", data.get(position));
                } else {
                    //不是第一次 判断当前存储的搜索内容是否包含本次搜索内容
                    String wrappedHistory = "," + mSearchHistory + ",";
                    // Wrapping both sides in commas makes the match whole-entry only: clicking
                    // "北京" does not match a stored "北京市" entry.
                    if (!wrappedHistory.contains("," + data.get(position) + ",")) {
                        mSearchHistory = data.get(position) + "," + mSearchHistory;
                        SharedPreferencesUtil.saveData(mActivity, "USER_INFO", "USER_SEARCH_CITY_HISTORY", mSearchHistory);
                    } else {
                        //如果包含本次输入内容 拿到本次输入内容位置，然后把本次输入的内容删除，把本次输入的内容拼接到首位
                        StringBuffer stringBuffer = new StringBuffer(mSearchHistory);
                        // The match in the wrapped string starts at its leading comma, and that
                        // index is where the entry itself starts in the unwrapped history.
                        // Example: history "A,B,C", tap "B": wrapped ",A,B,C,", startIndex 2,
                        // endIndex 2+1+1 = 4, removing "B," to leave "A,C"; the result is "B,A,C".
                        int startIndex = wrappedHistory.indexOf("," + data.get(position) + ",");
                        int endIndex;
                        // When the history holds only this name (equal length), there is no
                        // trailing comma to remove: history "B" gives endIndex 1, leaving "", and
                        // the result is "B,". The presenter skips empty pieces when it splits.
                        if (mSearchHistory.length() > data.get(position).length()) {
                            endIndex = startIndex + data.get(position).length() + 1;
                        } else {
                            endIndex = startIndex + data.get(position).length();
                        }
                        stringBuffer.replace(startIndex, endIndex, "");
                        mSearchHistory = data.get(position) + "," + stringBuffer.toString();
                        SharedPreferencesUtil.saveData(mActivity, "USER_INFO", "USER_SEARCH_CITY_HISTORY", mSearchHistory);
                    }
                }
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("search_string", data.get(position));
                intent.putExtra("search_result", bundle);
                // The caller finds the chosen name under the "search_result" bundle, key
                // "search_string".
                mActivity.setResult(CitySearchActivity.SEARCH_RESULT_CODE, intent);
                mActivity.finish();
            }
        });
        return convertView;
    }

}
