/*
 * Supplies a guide's saved identity details (name, ID number, travel agency name and document
 * type) to the guide-info screen. Every getter reads straight from UserModel, using the Activity
 * taken from the view when the presenter is built, so each call returns the current stored value.
 */
package com.renneren.gotiananmen.module.user.presenter;

import com.renneren.gotiananmen.module.user.model.UserModel;
import com.renneren.gotiananmen.module.user.view.GuideInfoActivity;
import com.renneren.gotiananmen.module.user.view.GuideInfoViewImpl;

public class GuideInfoPresenter {
    private GuideInfoViewImpl mGuideInfoView;
    private GuideInfoActivity mContext;

    public GuideInfoPresenter mGuideInfoPresenter;

    public GuideInfoPresenter(GuideInfoViewImpl view) {
        this.mGuideInfoView = view;
        // Taken once at construction and reused as the context for every UserModel read.
        this.mContext = mGuideInfoView.getContext();
    }


    /**
     * Stored types 1 to 4 map to document names: identity card, passport, and the two travel
     * permits for Hong Kong and Macao residents and for Taiwan residents. Any other value, such as
     * 0, falls through the switch and returns null.
     */
    public String getCardType() {
        int type = UserModel.gettype(mContext);
        String cardname = null;
        switch (type) {
            case 1:
                cardname = "身份证";
                break;
            case 2:
                cardname = "护照";
                break;
            case 3:
                cardname = "港澳居民往来内地通行证";
                break;
            case 4:
                cardname = "台湾居民往来大陆通行证";
                break;
        }
        return cardname;
    }

    public String getName() {

        return UserModel.getname(mContext);
    }

    public String getIdNumber() {
        return UserModel.getId_number(mContext);
    }

    public String getTravelName() {
        return UserModel.getTravel_agency(mContext);
    }

}
