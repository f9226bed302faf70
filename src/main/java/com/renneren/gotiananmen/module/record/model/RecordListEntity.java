/*
 * Holds the guide's record list as the server sends it, one bean per record with its id, review
 * state and visit date and time, each read through a getter.
 */
package com.renneren.gotiananmen.module.record.model;

import java.util.List;

/**
 * Payload of index.php/api/Keeprecord/KeepRecordInfoList: the guide's records.
 */
public class RecordListEntity {

    private List<KeepRecordInfoListBean> keepRecordInfoList;

    public List<KeepRecordInfoListBean> getKeepRecordInfoList() {
        return keepRecordInfoList;
    }

    /**
     * One record. enable: 0 not submitted, 1 under review, 2 passed.
     */
    public static class KeepRecordInfoListBean {

        /**
         * The id is an int here, while AddRecordInfoEntity hands back a new record's id as text.
         */
        private int id;
        private int enable;
        private String visit_date;
        private String visit_time;

        public int getId() {
            return id;
        }

        public int getEnable() {
            return enable;
        }

        public String getVisit_date() {
            return visit_date;
        }

        public String getVisit_time() {
            return visit_time;
        }
    }
}
