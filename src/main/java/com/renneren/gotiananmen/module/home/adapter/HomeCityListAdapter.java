/*
 * Backs a city list with three row kinds: position 0 shows the located city with a re-locate
 * control, position 1 shows hot-city labels taken from the global Variable.cityScenicListEntity,
 * and later positions show cities sorted by pinyin with a letter header wherever the initial
 * changes. The constructor sorts the input, inserts two placeholder entries for the first two
 * rows, and records where each initial first appears, so getLetterPosition can serve an index-bar
 * jump. setNowCityName and showLocationGif change the state the first row draws and trigger a
 * redraw. Row taps go to the registered OnCityClickListener, except hot-city labels, which call
 * the presenter directly.
 */
package com.renneren.gotiananmen.module.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.donkingliang.labels.LabelsView;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.module.home.entity.CityEntity;
import com.renneren.gotiananmen.module.home.presenter.HomeChangePresenter;
import com.renneren.gotiananmen.module.home.widget.PinyinUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class HomeCityListAdapter extends BaseAdapter {

    /**
     * Holds the caller's own list object, which the constructor sorts and inserts into, so the
     * caller sees the two placeholder entries too.
     */
    private List<CityEntity> mCities;
    private HomeChangePresenter mHomeChangePresenter;
    private LayoutInflater inflater;
    private String mNowCityName;
    private boolean mHaveScenic;
    private OnCityClickListener mOnCityClickListener;
    /**
     * Maps an initial letter to the first position using it. Example: after the placeholders,
     * "baoding", "beijing", "chengdu" at positions 2–4 give B→2 and C→4.
     */
    private HashMap<String, Integer> letterIndexes;
    /**
     * Has a letter only at positions where a new initial begins; every other slot stays null.
     */
    private String[] sections;
    private boolean isShowLocationGif;
    private Context mContext;
    private static final int VIEW_TYPE_COUNT = 3;

    public HomeCityListAdapter(Context context, List<CityEntity> list, HomeChangePresenter presenter) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        mHomeChangePresenter = presenter;
        if (list == null) {
            list = new ArrayList<CityEntity>();
        } else {
            // 按拼音排序
            Collections.sort(list, new Comparator<CityEntity>() {
                @Override
                public int compare(CityEntity lhs, CityEntity rhs) {
                    if(lhs.getPinyin().compareTo(rhs.getPinyin())>0){
                        return  1;
                    }else if(lhs.getPinyin().compareTo(rhs.getPinyin())<0){
                        return  -1;
                    }else {
                        return  0;
                    }
                }
            });
        }
        // These entries fill positions 0 and 1 so that positions match getItemViewType; real
        // cities therefore start at index 2.
        list.add(0, new CityEntity("当前", "0"));
        list.add(1, new CityEntity("热门", "1"));
        mCities = list;

        int length = mCities.size();
        letterIndexes = new HashMap<String, Integer>();
        sections = new String[length];
        // Uses the same "differs from the previous entry" rule as getView's header logic, so a
        // jump position always lands on a row that shows its letter header.
        for (int i = 0; i < length; i++) {
            String currentStr = PinyinUtils.getFirstLetter(mCities.get(i).getPinyin());
            String previewStr = (i >= 1) ? PinyinUtils.getFirstLetter(mCities.get(i - 1)
                    .getPinyin()) : "";
            if (!TextUtils.equals(currentStr, previewStr)) {
                letterIndexes.put(currentStr, i);
                sections[i] = currentStr;
            }
        }
    }

    /**
     * Returns -1 when no city starts with that letter, so callers must check before scrolling.
     */
    public int getLetterPosition(String sortKey) {
        Integer integer = letterIndexes.get(sortKey);
        return integer == null ? -1 : integer;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // Maps 0 to the current-city row, 1 to the hot-city row and 2 or more to an ordinary city.
        // Every value must stay below VIEW_TYPE_COUNT.
        return position >= 2 ? 2 : position;
    }


    @Override
    public int getCount() {
        return mCities == null ? 0 : mCities.size();
    }

    @Override
    public CityEntity getItem(int position) {
        return mCities == null ? null : mCities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The current-city row reads both values on its next draw, so a full redraw is requested.
     */
    public void setNowCityName(String cityName, boolean haveScenic) {
        mNowCityName = cityName;
        mHaveScenic = haveScenic;
        notifyDataSetChanged();
    }

    public void showLocationGif(boolean show) {
        // Redraws only on an actual change, so repeated calls with the same flag cost nothing.
        if (show != isShowLocationGif) {
            isShowLocationGif = show;
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the whole pinyin upper-cased, not just its first letter: "beijing" gives "BEIJING".
     */
    public String getCityLetter(int position) {
        return mCities.get(position).getPinyin().toUpperCase();
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        int type = getItemViewType(pos);

        switch (type) {
            case 0:// 当前所在的城市
                // Rows 0 and 1 are inflated fresh on every call, ignoring convertView, so they
                // always reflect the current fields and global data.
                convertView = inflater.inflate(R.layout.item_city_list_nowcity, parent, false);
                final TextView tv_nowCityName = convertView.findViewById(R.id.tv_nowCityName);
                // The static re-locate icon and the animated location image are shown one at a
                // time, never both.
                convertView.findViewById(R.id.iv_location_again).setVisibility(isShowLocationGif ? View.GONE : View.VISIBLE);
                convertView.findViewById(R.id.gifImage_location).setVisibility(isShowLocationGif ? View.VISIBLE : View.GONE);
                convertView.findViewById(R.id.tv_location_again).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnCityClickListener != null) {
                            mOnCityClickListener.onLocateClick();
                        }
                    }
                });
                // An empty name means location has not finished yet.
                if (TextUtils.isEmpty(mNowCityName)) {
                    tv_nowCityName.setText("定位中...");
                } else {//有定位 判断是否有开放景点
                    // Cities without open scenic spots are greyed out and given a suffix, but they
                    // stay tappable.
                    if (mHaveScenic) {
                        tv_nowCityName.setText(mNowCityName);
                        tv_nowCityName.setTextColor(mContext.getResources().getColor(R.color.black));
                    } else {
                        tv_nowCityName.setTextColor(mContext.getResources().getColor(R.color.c999999));
                        tv_nowCityName.setText(mNowCityName + " (当前城市无开放景区)");
                    }
                }
                tv_nowCityName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The empty check blocks taps while the row still shows the locating
                        // placeholder.
                        if (mOnCityClickListener != null && !TextUtils.isEmpty(mNowCityName)) {
                            // Passes the located city name itself, without the placeholder or the
                            // no-scenic suffix that the row may display.
                            mOnCityClickListener.onCityClick(mNowCityName.trim());
                        }
                    }
                });
                break;
            case 1:// 热门城市
                convertView = inflater.inflate(R.layout.item_city_list_hostcity, parent, false);
                LabelsView labelsView = convertView.findViewById(R.id.labels);
                //将导览城市显示在labelsView
                if (Variable.cityScenicListEntity != null && Variable.cityScenicListEntity.getHostCity() != null && Variable.cityScenicListEntity.getHostCity().size() > 0) {
                    labelsView.setLabels((ArrayList<String>) Variable.cityScenicListEntity.getHostCity());
                }

                labelsView.setOnLabelClickListener(new LabelsView.OnLabelClickListener() {
                    @Override
                    public void onLabelClick(View label, String labelText, int position) {
                        // Bypasses mOnCityClickListener and goes straight to the presenter, which
                        // must therefore be non-null.
                        mHomeChangePresenter.onCityClick(labelText);
                    }
                });
                break;
            case 2: // 其他的城市
                CityViewHolder cityViewHolder;
                // Only type-2 rows reuse convertView with a holder. The list recycles views per
                // type, so a reused view here always carries a CityViewHolder tag.
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_citylist, parent, false);
                    cityViewHolder = new CityViewHolder();
                    cityViewHolder.letter = convertView.findViewById(R.id.tv_item_city_listview_letter);
                    cityViewHolder.name = convertView.findViewById(R.id.tv_item_city_listview_name);
                    convertView.setTag(cityViewHolder);
                } else {
                    cityViewHolder = (CityViewHolder) convertView.getTag();
                }

                // Type-2 rows start at position 2, so pos - 1 always refers to an existing entry.
                if (pos >= 1) {
                    // Captured by the click listener below, so each row reports its own city name.
                    String name = mCities.get(pos).getName();
                    cityViewHolder.name.setText(name);
                    String currentStr = PinyinUtils.getFirstLetter(mCities.get(pos)
                            .getPinyin());
                    String previewStr = (pos >= 1) ? PinyinUtils.getFirstLetter(mCities
                            .get(pos - 1).getPinyin()) : "";
                    // At position 2 the previous entry is the hot-city placeholder, so the first
                    // real city shows a header unless both yield the same letter.
                    if (!TextUtils.equals(currentStr, previewStr)) {
                        cityViewHolder.letter.setVisibility(View.VISIBLE);
                        cityViewHolder.letter.setText(currentStr);
                    } else {
                        // Must be set explicitly because a recycled row may still show the header
                        // from its previous city.
                        cityViewHolder.letter.setVisibility(View.GONE);
                    }
                    cityViewHolder.name.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mOnCityClickListener != null) {
                                mOnCityClickListener.onCityClick(name);
                            }
                        }
                    });
                }
                break;
            default:
                break;
        }
        return convertView;
    }

    /**
     * Cached on the row view's tag so later binds skip the findViewById lookups.
     */
    public static class CityViewHolder {
        TextView letter;
        TextView name;
    }

    /**
     * onLocateClick fires from the re-locate text; onCityClick receives a trimmed current-city
     * name or a list city name.
     */
    public interface OnCityClickListener {
        void onLocateClick();
        void onCityClick(String cityName);
    }

    /**
     * Without a listener, row taps and re-locate taps are ignored, but hot-city labels still reach
     * the presenter.
     */
    public void setOnCityClickListener(OnCityClickListener onCityClickListener) {
        mOnCityClickListener = onCityClickListener;
    }

}
