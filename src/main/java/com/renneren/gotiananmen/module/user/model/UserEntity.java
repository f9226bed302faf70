/*
 * Holds the signed-in user: access token, phone, balances, VIP state, user type and a nested
 * profile. Setters are few: the outer class has them only for user_type and user_info, and the
 * profile only for name, id type, id number and travel agency. Every other field stays as it was
 * when the object was read.
 */
package com.renneren.gotiananmen.module.user.model;

/**
 * The user as returned by index.php/api/user/AppLogin; UserModel.saveUserInfo stores it. Also built
 * locally with only user_type and user_info to store edited guide data.
 */
public class UserEntity {

    /**
     * None of these has a setter, so an instance made with the no-argument constructor keeps them
     * null, as it does every other string field here.
     */
    private String accesstoken;
    private String uid;
    private String phone;
    /**
     * Feathers.
     */
    private int user_gold;
    /**
     * Equity.
     */
    private int user_active;
    /**
     * The counters and vip_state_num are ints, so an absent value reads as 0, not null, while
     * vip_end_time and vip_state_msg are strings and read as null.
     */
    private int user_coupon;
    private int vip_type;
    private String vip_end_time;
    private String vip_state_msg;
    private int vip_state_num;
    /**
     * 2 means a tour guide.
     */
    private int user_type;
    private String login_type;
    private UserInfoBean user_info;

    /**
     * Public and empty, so code can build a user with nothing but the fields it then sets through
     * setUser_type and setUser_info.
     */
    public UserEntity() {
    }

    public String getAccesstoken() {
        return accesstoken;
    }

    public String getUid() {
        return uid;
    }

    public String getPhone() {
        return phone;
    }

    public int getUser_gold() {
        return user_gold;
    }

    public int getUser_active() {
        return user_active;
    }

    public int getUser_coupon() {
        return user_coupon;
    }

    public int getVip_type() {
        return vip_type;
    }

    public String getVip_end_time() {
        return vip_end_time;
    }

    public String getVip_state_msg() {
        return vip_state_msg;
    }

    public int getVip_state_num() {
        return vip_state_num;
    }

    public int getUser_type() {
        return user_type;
    }

    public void setUser_type(int user_type) {
        this.user_type = user_type;
    }

    public String getLogin_type() {
        return login_type;
    }

    public UserInfoBean getUser_info() {
        return user_info;
    }

    public void setUser_info(UserInfoBean user_info) {
        this.user_info = user_info;
    }

    /**
     * The profile. id_type: 1 ID card, 2 passport, 3 and 4 the two mainland travel permits;
     * activate_scenic is a comma-separated list of unlocked scenic spot ids; sex is "1" or "2";
     * birth_date may use dots ("1990.01.02").
     */
    public static class UserInfoBean {

        private String user_name;
        /**
         * id_type is an int code whose values are listed above; id_number is a string, so leading
         * zeros and the letters of a passport number are kept.
         */
        private int id_type;
        private String id_number;
        private String travel_agency;
        /**
         * Kept as one string: a caller has to split it on commas before comparing an id, and has
         * to allow for null.
         */
        private String activate_scenic;
        private String img;
        private String sex;
        private String area_info;
        private String real_name;
        /**
         * birth_date and sex are plain strings that nothing here parses or checks, so format
         * handling falls to the callers.
         */
        private String birth_date;
        private String provincial;
        private String cities;
        private String counties;

        /**
         * Public and empty, so a profile can be built in code and filled only through the four
         * setters below.
         */
        public UserInfoBean() {
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public int getId_type() {
            return id_type;
        }

        public void setId_type(int id_type) {
            this.id_type = id_type;
        }

        public String getId_number() {
            return id_number;
        }

        public void setId_number(String id_number) {
            this.id_number = id_number;
        }

        public String getTravel_agency() {
            return travel_agency;
        }

        public void setTravel_agency(String travel_agency) {
            this.travel_agency = travel_agency;
        }

        public String getActivate_scenic() {
            return activate_scenic;
        }

        public String getImg() {
            return img;
        }

        public String getSex() {
            return sex;
        }

        public String getArea_info() {
            return area_info;
        }

        public String getReal_name() {
            return real_name;
        }

        public String getBirth_date() {
            return birth_date;
        }

        public String getProvincial() {
            return provincial;
        }

        public String getCities() {
            return cities;
        }

        public String getCounties() {
            return counties;
        }
    }
}
