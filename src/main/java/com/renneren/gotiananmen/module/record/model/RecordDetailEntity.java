package com.renneren.gotiananmen.module.record.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Payload of index.php/api/Keeprecord/TouristList: one record's tourists and the record itself.
 */
public class RecordDetailEntity {

    private List<TouristListBean> touristList;
    private KeepRecordInfoBean keepRecordInfo;

    public List<TouristListBean> getTouristList() {
        return touristList;
    }

    public KeepRecordInfoBean getKeepRecordInfo() {
        return keepRecordInfo;
    }

    /**
     * One tourist. id_type: 1 ID card, 2 passport, 3 and 4 the two mainland travel permits. It is
     * passed to the revise screen in a Bundle under "tourist".
     */
    public static class TouristListBean implements Parcelable {

        private int id;
        private String user_name;
        private int id_type;
        private String id_number;

        public int getId() {
            return id;
        }

        public String getUser_name() {
            return user_name;
        }

        public int getId_type() {
            return id_type;
        }

        public String getId_number() {
            return id_number;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Order: id, user_name, id_type, id_number. The Parcel constructor reads the same order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            dest.writeString(this.user_name);
            dest.writeInt(this.id_type);
            dest.writeString(this.id_number);
        }

        public TouristListBean() {
        }

        protected TouristListBean(Parcel in) {
            this.id = in.readInt();
            this.user_name = in.readString();
            this.id_type = in.readInt();
            this.id_number = in.readString();
        }

        public static final Parcelable.Creator<TouristListBean> CREATOR = new Parcelable.Creator<TouristListBean>() {
            @Override
            public TouristListBean createFromParcel(Parcel source) {
                return new TouristListBean(source);
            }

            @Override
            public TouristListBean[] newArray(int size) {
                return new TouristListBean[size];
            }
        };
    }

    /**
     * The record: enable 0 not submitted, 1 under review, 2 passed; join_num is the number of
     * tourists.
     */
    public static class KeepRecordInfoBean {

        private int enable;
        private String visit_date;
        private String visit_time;
        private String entrance_name;
        private int join_num;

        public int getEnable() {
            return enable;
        }

        public String getVisit_date() {
            return visit_date;
        }

        public String getVisit_time() {
            return visit_time;
        }

        public String getEntrance_name() {
            return entrance_name;
        }

        public int getJoin_num() {
            return join_num;
        }
    }
}
