/*
 * Runtime permission helpers for Android 6.0 (API 23) and later. checkself finds which of the
 * given permissions are not yet granted, and questPermission asks only for those, under request
 * code 0. onPermissionsResult reads the grant results the activity receives for that code. A false
 * return from questPermission means no request was made, so no result callback follows from it.
 */
package com.renneren.gotiananmen.common.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.M)
public class PermissUtils {
    public static final int REQUEST_PHONE_PERMISSIONS = 0;

    /**
     * Returns an empty list, not null, when the input is null or empty or when every permission is
     * already granted.
     */
    public static List<String> checkself(Activity activity, List<String> permissionsList) {
        List<String> permissionDenied = new ArrayList<>();
        if (permissionsList != null && permissionsList.size() > 0) {
            for (String requestPermission : permissionsList) {
                if (activity.checkSelfPermission(requestPermission) != PackageManager.PERMISSION_GRANTED) {
                    permissionDenied.add(requestPermission);
                }
            }
        }
        return permissionDenied;
    }
    /**
     * Below API 23 nothing is requested and false is returned, since those platforms grant
     * permissions at install time.
     */
    public static boolean questPermission(Activity activity, List<String> permissionsList) {
        boolean isQuest = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //api 23
            List<String> denialPermission = PermissUtils.checkself(activity, permissionsList);
            if (denialPermission != null && denialPermission.size() > 0) {
                activity.requestPermissions(denialPermission.toArray(new String[denialPermission.size()]), PermissUtils.REQUEST_PHONE_PERMISSIONS);
                isQuest = true;
            }
        }
        return isQuest;
    }

    /**
     * Only the first entry of grantResults is examined: for a request of camera then location,
     * granting camera and denying location still returns true. Empty results or any other request
     * code return false.
     */
    public static boolean onPermissionsResult(int requesetcode, String[] strings, int[] grantResults) {
        boolean isHaveAll = false;
        if(grantResults == null || grantResults.length <= 0){
            return isHaveAll;
        }
        switch (requesetcode){
            case REQUEST_PHONE_PERMISSIONS:
            if(grantResults[0] == PackageManager.PERMISSION_GRANTED){
                isHaveAll = true;
            }else{
                isHaveAll = false;
            }
                break;
            default:
                break;
        }
        return isHaveAll;
    }


}
