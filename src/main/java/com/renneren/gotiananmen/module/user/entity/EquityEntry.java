/*
 * Holds the rights (equity) response: the service-agreement page path, the remaining and expiring
 * rights counts, and the history records that EquityAdapter shows one per row. Each record keeps
 * display-ready strings rather than raw numbers.
 */
package com.renneren.gotiananmen.module.user.entity;

import java.util.List;

public class EquityEntry {
    /**
     * {
     * "rights_html_path":"https://baidu.com",
     * "user_surplus_rights": 8,
     * "user_expire_rights": 1,
     * "rights_water": [
     * {
     * "type": 3,
     * "type_msg"："赠送",
     * "consume_num": 0,
     * "create_time": "2018-05-17 15:27:24",
     * "current_num": 5
     * },
     * {
     * "type": 1,
     * "type_msg"："收费点游览",
     * "consume_num": 1,
     * "create_time": "2018-05-17 14:04:02",
     * "current_num": 0
     * },
     */


    public String rights_html_path;//（Rights_html_path）服务协议H5路径
    public int user_surplus_rights;// （user_surplus_rights）用户剩余权益
    public int user_expire_rights;// （user_expire_rights）权益有效期（天）
    public List<RightsWaterBean> rights_water;// （rights_water）权益流水记录

    /**
     * create_time must be "date time" separated by one space, because EquityAdapter splits on that
     * space to fill two views. The *_msg fields are shown as text without any formatting.
     */
    public static class RightsWaterBean {

        public String type_msg;//（type_msg）流水说明
        public String consume_num_msg;//（consume_num_msg）消耗数量说明
        public String create_time;//（create_time）添加时间
        public String current_num_msg;//（current_num_msg）当前剩余权益说明


    }

    /**
     * The sample carries numeric type, consume_num and current_num keys that RightsWaterBean does
     * not declare. It also lacks the type_msg, consume_num_msg and current_num_msg strings, so
     * rows built from it show only a date and a time. Its five records run newest first.
     */
    public static String SAMPLE_JSON = " {\n" +
            "\"rights_html_path\":\"https://baidu.com\",\n" +
            "\"user_surplus_rights\": 8,\n" +
            "\"user_expire_rights\": 1,\n" +
            "\"rights_water\": [\n" +
            "{\n" +
            "\"type\": 3,\n" +
            "\"consume_num\": 0,\n" +
            "\"create_time\": \"2018-05-17 15:27:24\",\n" +
            "\"current_num\": 5\n" +
            "},\n" +
            "{\n" +
            "\"type\": 1,\n" +
            "\"consume_num\": 1,\n" +
            "\"create_time\": \"2018-05-17 14:04:02\",\n" +
            "\"current_num\": 0\n" +
            "},\n" +
            "{\n" +
            "\"type\": 1,\n" +
            "\"consume_num\": 10,\n" +
            "\"create_time\": \"2018-05-17 14:03:41\",\n" +
            "\"current_num\": 0\n" +
            "},\n" +
            "{\n" +
            "\"type\": 1,\n" +
            "\"consume_num\": 1,\n" +
            "\"create_time\": \"2018-05-16 19:36:14\",\n" +
            "\"current_num\": 4\n" +
            "},\n" +
            "{\n" +
            "\"type\": 1,\n" +
            "\"consume_num\": 0,\n" +
            "\"create_time\": \"2018-05-16 18:27:28\",\n" +
            "\"current_num\": 5\n" +
            "}\n" +
            "]\n" +
            "}";
}
