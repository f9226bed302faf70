/*
 * Shows a form with two coordinate fields and an on/off switch. initView finds the views, and
 * initData fills them from the shared Variable fields. onClick checks the input, writes it back to
 * Variable and closes the screen.
 */
package com.renneren.gotiananmen.module.demo;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common.base.BaseActivity;
import com.renneren.gotiananmen.common.utils.Utils;

/**
 * Debug screen (settings, debug builds): a fixed position that the guide screens use instead of
 * the real fix while it is enabled.
 */
public class TestVirtualLocationActivity extends BaseActivity {
    private EditText edtLat;
    private EditText edtLng;
    private CheckBox cbEnable;
    private Button btnSave;

    @Override
    public int initRootLayout() {
        return R.layout.test_virtual_location;
    }

    @Override
    protected void initView() {
        setTitleCenter(getString(R.string.virtual_location_title));
        setLeftOnclickListener(true);
        edtLat = findViewById(R.id.edt_virtual_lat);
        edtLng = findViewById(R.id.edt_virtual_lng);
        cbEnable = findViewById(R.id.cb_enable_virtual);
        btnSave = findViewById(R.id.btn_save_virtual);
    }

    @Override
    protected void initData() {
        // Starts from the virtual position set before, or else from the real one.
        double lat = Variable.virtualLat != 0 ? Variable.virtualLat : Variable.lat;
        double lng = Variable.virtualLng != 0 ? Variable.virtualLng : Variable.lng;
        // A zero in either coordinate counts as no position, so the fields stay empty. For
        // example, when virtualLat and Variable.lat are both 0, both fields stay blank.
        if (lat != 0 && lng != 0) {
            edtLat.setText(String.valueOf(lat));
            edtLng.setText(String.valueOf(lng));
        }
        cbEnable.setChecked(Variable.enableVirtualLocation);
        // Save goes through this activity's onClick, which first passes each click on to
        // BaseActivity.
        btnSave.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the save button goes past this point; other clicks get just the base handling.
        if (v.getId() != R.id.btn_save_virtual) {
            return;
        }
        // Turning the switch off and saving keeps virtualLat and virtualLng as they are, so the
        // next visit shows them again.
        if (!cbEnable.isChecked()) {
            Variable.enableVirtualLocation = false;
            Utils.showToastStr(this, "已关闭虚拟定位");
            finish();
            return;
        }
        double lat;
        double lng;
        // Both numbers must parse before anything is written. An empty or malformed field keeps
        // the earlier values and leaves the screen open.
        try {
            lat = Double.parseDouble(edtLat.getText().toString().trim());
            lng = Double.parseDouble(edtLng.getText().toString().trim());
        } catch (NumberFormatException e) {
            Utils.showToastStr(this, "请输入正确的经纬度");
            return;
        }
        Variable.virtualLat = lat;
        Variable.virtualLng = lng;
        Variable.enableVirtualLocation = true;
        Utils.showToastStr(this, "已开启虚拟定位");
        finish();
    }
}
