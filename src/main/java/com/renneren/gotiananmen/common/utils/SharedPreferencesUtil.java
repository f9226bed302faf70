/*
 * Static helpers over Android SharedPreferences, offering several storage styles. saveData and
 * getData pick the typed put or get call from the runtime class of the value or default. save and
 * get store a Serializable object as Base64 text, and fixed setters and getters keep user and
 * scenic fields in named files. The StrList methods store a string list in the SharedPrefsStrList
 * file as a size key plus one key per index. Every write uses commit, which writes to disk before
 * the method returns.
 */
package com.renneren.gotiananmen.common.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class SharedPreferencesUtil {
	/**
	 * File used by every StrList helper and by remove and the one-argument clear.
	 */
	public static final String SETTING = "SharedPrefsStrList";
	public static final String SHOP_HOME_SCENIC="shop_home_scenic";
	public static final String SHOP_SCENIC_ID="shop_scenic_id";
	public static final String MESSAGE_SCENIC_ID="message_scenic_id";


	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void saveData(Context context, String fileName, String key, Object data) {
		String type = data.getClass().getSimpleName();
		SharedPreferences sharedPreferences = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		if ("Integer".equals(type)) {
			editor.putInt(key, (Integer) data);
		} else if ("Boolean".equals(type)) {
			editor.putBoolean(key, (Boolean) data);
		} else if ("String".equals(type)) {
			editor.putString(key, (String) data);
		} else if ("Float".equals(type)) {
			editor.putFloat(key, (Float) data);
		} else if ("Long".equals(type)) {
			editor.putLong(key, (Long) data);
		} else {
			editor.putStringSet(key, (Set<String>) data);
		}
		editor.commit();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static <T> T getData(Context context, String fileName, String key, Object defValue) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		Object result = null;
		if (defValue == null) {
			result = sharedPreferences.getStringSet(key, null);

			return (T) result;
		}
		String type = defValue.getClass().getSimpleName();
		if ("Integer".equals(type)) {
			result = sharedPreferences.getInt(key, (Integer) defValue);
		} else if ("Boolean".equals(type)) {
			result = sharedPreferences.getBoolean(key, (Boolean) defValue);
		} else if ("String".equals(type)) {
			result = sharedPreferences.getString(key, (String) defValue);
		} else if ("Float".equals(type)) {
			result = sharedPreferences.getFloat(key, (Float) defValue);
		} else if ("Long".equals(type)) {
			result = sharedPreferences.getLong(key, (Long) defValue);
		} else {
			result = sharedPreferences.getStringSet(key, null);

		}
		return (T) result;
	}

	/**
	 * Empties the whole named file, not a single key.
	 */
	public static void clear(Context context, String fileName) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.clear();
		editor.commit();
	}


	/**
	 * Java serialization followed by Base64 with DEFAULT flags, which inserts line breaks. Returns
	 * null if writing fails, for example when the object is not Serializable, because
	 * NotSerializableException is an IOException.
	 */
	private static String Object2String(Object object) {

		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		String seriStr = null;
		ObjectOutputStream objectOutputStream;
		try {
			objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
			objectOutputStream.writeObject(object);
			byte[] serializeBytes = byteArrayOutputStream.toByteArray();
			seriStr = new String(Base64.encode(serializeBytes, Base64.DEFAULT));
			objectOutputStream.close();

		} catch (IOException e) {

            e.printStackTrace();

        }
		return seriStr;
	}

	/**
	 * Reverses Object2String; any failure, such as bytes that no longer match a loadable class, is
	 * printed and yields null.
	 */
	private static Object String2Object(String objectString) {
		byte[] mobileBytes = Base64.decode(objectString.getBytes(), Base64.DEFAULT);
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(mobileBytes);

		ObjectInputStream objectInputStream;
		Object object = null;
		try {

			objectInputStream = new ObjectInputStream(byteArrayInputStream);
			object = objectInputStream.readObject();
			objectInputStream.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}

	/**
	 * Mode 0 is MODE_PRIVATE. Every object, strings too, is stored as serialized Base64 text,
	 * which get reads back.
	 */
	public static void save(String fileKey, String key, Object saveObject, Context mcontext) {
		// If serialization failed, str is null, and putString with null removes the key rather
		// than storing text.
		SharedPreferences sPreferences = mcontext.getSharedPreferences(fileKey, 0);
		SharedPreferences.Editor editor = sPreferences.edit();
		String str = Object2String(saveObject);
		editor.putString(key, str);
		editor.commit();
	}

	/**
	 * Returns null both when the key is absent and when the stored text cannot be deserialized;
	 * the caller must cast the result.
	 */
	public static Object get(String fileKey, String key, Context mcontext) {
		SharedPreferences mSharedPreferences = mcontext.getSharedPreferences(fileKey, 0);
		Object object;
		String shopObject = mSharedPreferences.getString(key, null);
		if (shopObject != null) {
			object = String2Object(shopObject);
			return object;
		}
		return null;
	}

	/**
	 * User fields share the UserInfo file, and their string getters return "" when unset, so an
	 * empty string means not stored.
	 */
	public static void setUid(Context context, String uid) {
		SharedPreferences sp = context.getSharedPreferences("UserInfo", 0);
		sp.edit().putString("uid", uid).commit();
	}

	public static String getUid(Context context) {
		SharedPreferences sp = context.getSharedPreferences("UserInfo", 0);
		return sp.getString("uid", "");
	}

	public static void setUserPhone(Context context, String phone) {
		SharedPreferences sp = context.getSharedPreferences("UserInfo", 0);
		sp.edit().putString("phone", phone).commit();
	}

	public static String getUserPhone(Context context) {
		SharedPreferences sp = context.getSharedPreferences("UserInfo", 0);
		return sp.getString("phone", "");
	}

	public static void setMoney(Context context, String money) {
		SharedPreferences sp = context.getSharedPreferences("UserInfo", 0);
		sp.edit().putString("money", money).commit();
	}

	public static String getMoney(Context context) {
		SharedPreferences sp = context.getSharedPreferences("UserInfo", 0);
		return sp.getString("money", "");
	}

	public static void setOrderId(Context context, String order_id) {
		SharedPreferences sp = context.getSharedPreferences("UserInfo", 0);
		sp.edit().putString("order_id", order_id).commit();
	}

	public static String getOrderId(Context context) {
		SharedPreferences sp = context.getSharedPreferences("UserInfo", 0);
		return sp.getString("order_id", "");
	}

	public static void setOrderPosition(Context context, int order_position) {
		SharedPreferences sp = context.getSharedPreferences("UserInfo", 0);
		sp.edit().putInt("order_position", order_position).commit();
	}

	/**
	 * Returns 0 when no position was stored, which cannot be told apart from a stored 0.
	 */
	public static int getOrderPosition(Context context) {
		SharedPreferences sp = context.getSharedPreferences("UserInfo", 0);
		return sp.getInt("order_position", 0);
	}

	/**
	 * Stored under the category_id key of UserInfo.
	 */
	public static void setCategoryId(Context context, String money) {
		SharedPreferences sp = context.getSharedPreferences("UserInfo", 0);
		sp.edit().putString("category_id", money).commit();
	}

	public static String getCategoryId(Context context) {
		SharedPreferences sp = context.getSharedPreferences("UserInfo", 0);
		return sp.getString("category_id", "");
	}
	/**
	 * Stored under the ali_img key of UserInfo.
	 */
	public static void setUser_Img(Context context, String img) {
		SharedPreferences sp = context.getSharedPreferences("UserInfo", 0);
		sp.edit().putString("ali_img", img).commit();
	}

	public static String getUser_Img(Context context) {
		SharedPreferences sp = context.getSharedPreferences("UserInfo", 0);
		return sp.getString("ali_img", "");
	}
	/**
	 * Kept in its own HomeShop file, so clearing UserInfo leaves it; the getter returns false when
	 * never set.
	 */
	public static void sethaveHomeShop(Context context,boolean isHave) {
		SharedPreferences sp = context.getSharedPreferences("HomeShop", 0);
		sp.edit().putBoolean("home_shop", isHave).commit();
	}

	public static boolean gethaveHomeShop(Context context) {
		SharedPreferences sp = context.getSharedPreferences("HomeShop", 0);
		return sp.getBoolean("home_shop",false);
	}
	/**
	 * Kept in a file named like its key; the getter falls back to "全部" when nothing was saved.
	 */
	public static void setScenic_name(Context context, String default_scenic_name) {
		SharedPreferences sp = context.getSharedPreferences("default_scenic_name", 0);
		sp.edit().putString("default_scenic_name", default_scenic_name).commit();
	}

	public static String getScenic_name(Context context) {
		SharedPreferences sp = context.getSharedPreferences("default_scenic_name", 0);
		return sp.getString("default_scenic_name", "全部");
	}
	/**
	 * Login fields go through saveData and getData into USER_LOGIN_INFO; getLogin_type falls back
	 * to "1" and the others to "".
	 */
	public static void setLogin_type(Context context, String login_type) {
		SharedPreferencesUtil.saveData(context,"USER_LOGIN_INFO","login_type",login_type);
	}

	public static String getLogin_type(Context context) {
		return (String) SharedPreferencesUtil.getData(context,"USER_LOGIN_INFO","login_type","1");
	}
	public static void setOpen_id(Context context, String open_id) {
		SharedPreferencesUtil.saveData(context,"USER_LOGIN_INFO","open_id",open_id);
	}

	public static String getOpen_id(Context context) {
		return (String) SharedPreferencesUtil.getData(context,"USER_LOGIN_INFO","open_id","");
	}
	/**
	 * Separate from setUserPhone ("phone" in "UserInfo"), the phone the login screen shows: logging
	 * out copies the user's stored phone there before the user's files are cleared.
	 */
	public static void setUser_phone(Context context, String user_phone) {
		SharedPreferencesUtil.saveData(context,"USER_LOGIN_INFO","user_phone",user_phone);
	}

	public static String getUser_phone(Context context) {
		return (String) SharedPreferencesUtil.getData(context,"USER_LOGIN_INFO","user_phone","");
	}

	/**
	 * 向SharedPrefrence中保存 List<String>结构的值
	 *
	 * @param context
	 * @param strListTag
	 * @param strList
	 */
	public static void putStrListValue(Context context, String strListTag,
                                List<String> strList) {
		// A null list leaves stored data untouched, while an empty list clears the old list and
		// stores size 0.
		if (null == strList) {
			return;
		}
		// 保存之前先清理已经存在的数据,保证数据的干净、统一
		removeStrList(context, strListTag);

		// Keys are the tag plus "size" and the tag plus each index: list ["a","b"] under tag "s"
		// writes ssize=2, s0="a" and s1="b".
		int size = strList.size();
		// 保存size
		putIntValue(context, strListTag + "size", size);
		for (int i = 0; i < size; i++) {
			// 分别保存每个元素,key为strListTag加上元素下标
			putStringValue(context, strListTag + i, strList.get(i));
		}
	}
	/**
	 * 从SharedPrefrence中获取保存的String数据的List
	 *
	 * @param context
	 * @param strListTag
	 * @return
	 */
	public static List<String> getStrListValue(Context context,
                                        String strListTag) {
		// Returns an empty list when no size is stored, and an index key that is missing comes
		// back as a null entry.
		List<String> strList = new ArrayList<String>();

		// 保存的时候,分别保存每个元素和形如strListTag+size的int值
		int size = getIntValue(context, strListTag + "size", 0);

		for (int i = 0; i < size; i++) {
			strList.add(getStringValue(context, strListTag + i, null));
		}
		return strList;
	}
	/**
	 * Each private helper opens the SETTING file on every call and commits a single key.
	 */
	private static void putIntValue(Context context, String tag, int value) {
		SharedPreferences sp = context.getSharedPreferences(SETTING, 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(tag, value);
		editor.commit();
	}
	private static void  putStringValue(Context context, String tag, String value) {

		SharedPreferences sp = context.getSharedPreferences(SETTING, 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(tag, value);
		editor.commit();
	}

	private static int getIntValue(Context context, String tag, int defValue) {
		SharedPreferences sp = context.getSharedPreferences(SETTING, 0);
		return sp.getInt(tag, defValue);
	}

	private static String getStringValue(Context context, String tag, String defValue) {
		SharedPreferences sp = context.getSharedPreferences(SETTING, 0);
		return sp.getString(tag, defValue);
	}
	/**
	 * A size of 0, or no size key at all, means nothing is stored, so no keys are removed.
	 */
	public static void removeStrList(Context context, String strListTag) {

		int size = getIntValue(context, strListTag + "size", 0);

		if (0 == size) {
			return;
		}
		remove(context, strListTag + "size");
		for (int i = 0; i < size; i++) {
			remove(context, strListTag + i);
		}
		// map会留着之前的老key，value不断追加覆盖，所以必须得删除之前保存的老的key
	}


	 // 从一个key是strListTag的StringList中，移除指定strListItem项
	public static void removeStrListItem(Context context, String strListTag,
										 String strListItem) {

		// Matches are found with equals and collected, then putStrListValue clears the old keys
		// and writes the rest re-indexed. For [a,b,a], removing a ends with ssize=1 and s0=b.
		int size = getIntValue(context, strListTag + "size", 0);
		if (0 == size) {
			return;
		}
		List<String> strList = getStrListValue(context, strListTag);
		List<String> removeList = new ArrayList<String>() ;
		for (int i = 0; i < size; i++) {
			if (strListItem.equals(strList.get(i))) {
				if (i < 0 || i >= size) {
					return;
				}
				removeList.add(strList.get(i));
				remove(context, strListTag + i);
				putIntValue(context, strListTag + "size", size - 1);
			}
		}
		strList.removeAll(removeList);
		putStrListValue(context, strListTag, strList);
	}
	/**
	 * Acts only on the SETTING file, not on the other files this class writes.
	 */
	public static void remove(Context context, String tag) {
		SharedPreferences sp = context.getSharedPreferences(SETTING, 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.remove(tag);
		editor.commit();
	}
	/**
	 * Empties SETTING and so drops every stored list; the two-argument clear empties any other
	 * named file.
	 */
	public static void clear(Context context) {
		SharedPreferences sp = context.getSharedPreferences(SETTING, 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.clear();
		editor.commit();
	}
}
