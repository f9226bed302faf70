/*
 * Contract for saving, replacing and reading JSON text by name, and for releasing the storage
 * behind it.
 */
package com.renneren.gotiananmen.common.database;

/**
 * JSON存储到数据库等接口
 */
public interface DbDaoImpl {

    //根据名字查询一个json
    String selectByName(String name);

    //插入一个数据
    void insertEntity(String name, String jsonString);

    //更新一个数据
    void updateEntity(String name, String jsonString);

    void destroy();
}
