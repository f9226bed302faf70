/*
 * Process-wide key/value store of arbitrary objects, held in one HashMap behind a lazily created
 * singleton. addData inserts only new keys. updateData always writes and reports whether the key
 * already existed. removeDataByKey deletes an entry, and lookups go by key or by runtime type.
 */
package com.renneren.gotiananmen.module.demo.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CacheData {

    HashMap<String, Object> dataMap = new HashMap<>();
    private static CacheData mInstance = null;

    private CacheData() {

    }

    /**
     * Creates the instance on the first call. The inner null check stops a thread that waited on
     * the lock from creating a second one.
     */
    public static CacheData getInstance() {
        if (null == mInstance) {
            synchronized (CacheData.class) {
                if (null == mInstance) {
                    mInstance = new CacheData();
                }
            }
        }
        return mInstance;
    }

    /**
     *
     * @param dataKey 数据的键
     * @param data  数据本体
     * @return true添加成功
     */
    public boolean addData(String dataKey, Object data) {
        if (dataMap.containsKey(dataKey)) {
            return false;
        } else {
            dataMap.put(dataKey, data);
            return true;
        }
    }

    /**
     * 更新数据
     *
     * @param dataKey 数据的键
     * @param data  数据本体
     * @return true 更新数据成功 false添加数据成功
     */
    public boolean updateData(String dataKey, Object data) {
        // For example updateData("a", x) on an empty cache stores x and returns false; a second
        // call with the same key replaces the value and returns true.
        boolean updataSuccess = false;
        if (dataMap.containsKey(dataKey)) {
            updataSuccess = true;
        }
        dataMap.put(dataKey, data);
        return updataSuccess;
    }

    /**
     * 移除数据
     *
     * @param dataKey 数据的键
     * @return true移除数据成功
     */
    public boolean removeDataByKey(String dataKey) {
        if (!dataMap.containsKey(dataKey)) {
            return false;
        } else {
            dataMap.remove(dataKey);
            return true;
        }
    }


    /**
     * 根据数据类型获取缓存数据
     * @param dataClass 数据类型
     */
    public ArrayList<Object> getDataByType(Class<?> dataClass) {
        ArrayList<Object> objs = new ArrayList<>();
        for (Map.Entry<String, Object> entry : dataMap.entrySet()) {
            // isInstance also matches subclasses and never matches null values. Results come in
            // HashMap iteration order, which is unspecified.
            if (dataClass.isInstance(entry.getValue())) {
                objs.add(entry.getValue());
            }
        }
        return objs;
    }

    /**
     * 根据数据键得到数据值
     *
     * @param dataKey 数据的键
     * @return 数据值
     */
    public Object getDataByKey(String dataKey) {
        return dataMap.get(dataKey);
    }

}
