package com.renneren.gotiananmen.module.guide.entity;

import java.util.List;

/**
 * One suggested route of index.php/api/poi/GetRouteList. The list is also cached and handed between
 * screens as JSON, so the field names are the JSON keys.
 */
public class SuggestingRouteEntity {

    private String title;
    private String time_length;
    private String synopsis;
    private String cover;
    /**
     * Picture URLs shown on the route details.
     */
    private List<String> image_list;
    /**
     * HTML.
     */
    private String introduce;
    /**
     * The route's points, each "lng,lat".
     */
    private List<String> point_list;
    /**
     * Hex colour without '#', e.g. "ff0000".
     */
    private String route_color;

    public String getTitle() {
        return title;
    }

    public String getTime_length() {
        return time_length;
    }

    public String getSynopsis() {
        return synopsis;
    }

    public String getCover() {
        return cover;
    }

    public List<String> getImage_list() {
        return image_list;
    }

    public String getIntroduce() {
        return introduce;
    }

    public List<String> getPoint_list() {
        return point_list;
    }

    public String getRoute_color() {
        return route_color;
    }
}
