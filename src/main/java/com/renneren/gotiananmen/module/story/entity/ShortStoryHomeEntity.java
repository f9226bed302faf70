/*
 * Holds the story list and story classes from the home request, and lets them travel between
 * Android components as a Parcel. The outer entity parcels its two lists by delegating to the
 * CREATOR of each nested bean. Each bean writes its fields in a fixed order, and its Parcel
 * constructor reads them back in exactly that order. Any field added, removed or reordered must
 * therefore change the writer and the reader together.
 */
package com.renneren.gotiananmen.module.story.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ShortStoryHomeEntity implements Parcelable {
    /**
     * Story entries. StorySearchListAdapter reads their cover image, title, content and id.
     */
    private List<StoryListBean> story_list;
    /**
     * Story categories, each holding only an id and a title.
     */
    private List<StoryClassBean> story_class;

    public List<StoryListBean> getStory_list() {
        return story_list;
    }

    public void setStory_list(List<StoryListBean> story_list) {
        this.story_list = story_list;
    }

    public List<StoryClassBean> getStory_class() {
        return story_class;
    }

    public void setStory_class(List<StoryClassBean> story_class) {
        this.story_class = story_class;
    }

    public ShortStoryHomeEntity() {
    }

    /**
     * Returns 0 because none of the parceled content includes file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Story list first, then classes. The Parcel constructor reads them in this same order. A null
     * list is written as a length of -1 and comes back as null, not as an empty list.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.story_list);
        dest.writeTypedList(this.story_class);
    }

    /**
     * Mirrors writeToParcel. Each CREATOR rebuilds the element objects, so the lists must be read
     * in the order they were written.
     */
    protected ShortStoryHomeEntity(Parcel in) {
        this.story_list = in.createTypedArrayList(StoryListBean.CREATOR);
        this.story_class = in.createTypedArrayList(StoryClassBean.CREATOR);
    }

    /**
     * Android uses this static CREATOR to rebuild an entity from a Parcel. The field must be
     * public, static and named CREATOR for that lookup.
     */
    public static final Parcelable.Creator<ShortStoryHomeEntity> CREATOR = new Parcelable.Creator<ShortStoryHomeEntity>() {
        @Override
        public ShortStoryHomeEntity createFromParcel(Parcel source) {
            return new ShortStoryHomeEntity(source);
        }

        @Override
        public ShortStoryHomeEntity[] newArray(int size) {
            return new ShortStoryHomeEntity[size];
        }
    };

    /**
     * One story record. It has 16 fields: six ints (id, story_class_id, poi_id, read_num,
     * trigger_type, praise_num) and ten strings. All of them are copied through parceling
     * unchanged.
     */
    public static class StoryListBean implements Parcelable {
        private int id;
        private int story_class_id;
        private int poi_id;
        private String title;
        private String story_class_title;
        private String cover_image;
        private String radio;
        private String radio_md5;
        private int read_num;
        private int trigger_type;
        private String northwest;
        private String northeast;
        private String southeast;
        private String southwest;
        private String content;
        private int praise_num;

        public int getPraise_num() {
            return praise_num;
        }

        public void setPraise_num(int praise_num) {
            this.praise_num = praise_num;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getStory_class_id() {
            return story_class_id;
        }

        public void setStory_class_id(int story_class_id) {
            this.story_class_id = story_class_id;
        }

        public int getPoi_id() {
            return poi_id;
        }

        public void setPoi_id(int poi_id) {
            this.poi_id = poi_id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getStory_class_title() {
            return story_class_title;
        }

        public void setStory_class_title(String story_class_title) {
            this.story_class_title = story_class_title;
        }

        public String getCover_image() {
            return cover_image;
        }

        public void setCover_image(String cover_image) {
            this.cover_image = cover_image;
        }

        public String getRadio() {
            return radio;
        }

        public void setRadio(String radio) {
            this.radio = radio;
        }

        public String getRadio_md5() {
            return radio_md5;
        }

        public void setRadio_md5(String radio_md5) {
            this.radio_md5 = radio_md5;
        }

        public int getRead_num() {
            return read_num;
        }

        public void setRead_num(int read_num) {
            this.read_num = read_num;
        }

        public int getTrigger_type() {
            return trigger_type;
        }

        public void setTrigger_type(int trigger_type) {
            this.trigger_type = trigger_type;
        }

        public String getNorthwest() {
            return northwest;
        }

        public void setNorthwest(String northwest) {
            this.northwest = northwest;
        }

        public String getNortheast() {
            return northeast;
        }

        public void setNortheast(String northeast) {
            this.northeast = northeast;
        }

        public String getSoutheast() {
            return southeast;
        }

        public void setSoutheast(String southeast) {
            this.southeast = southeast;
        }

        public String getSouthwest() {
            return southwest;
        }

        public void setSouthwest(String southwest) {
            this.southwest = southwest;
        }

        /**
         * A default instance has every int at 0 and every string null, and it parcels without
         * error in that state. writeString accepts null and readString returns it.
         */
        public StoryListBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Ints and strings are interleaved in declaration order, with content and praise_num last.
         * Parcel stores values by position, not by name. A mismatch with the constructor below
         * would put values into the wrong fields or misread the strings that follow.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            dest.writeInt(this.story_class_id);
            dest.writeInt(this.poi_id);
            dest.writeString(this.title);
            dest.writeString(this.story_class_title);
            dest.writeString(this.cover_image);
            dest.writeString(this.radio);
            dest.writeString(this.radio_md5);
            dest.writeInt(this.read_num);
            dest.writeInt(this.trigger_type);
            dest.writeString(this.northwest);
            dest.writeString(this.northeast);
            dest.writeString(this.southeast);
            dest.writeString(this.southwest);
            dest.writeString(this.content);
            dest.writeInt(this.praise_num);
        }

        /**
         * Reads the 16 values in exactly the order writeToParcel wrote them. For example, the
         * fourth value read is the string title, written right after the three leading ints.
         */
        protected StoryListBean(Parcel in) {
            this.id = in.readInt();
            this.story_class_id = in.readInt();
            this.poi_id = in.readInt();
            this.title = in.readString();
            this.story_class_title = in.readString();
            this.cover_image = in.readString();
            this.radio = in.readString();
            this.radio_md5 = in.readString();
            this.read_num = in.readInt();
            this.trigger_type = in.readInt();
            this.northwest = in.readString();
            this.northeast = in.readString();
            this.southeast = in.readString();
            this.southwest = in.readString();
            this.content = in.readString();
            this.praise_num = in.readInt();
        }

        /**
         * Used directly by the outer entity's createTypedArrayList when it rebuilds story_list.
         */
        public static final Parcelable.Creator<StoryListBean> CREATOR = new Parcelable.Creator<StoryListBean>() {
            @Override
            public StoryListBean createFromParcel(Parcel source) {
                return new StoryListBean(source);
            }

            @Override
            public StoryListBean[] newArray(int size) {
                return new StoryListBean[size];
            }
        };
    }

    /**
     * A story category. It parcels its id as an int, then its title as a string.
     */
    public static class StoryClassBean implements Parcelable {
        private int id;
        private String title;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            dest.writeString(this.title);
        }

        public StoryClassBean() {
        }

        /**
         * Same order as writeToParcel: id first, then title.
         */
        protected StoryClassBean(Parcel in) {
            this.id = in.readInt();
            this.title = in.readString();
        }

        public static final Parcelable.Creator<StoryClassBean> CREATOR = new Parcelable.Creator<StoryClassBean>() {
            @Override
            public StoryClassBean createFromParcel(Parcel source) {
                return new StoryClassBean(source);
            }

            @Override
            public StoryClassBean[] newArray(int size) {
                return new StoryClassBean[size];
            }
        };
    }
}
