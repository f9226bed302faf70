/*
 * Opens a typed link in BaseWebActivity. The button puts the edit text's contents under "link" and
 * a fixed title into a Bundle, which is passed under the key "bundle".
 */
package com.renneren.gotiananmen.module.demo;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.base.BaseActivity;
import com.renneren.gotiananmen.common.base.BaseWebActivity;

public class WebViewTestActivity extends BaseActivity {
    private EditText edtLink;
    private Button btnGotoWebView;

    @Override
    protected void initData() {
        // Needs btnGotoWebView already found, so it depends on initView running before initData.
        btnGotoWebView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_goto_webview:
                Bundle bundle = new Bundle();
                // The text goes through unchanged, so an empty field sends an empty link.
                bundle.putString("link", edtLink.getText().toString());
                bundle.putString("title", "测试浏览器");
                goToActivity(this, BaseWebActivity.class, "bundle", bundle);
                break;
        }
    }

    @Override
    protected void initView() {
        edtLink = findViewById(R.id.edt_link);
        btnGotoWebView = findViewById(R.id.btn_goto_webview);
    }

    @Override
    public int initRootLayout() {
        return R.layout.test_web_url_input;
    }

}
