package com.renneren.gotiananmen.module.record.model;

/**
 * Payload of index.php/api/Keeprecord/AddKeepRecordInfo: the new record.
 */
public class AddRecordInfoEntity {

    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {

        /**
         * The new record's id, as text.
         */
        private String id;

        public String getId() {
            return id;
        }
    }
}
