/*
 * Second EventBus test screen. Tapping its text view posts a new TestEntity on the default
 * EventBus and closes the screen, so subscribers registered for TestEntity receive it.
 */
package com.renneren.gotiananmen.module.demo;

import android.view.View;
import android.widget.TextView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;

public class TwoTestActivityForEventBus extends BaseActivity {
    private TextView mTvTest;
    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        mTvTest=findViewById(R.id.tv_test);
        mTvTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The event is posted before finish(), while this screen is still in front.
                EventBus.getDefault().post(new TestEntity());
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int initRootLayout() {
        return R.layout.activity_two_test_for_event_bus;
    }


}
