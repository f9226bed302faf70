package com.renneren.gotiananmen.module.record.model;

/**
 * Payload of index.php/api/Keeprecord/AddTourist (a tourist is added). The app only needs the
 * success; it reads nothing from it.
 */
public class AddTouristInfoEntity {
}
