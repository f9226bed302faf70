/*
 * Holds a list of scenic spots, each with an integer id, a picture string and a name; the class
 * has getters only.
 */
package com.renneren.gotiananmen.module.home.entity;

import java.util.List;

/**
 * Payload of index.php/api/poi/ScenicSpot: the scenic spots, also used as the shop categories.
 */
public class ScenicListEntity {

    private List<ScenicSpotDataBean> scenicSpotData;

    public List<ScenicSpotDataBean> getScenicSpotData() {
        // Returned as is, so it is null until something sets the field.
        return scenicSpotData;
    }

    public static class ScenicSpotDataBean {

        private int id;
        private String pic;
        private String scenic_spot_name;

        public int getId() {
            return id;
        }

        public String getPic() {
            return pic;
        }

        public String getScenic_spot_name() {
            return scenic_spot_name;
        }
    }
}
