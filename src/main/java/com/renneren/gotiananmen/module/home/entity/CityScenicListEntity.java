package com.renneren.gotiananmen.module.home.entity;

import java.util.List;

/**
 * Payload of index.php/api/Poi/GetCityScenicSpot (also stored as JSON under "city_list"): the
 * cities with their scenic spots, the home banners, the hot cities, the guide modules of each
 * scenic spot and the ids of the spots that have routes or service facilities.
 */
public class CityScenicListEntity {

    private List<CityListBean> city_list;
    private List<BannerListBean> banner_list;
    /**
     * Gson fills it with an ArrayList, which HomeCityListAdapter casts to.
     */
    private List<String> hostCity;
    private List<ModuleBean> module;
    private List<Integer> route_scenicsid;
    private List<Integer> facilities_Scenicid;
    /** Spot ids with a shop home page ("-1": the whole shop has one). */
    private List<String> shop_home_scenic;

    public List<CityListBean> getCity_list() {
        return city_list;
    }

    public List<BannerListBean> getBanner_list() {
        return banner_list;
    }

    public List<String> getHostCity() {
        return hostCity;
    }

    public List<ModuleBean> getModule() {
        return module;
    }

    public List<Integer> getRoute_scenicsid() {
        return route_scenicsid;
    }

    public List<Integer> getFacilities_Scenicid() {
        return facilities_Scenicid;
    }

    public List<String> getShop_home_scenic() {
        return shop_home_scenic;
    }

    /**
     * A city and its scenic spots. It is also the EventBus event that hands the chosen city to the
     * home page.
     */
    public static class CityListBean {

        private String city_name;
        private List<ScenicListBean> scenic_list;

        public String getCity_name() {
            return city_name;
        }

        public List<ScenicListBean> getScenic_list() {
            return scenic_list;
        }

        public static class ScenicListBean {

            private int id;
            private String pic;
            private String scenic_spot_name;
            /**
             * The compass rotation in degrees, as text (e.g. "90").
             */
            private String compass;
            private List<BackgroundMusicBean> background_music;

            public int getId() {
                return id;
            }

            public String getPic() {
                return pic;
            }

            public String getScenic_spot_name() {
                return scenic_spot_name;
            }

            public String getCompass() {
                return compass;
            }

            public List<BackgroundMusicBean> getBackground_music() {
                return background_music;
            }

            /**
             * A background track: its file name (without ".mp3") and its download URL.
             */
            public static class BackgroundMusicBean {

                private String music_name;
                private String music;

                public String getMusic_name() {
                    return music_name;
                }

                public String getMusic() {
                    return music;
                }
            }
        }
    }

    /**
     * A home banner: picture, link opened on tap and its title.
     */
    public static class BannerListBean {

        private String ad_img;
        private String ad_link;
        private String ad_name;

        public String getAd_img() {
            return ad_img;
        }

        public String getAd_link() {
            return ad_link;
        }

        public String getAd_name() {
            return ad_name;
        }
    }

    /**
     * The guide-screen modules of one scenic spot. scenic_spot_id is text and is compared with
     * equals.
     */
    public static class ModuleBean {

        private String scenic_spot_id;
        private List<ModuleListBean> module_list;

        public String getScenic_spot_id() {
            return scenic_spot_id;
        }

        public List<ModuleListBean> getModule_list() {
            return module_list;
        }

        /**
         * One module: state 1 means shown.
         */
        public static class ModuleListBean {

            private String name;
            private int id;
            private String image;
            private int state;
            private String url;

            public ModuleListBean() {
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public int getState() {
                return state;
            }

            public void setState(int state) {
                this.state = state;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }
}
