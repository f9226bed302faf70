package com.renneren.gotiananmen.module.record.model;

import java.util.List;

/**
 * Payload of index.php/api/Keeprecord/KeepRecordInfo: the entrances, as in CheckEntranceEntity
 * (so CheckRecordInfoEntity.EntranceBean is that same bean and one grid adapter serves both), and
 * the dates and times a visit can be booked for.
 */
public class CheckRecordInfoEntity extends CheckEntranceEntity {

    private List<String> date;
    private List<String> time;

    public List<String> getDate() {
        return date;
    }

    public List<String> getTime() {
        return time;
    }
}
