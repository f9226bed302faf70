/*
 * Builds the list of distinct service facility kinds for the POI data held in
 * Variable.poiInfoEntity and hands it to the view through a list adapter. Everything runs once
 * from the constructor: entries are filtered and de-duplicated by facility name, and each one gets
 * an icon URL looked up by that name in the image list. A statistics event is logged as the list
 * is built.
 */
package com.renneren.gotiananmen.module.guide.presenter;

import android.content.Context;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common.utils.EventStatistics;
import com.renneren.gotiananmen.module.guide.adapter.ServiceFacilityListAdapter;
import com.renneren.gotiananmen.module.guide.entity.PoiInfoEntity;
import com.renneren.gotiananmen.module.guide.entity.ServiceFacilityEntity;
import com.renneren.gotiananmen.module.guide.view.ServiceFacilityViewImpl;

import java.util.ArrayList;
import java.util.List;

public class ServiceFacilityPresenter {

    private Context mContext;
    private ServiceFacilityViewImpl mServiceFacilityView;
    private ServiceFacilityListAdapter mServiceFacilityListAdapter;
    /**
     * Stays null when the POI data has no image list; getImgUrlByName checks for this before
     * looking anything up.
     */
    List<PoiInfoEntity.ImgListBean> imgListBeans;
    List<ServiceFacilityEntity> serviceFacilityEntities = new ArrayList<>();

    public ServiceFacilityPresenter(ServiceFacilityViewImpl mServiceFacilityView) {
        this.mServiceFacilityView = mServiceFacilityView;
        mContext = mServiceFacilityView.getContext();
        initData();
    }

    private void initData() {

        if (Variable.poiInfoEntity.getImgList() != null) imgListBeans = Variable.poiInfoEntity.getImgList();
        PoiInfoEntity poiInfoEntity = Variable.poiInfoEntity;
        for (PoiInfoEntity.PoiListBean poiListBean : poiInfoEntity.getPoiList()) {
            // Entries of type 1 are left out; all other types count as service facilities.
            if (poiListBean.getType() != 1) {
                boolean couldAdd = true;
                // Keeps only the first entry per facility name. For example, names toilet, toilet
                // and parking give two list items. The scan is linear over the entries collected
                // so far.
                for (ServiceFacilityEntity serviceFacilityEntity : serviceFacilityEntities) {
                    if (poiListBean.getFacilities_name().equals(serviceFacilityEntity.getName())) {
                        couldAdd = false;
                    }
                }
                if (couldAdd) {
                    ServiceFacilityEntity serviceFacilityEntity = new ServiceFacilityEntity();
                    serviceFacilityEntity.setName(poiListBean.getFacilities_name());
                    serviceFacilityEntity.setIco(getImgUrlByName(poiListBean.getFacilities_name()));
                    serviceFacilityEntities.add(serviceFacilityEntity);
                }
            }
        }
        EventStatistics.getInstance().facilitiesStatistics(mContext, "首页服务设施");
        mServiceFacilityListAdapter = new ServiceFacilityListAdapter(mContext, serviceFacilityEntities, R.layout.item_recycler_servicefacility);
        mServiceFacilityView.setListViewAdapter(mServiceFacilityListAdapter);
    }

    /**
     * Returns the image of the first entry whose title exactly equals the name, or "" when none
     * matches.
     */
    private String getImgUrlByName(String Name) {
        // No image list was delivered, so there is no icon to look up
        if (imgListBeans == null) {
            return "";
        }
        for (PoiInfoEntity.ImgListBean imgListBean : imgListBeans) {
            if (imgListBean.getTitle().equals(Name)) {
                return imgListBean.getImage();
            }
        }
        return "";
    }

}
