package com.renneren.gotiananmen.module.record.model;

/**
 * Payload of index.php/api/Keeprecord/DelTourist (a tourist is deleted). The app only needs the
 * success; it reads nothing from it.
 */
public class DelTouristInfoEntity {
}
