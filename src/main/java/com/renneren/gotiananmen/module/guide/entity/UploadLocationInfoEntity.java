package com.renneren.gotiananmen.module.guide.entity;

/**
 * Payload of index.php/api/Poi/Location (the user's position is reported): the ids of the spots
 * near it, nearest first, at most two, joined by "," as ScenicListModel.saveShortDiasntaceScenic
 * stores them ("" when none is near).
 */
public class UploadLocationInfoEntity {

    public String short_distance_scenic;

}
