package com.renneren.gotiananmen.module.record.model;

/**
 * Payload of index.php/api/Keeprecord/UpdateTourist (a tourist is changed). The app only needs
 * the success; it reads nothing from it.
 */
public class UpdateTouristInfoEntity {
}
