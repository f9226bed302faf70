/*
 * Shows album pictures stored as file paths in a grid of square cells, decoding each file into a
 * bitmap when its cell is bound. The width of the laid-out cells is recorded by a pre-draw
 * listener in each holder and then used as the height of bound cells. In edit mode, taps toggle
 * paths in deleteList, and deleteSelect removes those paths from the list and deletes their files.
 * Outside edit mode, a tap stores the position in Variable.selectArPicPosition and finishes the
 * host Activity, so the context must be an Activity.
 */
package com.renneren.gotiananmen.module.camera.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.autonavi.amap.mapcore.FileUtil;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.Variable;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumHolder> {
    private Context mContext;
    private boolean editMode = false;
    /**
     * Stays -1 until the first cell has been pre-drawn; onBindViewHolder leaves the height alone
     * while it is not positive.
     */
    int itemWidth = -1;
    private int itemHeight;
    private ArrayList<String> arPicList = new ArrayList<>();
    /**
     * Holds paths rather than positions, so a cell's selection mark is found again by path
     * whenever that path is rebound.
     */
    private ArrayList<String> deleteList = new ArrayList<>();
    /**
     * Holds only the most recently decoded bitmap; each bind overwrites it.
     */
    Bitmap bitmap;

    public AlbumAdapter(Context context) {
        mContext = context;
    }

    public int getItemHeight() {
        return this.itemHeight;
    }

    @Override
    public AlbumHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AlbumHolder(LayoutInflater.from(mContext).inflate(R.layout.item_ar_album, parent, false));
    }

    /**
     * Only stores the list reference; the caller must trigger a refresh.
     */
    public void setData(ArrayList<String> datas) {
        arPicList = datas;
    }

    public String getData(int position) {
        return arPicList.get(position);
    }

    public void setEditMode(boolean flag) {
        editMode = flag;
    }

    @Override
    public void onBindViewHolder(final AlbumHolder holder, final int position) {
        if (itemWidth > 0) {
            // Setting height to the recorded width keeps cells square, for example 270 px wide
            // gives 270 px tall.
            holder.itemView.getLayoutParams().height = itemWidth;
        }
        try {
            // Entries are file paths; if the file cannot be opened or decoded, the catch runs and
            // clears the cell's image and click listener.
            FileInputStream fis = new FileInputStream(arPicList.get(position));
            bitmap = BitmapFactory.decodeStream(fis);
            fis.close();
            holder.imgArPic.setImageDrawable(new BitmapDrawable(bitmap));
            // Set on every bind so a recycled cell does not keep the selection mark of the path it
            // showed before.
            holder.viewBgSelect.setVisibility(deleteList.contains(arPicList.get(position)) ? View.VISIBLE : View.INVISIBLE);

            holder.imgArPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position captured at bind time, so the tapped path is the one shown
                    // when the cell was last bound.
                    if (editMode) {
                        if (deleteList.contains(arPicList.get(position))) {
                            deleteList.remove(arPicList.get(position));
                            holder.viewBgSelect.setVisibility(View.INVISIBLE);
                        } else {
                            deleteList.add(arPicList.get(position));
                            holder.viewBgSelect.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // The cast fails unless the adapter was built with an Activity context.
                        Variable.selectArPicPosition = position;
                        ((Activity) mContext).finish();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            holder.imgArPic.setImageDrawable(null);
            holder.imgArPic.setOnClickListener(null);
            holder.viewBgSelect.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Leaves edit mode even when nothing is selected, but only changes the list, files and refresh
     * flag when at least one path was picked.
     */
    public void deleteSelect() {
        editMode = false;
        if (deleteList.size() > 0) {
            for (int i = deleteList.size() - 1; i >= 0; i--) {
                // Removes by path value, so the first equal entry in arPicList goes, wherever it
                // sits.
                arPicList.remove(deleteList.get(i));
                FileUtil.deleteFile(new File(deleteList.get(i)));
            }
            notifyDataSetChanged();
            deleteList.clear();
            // Shared flag, set after a deletion, that lets other screens see the picture list has
            // changed.
            Variable.arPicDetailListShowRefresh = true;
        }
    }

    @Override
    public int getItemCount() {
        return arPicList.size();
    }

    public class AlbumHolder extends RecyclerView.ViewHolder {

        private ImageView imgArPic;
        private View itemView, viewBgSelect;

        public AlbumHolder(final View itemView) {
            super(itemView);
            this.itemView = itemView;
            imgArPic = itemView.findViewById(R.id.img_ar_pic);
            viewBgSelect = itemView.findViewById(R.id.view_bg_select);
            // Runs before every draw of the cell and returns true so drawing goes on; each run
            // writes the adapter-wide itemWidth and itemHeight, so the last cell drawn sets them
            // for all holders.
            itemView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    itemWidth = itemView.getWidth();
                    itemView.getLayoutParams().height = itemView.getWidth();
                    itemHeight = itemView.getMeasuredWidth();
                    return true;
                }
            });
        }

        public View getView() {
            return itemView;
        }
    }
}
