package com.renneren.gotiananmen.module.guide.entity;

import java.util.List;

/**
 * Response of the map web service's walking route (v3/direction/walking), not wrapped in
 * BaseEntity: route.paths[].steps[].polyline, where a polyline is "lng,lat;lng,lat;...".
 */
public class WalkingEntity {

    private RouteBean route;

    public RouteBean getRoute() {
        return route;
    }

    public static class RouteBean {

        private List<PathsBean> paths;

        public List<PathsBean> getPaths() {
            return paths;
        }

        public static class PathsBean {

            private List<StepsBean> steps;

            public List<StepsBean> getSteps() {
                return steps;
            }

            public static class StepsBean {

                private String polyline;

                public String getPolyline() {
                    return polyline;
                }
            }
        }
    }
}
