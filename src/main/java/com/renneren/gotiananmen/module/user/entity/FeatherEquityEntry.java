/*
 * Holds the coin balance response: the agreement page path, the current coin count, and the coin
 * history records that FeatherEquityAdapter shows one per row.
 */
package com.renneren.gotiananmen.module.user.entity;

import java.util.List;

public class FeatherEquityEntry {
    /**
     * {
     * "gold_html_path":"https://baidu.com",
     * "gold_coin": 0,
     * "gold_water": [
     * {
     * "type": 5,
     * "type_msg":"景区内金币","
     * consume_num": 1,
     * "consume_num_msg":"+1.2金币",
     * "create_time": "2018-05-17 14:04:02"
     * },
     * {
     * "type": 4,
     * "type_msg":"充值联系人",
     * "consume_num": 10,
     * "consume_num_msg":"-10金币",
     * "create_time": "2018-05-17 14:03:41"
     * }
     * ]
     * }
     */


    public String gold_html_path;//Gold_html_path服务协议H5路径
    public int gold_coin;//（gold_coin）用户剩余金币
    public List<GoldWaterBean> gold_water;//（gold_water）金币流水记录

    /**
     * Record strings are shown as they are. create_time is split on its space into a date and a
     * time.
     */
    public static class GoldWaterBean {
        public String type_msg;//（type_msg）流水说明
        public String consume_num_msg;//（consume_num_msg）消耗数量说明
        public String create_time;//（create_time）添加时间
    }

    /**
     * The sample records have no type_msg or consume_num_msg, so the adapter would show no_data
     * for both.
     */
    public static String SAMPLE_JSON = "{\n" +
            "\"gold_html_path\":\"https://baidu.com\",\n" +
            "\"gold_coin\": 0,\n" +
            "\"gold_water\": [\n" +
            "{\n" +
            "\"type\": 5,\n" +
            "\"consume_num\": 1,\n" +
            "\"create_time\": \"2018-05-17 14:04:02\"\n" +
            "},\n" +
            "{\n" +
            "\"type\": 4,\n" +
            "\"consume_num\": 10,\n" +
            "\"create_time\": \"2018-05-17 14:03:41\"\n" +
            "}\n" +
            "]\n" +
            "}";
}
