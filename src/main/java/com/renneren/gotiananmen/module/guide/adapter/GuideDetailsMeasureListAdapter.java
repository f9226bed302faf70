/*
 * Builds the attribute section list on a guide detail screen from either a whole PoiInfoEntity or
 * a single PoiListBean, whichever initData receives. Each top-level attribute picks a row style
 * from its show_way. Style one nests a GuideDetailsMeasureListTypeOneAdapter in a non-scrolling
 * list; its height is computed here and then corrected by that adapter's height callback. Style
 * two shows only the first nested attribute as a title and value pair. getCount, getItem, getView
 * and getItemViewType all read whichever source field is non-null, preferring the entity.
 */
package com.renneren.gotiananmen.module.guide.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.view.NotTouchListView;
import com.renneren.gotiananmen.module.guide.entity.PoiInfoEntity;

public class GuideDetailsMeasureListAdapter extends BaseAdapter {
    private Context mContext;
    public static final int TYPEONE = 0;
    public static final int TYPETWO = 1;
    PoiInfoEntity mScenicSpotListBean;
    PoiInfoEntity.PoiListBean mPoiListBean;
    boolean couldGetVIew = true;

    public GuideDetailsMeasureListAdapter(Context context, Object object) {
        this.mContext = context;
        initData(object);
    }

    /**
     * An argument of any other type, or null, leaves both fields untouched, so the adapter keeps
     * its previous source.
     */
    public void initData(Object object) {
        if (object != null && object instanceof PoiInfoEntity) {
            this.mScenicSpotListBean = (PoiInfoEntity) object;
        } else if (object != null && object instanceof PoiInfoEntity.PoiListBean) {
            this.mPoiListBean = (PoiInfoEntity.PoiListBean) object;
        }
    }


    /**
     * Both fields are cleared first so that, after switching from an entity to a bean, the old
     * entity no longer takes priority in the lookups.
     */
    public void replaceData(Object object) {
        this.mScenicSpotListBean = null;
        this.mPoiListBean = null;
        initData(object);
    }

