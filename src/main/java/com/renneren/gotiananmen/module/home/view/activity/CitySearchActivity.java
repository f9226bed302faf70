/*
 * Drives a city search screen: typed text is forwarded to a presenter, which calls back through
 * the view interface to set history labels, set a result adapter and choose which of three panels
 * is shown. Clicking a label returns its text to the calling activity as a result and closes the
 * screen, while cancel closes it with no result set. The soft keyboard is forced visible on entry
 * and hidden again on finish.
 */
package com.renneren.gotiananmen.module.home.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.donkingliang.labels.LabelsView;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.base.BaseActivity;
import com.renneren.gotiananmen.module.home.adapter.CitySearchListAdapter;
import com.renneren.gotiananmen.module.home.presenter.CitySearchPresenter;

import java.util.ArrayList;

public class CitySearchActivity extends BaseActivity implements LabelsView.OnLabelClickListener, CitySearchViewImpl, TextWatcher {
    /**
     * Sent as the result code itself rather than RESULT_OK, so callers must compare against this
     * constant; being a mutable static, any reassignment changes what every later search returns.
     */
    public static int SEARCH_RESULT_CODE = 110;
    private RelativeLayout mRelTop;
    private EditText mEdtSearch;
    private TextView mTvCancel;
    private TextView mTvNoSearchresult;
    private RelativeLayout mRelSearchHistory;
    private TextView mTvSearchResult;
    private LabelsView mLabels;
    private ListView mLvSearchResult;
    private CitySearchPresenter mCitySearchPresenter;

    @Override
    protected void initData() {
        mCitySearchPresenter = new CitySearchPresenter(this);
    }

    @Override
    protected void initView() {
        mRelTop = findViewById(R.id.rel_top);
        mEdtSearch = findViewById(R.id.edt_search);
        // Focus goes to the search box before the keyboard is forced visible, so typing lands
        // there at once.
        requestFocus(mEdtSearch);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        mTvCancel = findViewById(R.id.tv_cancel);
        mTvCancel.setOnClickListener(this);
        mTvNoSearchresult = findViewById(R.id.tv_no_searchresult);
        mRelSearchHistory = findViewById(R.id.rel_search_history);
        mTvSearchResult = findViewById(R.id.tv_search_result);
        mLabels = findViewById(R.id.labels);
        mLabels.setOnLabelClickListener(this);
        mLvSearchResult = findViewById(R.id.lv_search_result);
        // The watcher is attached only after every view field is looked up, so presenter callbacks
        // triggered by typing find them assigned.
        mEdtSearch.addTextChangedListener(this);
    }

    @Override
    public void finish() {
        super.finish();
        // The keyboard is hidden through the decor view's window token; without this it can stay
        // up, since the window asked for it to be always visible.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    @Override
    public int initRootLayout() {
        return R.layout.activity_city_search;
    }

    @Override
    public boolean isUseTitleBar() {
        return false;
    }


    @Override
    public void onLabelClick(View label, String labelText, int position) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The text is nested: callers read the Bundle under "search_result", then the string under
        // "search_string" inside it.
        bundle.putString("search_string", labelText);
        intent.putExtra("search_result", bundle);
        setResult(SEARCH_RESULT_CODE, intent);
        finish();
    }

    @Override
    public void setLabelsArray(ArrayList<String> labelList) {
        mLabels.setLabels(labelList);
    }

    @Override
    public CitySearchViewImpl getView() {
        return this;
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
        }
    }

    /**
     * Each of the three show methods makes exactly one of the no-result text, history panel and
     * result list visible and hides the other two.
     */
    @Override
    public void showSearchHistory() {
        mTvNoSearchresult.setVisibility(View.GONE);
        mRelSearchHistory.setVisibility(View.VISIBLE);
        mLvSearchResult.setVisibility(View.GONE);
    }

    @Override
    public void showNoSearchResult() {
        mTvNoSearchresult.setVisibility(View.VISIBLE);
        mRelSearchHistory.setVisibility(View.GONE);
        mLvSearchResult.setVisibility(View.GONE);
    }

    @Override
    public void showSearchResult() {
        mTvNoSearchresult.setVisibility(View.GONE);
        mRelSearchHistory.setVisibility(View.GONE);
        mLvSearchResult.setVisibility(View.VISIBLE);
    }

    @Override
    public void setSearchResultAdapter(CitySearchListAdapter citySearchListAdapter) {
        mLvSearchResult.setAdapter(citySearchListAdapter);
    }

    @Override
    public void setHistoryStatus(boolean b) {
        // Only the label list inside the history panel is toggled; the panel itself stays under
        // the show methods' control.
        mLabels.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Text events that arrive before initData has created the presenter are dropped. Every
        // edit, including deleting down to an empty string, starts a new search with the whole
        // current text.
        if (mCitySearchPresenter != null) {
            mCitySearchPresenter.changeSearchResult(s.toString());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
