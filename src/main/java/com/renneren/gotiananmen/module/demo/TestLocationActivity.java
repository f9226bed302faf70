/*
 * Location test screen. onCreate asks for runtime permissions, or starts at once below API 23.
 * startLocation then subscribes to LocationUtils, either straight away or from
 * onRequestPermissionsResult, and writes each fix into a TextView. Separately, onResume checks the
 * GPS provider each time the screen comes forward and offers a dialog that opens the system
 * location settings. onDestroy hands cleanup to LocationUtils.
 */
package com.renneren.gotiananmen.module.demo;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;
import android.widget.Toast;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.utils.LocationUtils;

import java.util.ArrayList;

public class TestLocationActivity extends AppCompatActivity {
    /**
     * Passed to requestPermissions and matched again in onRequestPermissionsResult; any value
     * works as long as both places use it.
     */
    private final int SDK_PERMISSION_REQUEST = 127;
    /**
     * Appended to for each optional permission for which addPermission returns true.
     */
    private String permissionInfo;
    LocationUtils locationUtils;
    private TextView mTvTest;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_activity__location);

        // Built before any permission check, so the onDestory call in onDestroy always has an
        // instance, even when startLocation never runs.
        locationUtils=new LocationUtils(this);
        mTvTest = findViewById(R.id.tv_test);

        // Below API 23 this calls startLocation straight away.
        getPersimmions();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the settings screen opened below, so the
        // prompt comes back for as long as GPS stays off.
        initGPS();
    }

    /**
     * 判断GPS是否开启，未开启时提示用户前往设置开启
     */
    private void initGPS() {
        LocationManager locationManager
                = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked, so a device with network location alone still gets the
        // prompt.
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if(!gps){
            Toast.makeText(this,"请打开GPS",Toast.LENGTH_SHORT).show();
            AlertDialog.Builder dialog=new AlertDialog.Builder(this);
            dialog.setMessage("请打开GPS");
            dialog.setPositiveButton("确定",new DialogInterface.OnClickListener(){
                public void onClick(DialogInterface didlog, int which) {
                    // 转到手机设置界面，用户设置GPS
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent, 0); // 设置完成后返回到原来的界面
                }});
            dialog.setNeutralButton("取消",new DialogInterface.OnClickListener(){
                public void onClick(DialogInterface arg0, int arg1) {
                    arg0.dismiss();
                }});
            dialog.show();
        }
    }
    @TargetApi(Build.VERSION_CODES.M)
    private void getPersimmions() {
        // From API 23 dangerous permissions are granted at runtime; older versions grant them at
        // install, so location starts directly.
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            ArrayList<String> permissions = new ArrayList<String>();
            /***
             * 定位权限为必须权限，用户如果禁止，则每次进入都会申请
             */
            // 定位精确位置
            if(checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if(checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(android.Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            /*
             * 读写权限和电话状态权限非必要权限(建议授予)只会申请一次，用户同意或者禁止，只会弹一次
             */
            // 读写权限
            if (addPermission(permissions, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permissionInfo += "Manifest.permission.WRITE_EXTERNAL_STORAGE Deny \n";
            }
            // 读取电话状态权限
            if (addPermission(permissions, android.Manifest.permission.READ_PHONE_STATE)) {
                permissionInfo += "Manifest.permission.READ_PHONE_STATE Deny \n";
            }

            // An empty list means every permission is either held or, for the optional ones, left
            // out by addPermission, so location starts with no dialog.
            if (permissions.size() > 0) {
                requestPermissions(permissions.toArray(new String[permissions.size()]), SDK_PERMISSION_REQUEST);
            }else{
                startLocation();
            }
        } else {
            startLocation();
        }
    }

    /**
     * If the permission is missing and no rationale is due, it is added to the batch and false is
     * returned. True is returned without adding it when the permission is already held or when
     * shouldShowRequestPermissionRationale is true, which follows an ordinary earlier refusal.
     */
    @TargetApi(23)
    private boolean addPermission(ArrayList<String> permissionsList, String permission) {
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) { // 如果应用没有获得对应权限,则添加到列表中,准备批量申请
            if (shouldShowRequestPermissionRationale(permission)){
                return true;
            }else{
                permissionsList.add(permission);
                return false;
            }

        }else{
            return true;
        }
    }

    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case SDK_PERMISSION_REQUEST:
                // Only the first result is checked. Fine location comes first in the list whenever
                // it was missing. Any other outcome only shows a message.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startLocation();
                } else {
                    // getPersimmions runs only from onCreate, so after a refusal this activity
                    // instance never starts location.
                    Toast.makeText(this, "定位权限被拒绝", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }
    /**
     * Only registers the listener, and everything the screen shows comes from it. Messages passed
     * to error() are dropped.
     */
    private void startLocation(){
        locationUtils.setOnLocationListener(new LocationUtils.OnLocationListener() {
            @Override
            public void onLocation(double latitude, double longitude, String country, String state,
                                   String city, String district, String street) {
                // For example latitude 39.9, longitude 116.4 and country "China" show as "39.9
                // 116.4 China"; state, city, district and street are not shown.
                mTvTest.setText(latitude + " " + longitude + " " + country);
            }
            @Override
            public void error(String e) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // locationUtils is never null here because onCreate assigns it first.
        locationUtils.onDestory();
    }


}
