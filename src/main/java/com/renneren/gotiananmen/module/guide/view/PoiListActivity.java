/*
 * Search screen for points of interest. A search box and a result list are wired to a
 * PoiListPresenter created in initData, and the presenter calls back through PoiListViewImpl to
 * install the adapter and toggle the no-result image. Every text change starts a search with false
 * as the second argument. The keyboard search key starts one with true and then closes the
 * keyboard. The back button, a touch on the list and the search key all hide the soft keyboard.
 */
package com.renneren.gotiananmen.module.guide.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.base.BaseActivity;
import com.renneren.gotiananmen.module.guide.adapter.PoiListViewAdapter;
import com.renneren.gotiananmen.module.guide.presenter.PoiListPresenter;

//搜索poi页
public class PoiListActivity extends BaseActivity implements PoiListViewImpl,TextView.OnEditorActionListener,TextWatcher{

    private PoiListPresenter mPoiListPresenter;
    private ImageView mIvSearch;
    private EditText mEdtSearch;
    private ListView mListview;
    private RelativeLayout mRelTop;
    private ImageView mIvNoSearchPoi;

    @Override
    protected void initData() {
        mPoiListPresenter = new PoiListPresenter(this);
    }

    @Override
    protected void initView() {
        setLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard first, so it is closed before the screen goes away.
                hideInput();
                finish();
            }
        });
        setTitleCenter(getString(R.string.string_titlecenter_poilist));
        mRelTop = findViewById(R.id.rel_top);
        mEdtSearch = findViewById(R.id.edt_search);
        mIvSearch = findViewById(R.id.iv_search);
        mListview = findViewById(R.id.listview);

        mEdtSearch.setOnEditorActionListener(this);//软件盘监听
        mEdtSearch.addTextChangedListener(this);//搜索框文字监听
        mListview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideInput();
                // Returning false leaves the touch unconsumed, so the list still scrolls and
                // handles item clicks; the touch only closes the keyboard.
                return false;
            }
        });
        mIvNoSearchPoi = findViewById(R.id.iv_no_search_poi);
    }

    @Override
    public int initRootLayout() {
        return R.layout.activity_poi_list;
    }

    //getActivity返回当前类为上下文
    @Override
    public PoiListActivity getActivity() {
        return this;
    }

    @Override
    public void setListViewAdapter(PoiListViewAdapter mPoiListViewAdapter) {
        mListview.setAdapter(mPoiListViewAdapter);

    }

    @Override
    public void setNullSearchHintStatus(boolean b) {
        // true shows the no-result image; false removes it from the layout entirely (GONE, not
        // INVISIBLE).
        if(b){
            mIvNoSearchPoi.setVisibility(View.VISIBLE);
        }else{
            mIvNoSearchPoi.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void hideInput() {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm!=null){
            // Uses the decor view's window token, so the keyboard is hidden whichever field has
            // focus; flag 0 adds no extra conditions.
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    //监听软键盘搜索按钮事件
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            mPoiListPresenter.doSearch(((TextView)v).getText().toString(), true);
            hideInput();
        }
        // Returning false lets the platform go on with its default handling of the editor action
        // after the search.
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    //即时搜索
    @Override
    public void afterTextChanged(Editable s) {
        // Fires on every edit, including clearing the box, so the presenter also receives empty
        // strings.
        mPoiListPresenter.doSearch(s.toString(), false);
    }
}
