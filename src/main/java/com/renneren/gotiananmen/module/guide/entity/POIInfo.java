/*
 * Pairs a float x and y, fixed at construction and with no setters, with one PoiListBean point;
 * that point can be replaced later through setPoiBean.
 */
package com.renneren.gotiananmen.module.guide.entity;

public class POIInfo {

    private float x,y;
    private PoiInfoEntity.PoiListBean poiBean;
    public POIInfo(float x,float y,PoiInfoEntity.PoiListBean poiBean){
        this.x = x;
        this.y = y;
        this.poiBean = poiBean;
    }

    public PoiInfoEntity.PoiListBean getPoiBean() {
        return poiBean;
    }

    public void setPoiBean(PoiInfoEntity.PoiListBean poiBean) {
        this.poiBean = poiBean;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