    @Override
    public int getCount() {
        // A null or empty attribute list counts as zero rows, so an adapter with no usable source
        // shows nothing.
        if (mScenicSpotListBean != null && mScenicSpotListBean.getAttrList() != null && mScenicSpotListBean.getAttrList().size() > 0) {
            return mScenicSpotListBean.getAttrList().size();
        } else if (mPoiListBean != null && mPoiListBean.getAttrList() != null && mPoiListBean.getAttrList().size() > 0) {
            return mPoiListBean.getAttrList().size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int i) {
        // Uses the same priority as getCount: the entity's list is used whenever the entity is
        // set.
        return mScenicSpotListBean != null ? mScenicSpotListBean.getAttrList().get(i) : mPoiListBean.getAttrList().get(i);
    }


    @Override
    public long getItemId(int i) {
        return i;
    }

    public static class TypeoneHolder {
        NotTouchListView mMeasureListView;
        TextView mTextViewMenu;
        LinearLayout mLinearLayout;
    }

    public static class TypeTwoHolder {
        TextView mTextViewMenu;
        TextView mTextViewContent;
        LinearLayout mLinearLayout;
    }

    /**
     * Each call inflates a new layout and ignores the recycled view, so the nested adapter and its
     * height are rebuilt on every bind.
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        switch (getItemViewType(i)) {
            case TYPEONE:
                view = LayoutInflater.from(mContext).inflate(R.layout.measurelv_item_typeone_poidetails, null);
                final TypeoneHolder typeoneHolder = new TypeoneHolder();
                typeoneHolder.mMeasureListView = view.findViewById(R.id.measurelv_typeone);
                // Disabling the nested list and its touch handling leaves taps to the outer list.
                typeoneHolder.mMeasureListView.setEnabled(false);
                typeoneHolder.mMeasureListView.setCanTouch(false);
                typeoneHolder.mTextViewMenu = view.findViewById(R.id.tv_menu);
                typeoneHolder.mLinearLayout = view.findViewById(R.id.llyout_top);
                GuideDetailsMeasureListTypeOneAdapter mGuideDetailsMeasureListTypeOneAdapter;
                if (mScenicSpotListBean != null) {
                    typeoneHolder.mTextViewMenu.setText(mScenicSpotListBean.getAttrList().get(i).getTitle());
                    mGuideDetailsMeasureListTypeOneAdapter = new GuideDetailsMeasureListTypeOneAdapter(mContext, mScenicSpotListBean.getAttrList().get(i));
                } else {
                    typeoneHolder.mTextViewMenu.setText(mPoiListBean.getAttrList().get(i).getTitle());
                    mGuideDetailsMeasureListTypeOneAdapter = new GuideDetailsMeasureListTypeOneAdapter(mContext, mPoiListBean.getAttrList().get(i));
                }
                typeoneHolder.mMeasureListView.setAdapter(mGuideDetailsMeasureListTypeOneAdapter);
                // The nested adapter calls this when its last row's posted runnable runs after
                // layout. The first estimate below is then replaced with the summed content text
                // heights plus dividers.
                mGuideDetailsMeasureListTypeOneAdapter.setOnObserverHeight(new GuideDetailsMeasureListTypeOneAdapter.OnObserverHeight() {
                    @Override
                    public void onHeight(int totalHeight) {
                        //listview设置高度
                        ListAdapter listAdapter = typeoneHolder.mMeasureListView.getAdapter();

                        ViewGroup.LayoutParams params = typeoneHolder.mMeasureListView.getLayoutParams();
                        // One divider goes between each pair of rows. For example, rows summing to
                        // 150 px with a 2 px divider and 3 rows give 150 + 2 × 2 = 154.
                        params.height = totalHeight + (typeoneHolder.mMeasureListView.getDividerHeight() * (listAdapter.getCount() - 1));
                        typeoneHolder.mMeasureListView.setLayoutParams(params);
                    }
                });
                int totalHeight = 0;


                // First estimate: each nested row is built and measured with an unspecified size
                // before layout, so the list can show all its rows without scrolling.
                for (int j = 0; j < mGuideDetailsMeasureListTypeOneAdapter.getCount(); j++) {
                    View listItem = mGuideDetailsMeasureListTypeOneAdapter.getView(j, null, typeoneHolder.mMeasureListView);
                    listItem.measure(0, 0);
                    totalHeight += listItem.getMeasuredHeight();
                }
                // The cast requires the nested list's parent in the layout to be a LinearLayout.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) typeoneHolder.mMeasureListView.getLayoutParams();
                params.height = totalHeight + (typeoneHolder.mMeasureListView.getDividerHeight() * (mGuideDetailsMeasureListTypeOneAdapter.getCount() - 1));
                typeoneHolder.mMeasureListView.setLayoutParams(params);
                break;
            case TYPETWO:
                view = LayoutInflater.from(mContext).inflate(R.layout.measurelv_item_typetwo_poidetails, null);
                TypeTwoHolder typeTwoHolder = new TypeTwoHolder();
                typeTwoHolder.mTextViewMenu = view.findViewById(R.id.tv_menu);
                typeTwoHolder.mTextViewContent = view.findViewById(R.id.tv_content);
                typeTwoHolder.mLinearLayout = view.findViewById(R.id.lly_top);

                // Only the first nested attribute is shown, so a style-two attribute must hold at
                // least one nested entry.
                if (mScenicSpotListBean != null) {
                    typeTwoHolder.mTextViewMenu.setText(mScenicSpotListBean.getAttrList().get(i).getAttrList().get(0).getTitle());
                    typeTwoHolder.mTextViewContent.setText(mScenicSpotListBean.getAttrList().get(i).getAttrList().get(0).getValue());
                } else {
                    typeTwoHolder.mTextViewMenu.setText(mPoiListBean.getAttrList().get(i).getAttrList().get(0).getTitle());
                    typeTwoHolder.mTextViewContent.setText(mPoiListBean.getAttrList().get(i).getAttrList().get(0).getValue());
                }

                break;
        }
        return view;
    }

    @Override
    public int getItemViewType(int position) {
        // Any show_way other than 1 or 2 leaves the default 0, so such a row is drawn as style
        // one.
        int showType = 0;
        if (mScenicSpotListBean != null) {
            switch (mScenicSpotListBean.getAttrList().get(position).getShow_way()) {
                case 1:
                    showType = TYPEONE;
                    break;
                case 2:
                    showType = TYPETWO;
                    break;
            }
        } else {
            switch (mPoiListBean.getAttrList().get(position).getShow_way()) {
                case 1:
                    showType = TYPEONE;
                    break;
                case 2:
                    showType = TYPETWO;
                    break;
            }
        }
        return showType;
    }

}
