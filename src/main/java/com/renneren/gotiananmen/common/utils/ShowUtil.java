/*
 * Shows a short-duration toast on the given context, from literal text or from a string resource
 * id.
 */
package com.renneren.gotiananmen.common.utils;

import android.content.Context;
import android.widget.Toast;

public class ShowUtil {

	public static void showToast(Context mContext, String str) {
		Toast.makeText(mContext,str,Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context mContext, int id) {
		Toast.makeText(mContext,id,Toast.LENGTH_SHORT).show();
	}




}
