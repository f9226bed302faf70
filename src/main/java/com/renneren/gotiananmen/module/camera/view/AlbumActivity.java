/*
 * Shows picture files in a three-column grid and forwards taps on its edit label to
 * AlbumPresenter. It implements AlbumViewImpl so the presenter can install the adapter and change
 * the label text. initData builds the presenter, whose initData calls back into setAlbumAdapter,
 * and that method uses recyclerAlbum, so initView must already have bound the views. The back icon
 * just closes the screen.
 */
package com.renneren.gotiananmen.module.camera.view;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.base.BaseActivity;
import com.renneren.gotiananmen.module.camera.adapter.AlbumAdapter;
import com.renneren.gotiananmen.module.camera.presenter.AlbumPresenter;

public class AlbumActivity extends BaseActivity implements AlbumViewImpl {

    private AlbumPresenter mAlbumPresenter;

    private RecyclerView recyclerAlbum;
    private ImageView imgBack;
    private TextView txtEdit;

    /**
     * Kept here so PhotoLayoutManage can size itself from the adapter's item height and count.
     */
    AlbumAdapter adapter;

    @Override
    protected void initData() {
        mAlbumPresenter = new AlbumPresenter(this);
        mAlbumPresenter.initData();
    }

    @Override
    protected void initView() {
        hideTitleBar();
        recyclerAlbum = findViewById(R.id.recycler_album);
        txtEdit = findViewById(R.id.txt_edit);
        txtEdit.setOnClickListener(this);
        imgBack = findViewById(R.id.img_back);
        imgBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_back:
                this.finish();
                break;
            case R.id.txt_edit:
                mAlbumPresenter.clickEditBtn();
                break;
            default:
                break;
        }
    }

    @Override
    public int initRootLayout() {
        return R.layout.activity_album;
    }

    @Override
    public void setAlbumAdapter(AlbumAdapter albumAdapter) {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        adapter = albumAdapter;
        recyclerAlbum.setLayoutManager(gridLayoutManager);
        recyclerAlbum.setItemAnimator(new DefaultItemAnimator());
        // false tells RecyclerView that adapter changes may change the list's own size, so it
        // measures again as pictures are added or removed.
        recyclerAlbum.setHasFixedSize(false);
        recyclerAlbum.setAdapter(adapter);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void serTitleRightBtnStr(String str) {
        txtEdit.setText(str);
    }

    /**
     * A grid manager that sets its measured height to cover every row at the adapter's item
     * height, instead of using the height offered by the parent.
     */
    @Deprecated
    public class PhotoLayoutManage extends GridLayoutManager {
        public PhotoLayoutManage(Context context, int spanCount) {
            super(context, spanCount);
        }

        // 按行数和单项高度计算整个列表的高度
        @Override
        public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
            try {
                if (adapter != null && adapter.getItemHeight() > 0) {
                    int width = View.MeasureSpec.getSize(widthSpec);
                    // Rows are the item count divided by the span count, rounded up. For 7 items
                    // in 3 spans, 7 / 3 gives 2 and the remainder of 1 adds a row, so 3 rows. At
                    // an item height of 200 that is 600 plus the list's top and bottom padding.
                    int rows = adapter.getItemCount() / getSpanCount();
                    if (adapter.getItemCount() % getSpanCount() > 0) {
                        rows += 1;
                    }
                    int height = adapter.getItemHeight() * rows
                            + recyclerAlbum.getPaddingBottom() + recyclerAlbum.getPaddingTop();
                    setMeasuredDimension(width, height);
                } else {
                    super.onMeasure(recycler, state, widthSpec, heightSpec);
                }
            }catch (Exception e){
                super.onMeasure(recycler, state, widthSpec, heightSpec);
            }
        }
    }
}
