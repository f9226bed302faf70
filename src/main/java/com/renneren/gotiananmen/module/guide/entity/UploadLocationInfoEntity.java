package com.renneren.gotiananmen.module.guide.entity;

/**
 * Payload of index.php/api/Poi/Location (the user's position is reported). The app reads nothing
 * from it.
 */
public class UploadLocationInfoEntity {
}
