/*
 * Developer menu screen. initView wires its buttons to this activity, and onClick branches on the
 * view id: the home button goes to LoginActivity, and the location and map buttons open
 * TestLocationActivity and TourGuideActivity. The layout comes from initRootLayout, and initData
 * has nothing to set up.
 */
package com.renneren.gotiananmen.module.demo;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.base.BaseActivity;
import com.renneren.gotiananmen.module.guide.view.TourGuideActivity;
import com.renneren.gotiananmen.module.user.view.LoginActivity;

public class TestActivity extends BaseActivity {
    /**
     * One field per button in test_activity; each is kept only long enough for initView to attach
     * the listener.
     */
    private Button btnJumpToEventBusTestActivity;
    private Button btnJumpToMapTestActivity;
    private Button btnJumpToRequestTestActivity;
    private Button mBtnJumpToHome;
    private Button mBtnJumpToLocationTest;
    private Button mBtnJumpToAudioPlayer;
    private Button mBtnJumpToDownloadActivity;

    @Override
    protected void initData() {

    }

    /**
     * Each button is found in the test_activity layout and given this activity as its click
     * listener, so every tap arrives in onClick below and is told apart only by its view id.
     */
    @Override
    protected void initView() {
        btnJumpToEventBusTestActivity = findViewById(R.id.btn_jump_to_eventbus_test);
        btnJumpToEventBusTestActivity.setOnClickListener(this);

        btnJumpToRequestTestActivity = findViewById(R.id.btn_jump_to_request_test);
        btnJumpToRequestTestActivity.setOnClickListener(this);

        btnJumpToMapTestActivity = findViewById(R.id.btn_jump_to_map_test);
        btnJumpToMapTestActivity.setOnClickListener(this);

        mBtnJumpToLocationTest = findViewById(R.id.btn_jump_to_location_test);
        mBtnJumpToLocationTest.setOnClickListener(this);

        mBtnJumpToHome = findViewById(R.id.btn_jump_to_home);
        mBtnJumpToHome.setOnClickListener(this);

        mBtnJumpToAudioPlayer= findViewById(R.id.btn_jump_to_audio_player_test);
        mBtnJumpToAudioPlayer.setOnClickListener(this);

        mBtnJumpToDownloadActivity= findViewById(R.id.btn_jump_to_download_test);
        mBtnJumpToDownloadActivity.setOnClickListener(this);

        HideLeftImg();

    }

    @Override
    public int initRootLayout() {
        return R.layout.test_activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Uses the inherited goToActivity helper, while the other two cases build their Intent
            // by hand.
            case R.id.btn_jump_to_home:
                goToActivity(this,LoginActivity.class);
                break;

            case R.id.btn_jump_to_location_test:
                Intent intent = new Intent(TestActivity.this, TestLocationActivity.class);
                startActivity(intent);
                break;
            // Only these three ids start a screen; a tap on any other registered button leaves the
            // switch with no effect.
            case R.id.btn_jump_to_map_test:
                Intent mapintent = new Intent(TestActivity.this, TourGuideActivity.class);
                startActivity(mapintent);
                break;

        }
    }
}
