/*
 * Contract that PathActivity fulfils so its presenter can fill the route screen, read the map
 * container's size, rotate the compass and hide the bottom panel, the details and the go-here
 * icon. getContext returns the concrete PathActivity.
 */
package com.renneren.gotiananmen.module.guide.view;

import com.renneren.gotiananmen.module.guide.widget.MapLayout;

import java.util.ArrayList;

public interface PathViewImpl {

    void hideDetails();

    void hideBottomBar();

    void showBottomBar();

    void setTitle(String string);

    void setName(String viewGuidePoidetailsName);

    void setDistance(String distanceStr);

    void addMapLayout(MapLayout mMapLayout);

    int getLinGuideLayoutWidth();

    int getLinGuideLayoutHeight();

    PathActivity getContext();

    void setCompressRotate(String mCompressRotate);

    void setLabelContent(ArrayList<String> playName);

    void showLabel(int i);

    int getLinMapWidth();

    int getLinMapHeight();

    void resetIvBottomMargin();

    void hideIvGoHere();

    void setRealName(String locationName);
}
