package com.renneren.gotiananmen.module.record.model;

/**
 * Payload of index.php/api/Keeprecord/LockKeepRecordInfo (the record is submitted). The app only
 * needs the success; it reads nothing from it.
 */
public class SubmitRecordEntity {
}
