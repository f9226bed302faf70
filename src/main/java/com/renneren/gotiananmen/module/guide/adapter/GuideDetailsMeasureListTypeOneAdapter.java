/*
 * Lists the nested name and value pairs of one attribute inside a style-one row of the detail
 * list, and reports the summed height of the content text views through OnObserverHeight. Each
 * getView binds a row and posts a runnable that runs after layout. The runnable adds that row's
 * measured content height into the shared totalHeight and calls the listener when it reaches the
 * last position. The sum relies on rows being bound in order from position 0, so that the reset at
 * 0 comes before the additions.
 */
package com.renneren.gotiananmen.module.guide.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.module.guide.entity.PoiInfoEntity;

public class GuideDetailsMeasureListTypeOneAdapter extends BaseAdapter {
    private Context mContext;
    public int totalHeight;
    PoiInfoEntity.PoiListBean.AttrListBeanX mAttrListBeanPoi;
    PoiInfoEntity.AttrListBeanXXX mAttrListBeanScenic;
    public OnObserverHeight mOnObserverHeight;

    /**
     * Takes a POI-side or scenic-side attribute; any other object leaves both fields null and the
     * count at 0.
     */
    public GuideDetailsMeasureListTypeOneAdapter(Context context, Object object) {
        this.mContext = context;
        if (object != null && object instanceof PoiInfoEntity.PoiListBean.AttrListBeanX) {
            this.mAttrListBeanPoi = (PoiInfoEntity.PoiListBean.AttrListBeanX) object;
        } else if (object != null && object instanceof PoiInfoEntity.AttrListBeanXXX) {
            this.mAttrListBeanScenic = (PoiInfoEntity.AttrListBeanXXX) object;
        }

    }

    @Override
    public int getCount() {
        // getCount prefers the POI attribute, while getItem and getView prefer the scenic one. The
        // constructor sets at most one of them, so they always agree.
        if (mAttrListBeanPoi != null && mAttrListBeanPoi.getAttrList() != null && mAttrListBeanPoi.getAttrList().size() > 0) {
            return mAttrListBeanPoi.getAttrList().size();
        } else if (mAttrListBeanScenic != null && mAttrListBeanScenic.getAttrList() != null && mAttrListBeanScenic.getAttrList().size() > 0) {
            return mAttrListBeanScenic.getAttrList().size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int i) {
        return mAttrListBeanScenic == null ? mAttrListBeanPoi.getAttrList().get(i) : mAttrListBeanScenic.getAttrList().get(i);
    }

    public static class ViewHolder {
        TextView mTextViewMenu;
        TextView mTextViewContent;
        RelativeLayout mRelativeLayout;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ViewHolder viewHolder;
        // New rows get a holder stored in the tag, and recycled rows reuse it.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_typeone_measure_item, null);
            viewHolder = new ViewHolder();
            viewHolder.mTextViewMenu = view.findViewById(R.id.tv_menu);
            viewHolder.mTextViewContent = view.findViewById(R.id.tv_content);
            viewHolder.mRelativeLayout = view.findViewById(R.id.rel_name);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        if (mAttrListBeanScenic != null && mAttrListBeanScenic.getAttrList() != null && mAttrListBeanScenic.getAttrList().size() > 0) {
            viewHolder.mTextViewMenu.setText(mAttrListBeanScenic.getAttrList().get(position).getTitle());
            viewHolder.mTextViewContent.setText(mAttrListBeanScenic.getAttrList().get(position).getValue());

            // A measured height is only known after layout, so the read is deferred onto the text
            // view's message queue.
            viewHolder.mTextViewContent.post(new Runnable() {
                @Override
                public void run() {
                    // Position 0 restarts the sum, so a rebind does not keep adding to the old
                    // total.
                    if (position == 0) {
                        totalHeight = 0;
                    }
                    // With three rows whose content heights are 40, 60 and 50, the sum grows 40,
                    // 100, 150, and 150 is reported from the last row.
                    totalHeight = totalHeight + viewHolder.mTextViewContent.getMeasuredHeight();

                    if (position == mAttrListBeanScenic.getAttrList().size() - 1 && mOnObserverHeight != null) {//取最后一个
                        mOnObserverHeight.onHeight(totalHeight);
                    }
                }
            });
        } else {
            viewHolder.mTextViewMenu.setText(mAttrListBeanPoi.getAttrList().get(position).getTitle());
            viewHolder.mTextViewContent.setText(mAttrListBeanPoi.getAttrList().get(position).getValue());

            viewHolder.mTextViewContent.post(new Runnable() {
                @Override
                public void run() {
                    if (position == 0) {
                        totalHeight = 0;
                    }
                    totalHeight = totalHeight + viewHolder.mTextViewContent.getMeasuredHeight();

                    if (position == mAttrListBeanPoi.getAttrList().size() - 1 && mOnObserverHeight != null) {//取最后一个
                        mOnObserverHeight.onHeight(totalHeight);
                    }
                }
            });
        }
        return view;
    }

    /**
     * This must be set before the posted runnables run; otherwise the last row finds no listener
     * and the height is never reported.
     */
    public void setOnObserverHeight(OnObserverHeight mOnObserverHeight1) {
        this.mOnObserverHeight = mOnObserverHeight1;
    }

    public interface OnObserverHeight {//定义接口
        void onHeight(int height);
    }
}
