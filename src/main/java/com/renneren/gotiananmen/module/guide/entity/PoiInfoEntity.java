/*
 * Holds the full detail of one scenic spot and lets the whole tree cross an Android Parcel: a
 * ScenicSpotListBean header, a list of PoiListBean points, top-level AttrListBeanXXX attribute
 * groups and ImgListBean images. Each Parcelable class writes its fields in writeToParcel and
 * reads them back in its Parcel constructor, which its CREATOR calls, so both sides must keep the
 * same order and types. Attributes nest in two ways. PoiListBean holds AttrListBeanX groups of
 * Parcelable AttrListBean items as typed lists. The top level holds AttrListBeanXXX groups whose
 * AttrListBeanXX items are Serializable and travel through writeList.
 */
package com.renneren.gotiananmen.module.guide.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 备注：景点详细信息
 */

public class PoiInfoEntity implements Parcelable {

    /**
     * Written with writeParcelable, which puts the class name before the data, so a null header
     * also round-trips as null.
     */
    private ScenicSpotListBean scenicSpotList;
    /**
     * Not stored as null after a parcel round trip: the Parcel constructor always allocates these
     * three lists before readList fills them, so a list that was null when written comes back as
     * an empty ArrayList.
     */
    private List<PoiListBean> poiList;        //景点的点集合
    private List<AttrListBeanXXX> attrList;   //属性
    private List<ImgListBean> imgList;        //轮播图切换图

    /**
     * Leaves every field null, since only the Parcel constructor allocates the lists; getters on
     * an object built this way can return null until the setters run.
     */
    public PoiInfoEntity() {
    }


    public ScenicSpotListBean getScenicSpotList() {
        return scenicSpotList;
    }

    public void setScenicSpotList(ScenicSpotListBean scenicSpotList) {
        this.scenicSpotList = scenicSpotList;
    }

    /**
     * Returns the held list itself rather than a copy, so callers who add or remove points change
     * this entity.
     */
    public List<PoiListBean> getPoiList() {
        return poiList;
    }

    public void setPoiList(List<PoiListBean> poiList) {
        this.poiList = poiList;
    }

    public List<AttrListBeanXXX> getAttrList() {
        return attrList;
    }

    public void setAttrList(List<AttrListBeanXXX> attrList) {
        this.attrList = attrList;
    }

    public List<ImgListBean> getImgList() {
        return imgList;
    }

    public void setImgList(List<ImgListBean> imgList) {
        this.imgList = imgList;
    }

    /**
     * One image entry with id, title and image text. Its only declared constructor reads from a
     * Parcel, so Java supplies no no-arg constructor and this class creates new instances only
     * through CREATOR.
     */
    public static class ImgListBean implements Parcelable {

        private int id;
        private String title;
        private String image;

        /**
         * Reads id, title and image in exactly the order writeToParcel writes them. Reordering one
         * side without the other would shift every later value, for example putting the title text
         * into image.
         */
        protected ImgListBean(Parcel in) {
            id = in.readInt();
            title = in.readString();
            image = in.readString();
        }

        /**
         * Android looks this field up by its exact public static name whenever the class is read
         * from a Parcel; newArray only sizes an empty array for typed array reads.
         */
        public static final Creator<ImgListBean> CREATOR = new Creator<ImgListBean>() {
            @Override
            public ImgListBean createFromParcel(Parcel in) {
                return new ImgListBean(in);
            }

            @Override
            public ImgListBean[] newArray(int size) {
                return new ImgListBean[size];
            }
        };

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

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        /**
         * Zero means none of the fields holds a file descriptor, which is true for the int and
         * String fields here.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(title);
            dest.writeString(image);
        }
    }

    /**
     * An attribute group at the top level of the entity: a title, a show_way number and a list of
     * Serializable AttrListBeanXX items.
     */
    public static class AttrListBeanXXX implements Parcelable {

        private String title;
        private int show_way;
        /**
         * The items are Serializable rather than Parcelable, so writeList sends each one through
         * Java serialization. Every field of AttrListBeanXX must therefore stay serializable;
         * today it holds only ints and Strings.
         */
        private List<AttrListBeanXX> attrList;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getShow_way() {
            return show_way;
        }

        public void setShow_way(int show_way) {
            this.show_way = show_way;
        }

        public List<AttrListBeanXX> getAttrList() {
            return attrList;
        }

        public void setAttrList(List<AttrListBeanXX> attrList) {
            this.attrList = attrList;
        }

        /**
         * Has the same six fields as AttrListBean but is Serializable instead of Parcelable.
         * Adding a field here needs no parcel order to be kept, only a serializable type.
         */
        public static class AttrListBeanXX implements java.io.Serializable {

            private int id;
            private int attrclass_id;
            private String title;
            private int show_way;
            private String actitle;
            private String value;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getAttrclass_id() {
                return attrclass_id;
            }

            public void setAttrclass_id(int attrclass_id) {
                this.attrclass_id = attrclass_id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public int getShow_way() {
                return show_way;
            }

            public void setShow_way(int show_way) {
                this.show_way = show_way;
            }

            public String getActitle() {
                return actitle;
            }

            public void setActitle(String actitle) {
                this.actitle = actitle;
            }

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order title, show_way, list must match the Parcel constructor below.
            dest.writeString(title);
            dest.writeInt(show_way);
            dest.writeList(attrList);
        }

        public AttrListBeanXXX() {
        }

        protected AttrListBeanXXX(Parcel in) {
            title = in.readString();
            show_way = in.readInt();
            // readList appends into a list it is given, so the list must exist first. A null
            // attrList, written by writeList as a negative count, makes readList add nothing and
            // leaves this list empty.
            attrList = new ArrayList<AttrListBeanXX>();
            // Passing the element class's loader lets the serialized AttrListBeanXX items be
            // resolved when they are read back.
            in.readList(attrList, AttrListBeanXX.class.getClassLoader());
        }

        public static final Creator<AttrListBeanXXX> CREATOR = new Creator<AttrListBeanXXX>() {
            @Override
            public AttrListBeanXXX createFromParcel(Parcel source) {
                return new AttrListBeanXXX(source);
            }

            @Override
            public AttrListBeanXXX[] newArray(int size) {
                return new AttrListBeanXXX[size];
            }
        };
    }

    /**
     * One point of the scenic spot: the name, four corner values plus core, is_hot, tag, entrance
     * texts and nested AttrListBeanX attribute groups. All of these are written field by field in
     * one fixed order.
     */
    public static class PoiListBean implements Parcelable {

        private int id;         //景点的主键id
        private int type;
        private String facilities_name;   //景点名称
        /**
         * Stored as an int, but getNarrow hands it out as text.
         */
        private int narrow;
        private String pic;
        private String radio;
        private String radio_size;
        private String radio_md5;
        private String northwest;         //西北角
        private String northeast;         //东北角
        private String southeast;         //东南角
        private String southwest;         //西南角
        private String core;

        /**
         * Its setter is private, so code outside this class can read the value but not change it;
         * the Parcel constructor assigns the field directly.
         */
        private int is_hot;
        private String tag;
        private String realname;
        /**
         * Written with writeStringList and read with createStringArrayList, so a null entrance
         * list comes back as null rather than empty.
         */
        private List<String> entrance;
        private String share_content;
        private List<AttrListBeanX> attrList;

        public String getShare_content() {
            return share_content;
        }

        public void setShare_content(String share_content) {
            this.share_content = share_content;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setRealname(String realname) {
            this.realname = realname;
        }

        public String getRealName() {
            return realname;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getFacilities_name() {
            return facilities_name;
        }

        public void setFacilities_name(String facilities_name) {
            this.facilities_name = facilities_name;
        }

        public String getNarrow() {
            // String concatenation turns the int into text and never yields null: a narrow of 3
            // returns "3" and an unset value returns "0".
            return narrow + "";
        }

        public void setNarrow(int narrow) {
            this.narrow = narrow;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getRadio() {
            return radio;
        }

        public void setRadio(String radio) {
            this.radio = radio;
        }

        public String getRadio_size() {
            return radio_size;
        }

        public void setRadio_size(String radio_size) {
            this.radio_size = radio_size;
        }

        public String getRadio_md5() {
            return radio_md5;
        }

        public void setRadio_md5(String radio_md5) {
            this.radio_md5 = radio_md5;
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

        public String getCore() {
            return core;
        }

        public void setCore(String core) {
            this.core = core;
        }

        public int getIs_hot() {
            return is_hot;
        }

        private void setIs_hot(int is_hot) {
            this.is_hot = is_hot;
        }

        public List<AttrListBeanX> getAttrList() {
            return attrList;
        }

        public void setAttrList(List<AttrListBeanX> attrList) {
            this.attrList = attrList;
        }

        public List<String> getEntrance() {
            return entrance;
        }

        public void setEntrance(List<String> entrance) {
            this.entrance = entrance;
        }

        /**
         * One attribute group under a point: title, show_way and Parcelable AttrListBean items
         * that are written as a typed list.
         */
        public static class AttrListBeanX implements Parcelable {

            private String title;
            private int show_way;
            private List<AttrListBean> attrList;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public int getShow_way() {
                return show_way;
            }

            public void setShow_way(int show_way) {
                this.show_way = show_way;
            }

            public List<AttrListBean> getAttrList() {
                return attrList;
            }

            public void setAttrList(List<AttrListBean> attrList) {
                this.attrList = attrList;
            }

            /**
             * One attribute entry inside an AttrListBeanX group, carried field by field through
             * the Parcel.
             */
            public static class AttrListBean implements Parcelable {

                private int id;
                private int attrclass_id;
                private String title;
                private int show_way;
                private String actitle;
                private String value;

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public int getAttrclass_id() {
                    return attrclass_id;
                }

                public void setAttrclass_id(int attrclass_id) {
                    this.attrclass_id = attrclass_id;
                }

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public int getShow_way() {
                    return show_way;
                }

                public void setShow_way(int show_way) {
                    this.show_way = show_way;
                }

                public String getActitle() {
                    return actitle;
                }

                public void setActitle(String actitle) {
                    this.actitle = actitle;
                }

                public String getValue() {
                    return value;
                }

                public void setValue(String value) {
                    this.value = value;
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    // Writes six values: id, attrclass_id, title, show_way, actitle, value. The
                    // Parcel constructor below must read them in this order.
                    dest.writeInt(this.id);
                    dest.writeInt(this.attrclass_id);
                    dest.writeString(this.title);
                    dest.writeInt(this.show_way);
                    dest.writeString(this.actitle);
                    dest.writeString(this.value);
                }

                public AttrListBean() {
                }

                protected AttrListBean(Parcel in) {
                    // Mirrors writeToParcel one value at a time; a field added to one method
                    // without the other would misread every value after it.
                    this.id = in.readInt();
                    this.attrclass_id = in.readInt();
                    this.title = in.readString();
                    this.show_way = in.readInt();
                    this.actitle = in.readString();
                    this.value = in.readString();
                }

                public static final Creator<AttrListBean> CREATOR = new Creator<AttrListBean>() {
                    @Override
                    public AttrListBean createFromParcel(Parcel source) {
                        return new AttrListBean(source);
                    }

                    @Override
                    public AttrListBean[] newArray(int size) {
                        return new AttrListBean[size];
                    }
                };
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.title);
                dest.writeInt(this.show_way);
                // writeTypedList writes a count and then each item's fields with no class name.
                // Reading back must therefore use AttrListBean.CREATOR, and a null list is written
                // as a negative count.
                dest.writeTypedList(this.attrList);
            }

            public AttrListBeanX() {
            }

            protected AttrListBeanX(Parcel in) {
                this.title = in.readString();
                this.show_way = in.readInt();
                // createTypedArrayList returns null for a list written as null and a new ArrayList
                // otherwise. This differs from the readList path used at the top level, which
                // always yields a list.
                this.attrList = in.createTypedArrayList(AttrListBean.CREATOR);
            }

            public static final Creator<AttrListBeanX> CREATOR = new Creator<AttrListBeanX>() {
                @Override
                public AttrListBeanX createFromParcel(Parcel source) {
                    return new AttrListBeanX(source);
                }

                @Override
                public AttrListBeanX[] newArray(int size) {
                    return new AttrListBeanX[size];
                }
            };
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes 19 values in a fixed order, and the Parcel constructor reads the same 19 in
            // the same order. A new field must go into the same position in both methods, for
            // example between share_content and attrList in each.
            dest.writeInt(this.id);
            dest.writeInt(this.type);
            dest.writeString(this.facilities_name);
            dest.writeInt(this.narrow);
            dest.writeString(this.pic);
            dest.writeString(this.radio);
            dest.writeString(this.radio_size);
            dest.writeString(this.radio_md5);
            dest.writeString(this.northwest);
            dest.writeString(this.northeast);
            dest.writeString(this.southeast);
            dest.writeString(this.southwest);
            dest.writeString(this.core);
            dest.writeInt(this.is_hot);
            dest.writeString(this.tag);
            dest.writeString(this.realname);
            // The string list and the typed list are each written with a leading count, so their
            // lengths need not be known by the reader.
            dest.writeStringList(this.entrance);
            dest.writeString(this.share_content);
            dest.writeTypedList(this.attrList);
        }

        public PoiListBean() {
        }

        protected PoiListBean(Parcel in) {
            // Reads back in the exact order writeToParcel wrote; each readString or readInt
            // consumes the next value regardless of which field it was meant for.
            this.id = in.readInt();
            this.type = in.readInt();
            this.facilities_name = in.readString();
            this.narrow = in.readInt();
            this.pic = in.readString();
            this.radio = in.readString();
            this.radio_size = in.readString();
            this.radio_md5 = in.readString();
            this.northwest = in.readString();
            this.northeast = in.readString();
            this.southeast = in.readString();
            this.southwest = in.readString();
            this.core = in.readString();
            this.is_hot = in.readInt();
            this.tag = in.readString();
            this.realname = in.readString();
            this.entrance = in.createStringArrayList();
            this.share_content = in.readString();
            // The nested groups are rebuilt through AttrListBeanX.CREATOR, which in turn rebuilds
            // each AttrListBean through its own CREATOR.
            this.attrList = in.createTypedArrayList(AttrListBeanX.CREATOR);
        }

        /**
         * Used when the entity's readList meets a PoiListBean element: the class name in the
         * parcel, plus PoiListBean's class loader, leads Android to this field.
         */
        public static final Creator<PoiListBean> CREATOR = new Creator<PoiListBean>() {
            @Override
            public PoiListBean createFromParcel(Parcel source) {
                return new PoiListBean(source);
            }

            @Override
            public PoiListBean[] newArray(int size) {
                return new PoiListBean[size];
            }
        };
    }

    /**
     * The header of the scenic spot: id, proportion, background, name, corner values and two
     * untyped offline_package fields.
     */
    public static class ScenicSpotListBean implements Parcelable {

        private int id;
        /**
         * Has a getter but no setter, so in this class only the Parcel constructor assigns it.
         */
        private int proportion;
        private String background;           //地图的背景参数
        private String scenic_spot_name;
        private String pic;
        private String radio;
        private String radio_size;
        private String radio_md5;
        private String northwest;
        private String northeast;
        private String southeast;
        private String southwest;
        /**
         * Declared as Object, so these two fields go through writeValue and readValue, which tag
         * each value with its type in the parcel.
         */
        private Object offline_package;
        private Object offline_package_md5;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getProportion() {
            return proportion;
        }

        public ScenicSpotListBean() {
        }

        protected ScenicSpotListBean(Parcel in) {
            // Reads twelve fixed-type values and then the two tagged values, in the same order
            // writeToParcel writes them.
            id = in.readInt();
            proportion = in.readInt();
            background = in.readString();
            scenic_spot_name = in.readString();
            pic = in.readString();
            radio = in.readString();
            radio_size = in.readString();
            radio_md5 = in.readString();
            northwest = in.readString();
            northeast = in.readString();
            southeast = in.readString();
            southwest = in.readString();
            // A null written by writeValue reads back as null here.
            offline_package = in.readValue(Object.class.getClassLoader());
            offline_package_md5 = in.readValue(Object.class.getClassLoader());
        }


        public static final Creator<ScenicSpotListBean> CREATOR = new Creator<ScenicSpotListBean>() {
            @Override
            public ScenicSpotListBean createFromParcel(Parcel in) {
                return new ScenicSpotListBean(in);
            }

            @Override
            public ScenicSpotListBean[] newArray(int size) {
                return new ScenicSpotListBean[size];
            }
        };

        public String getBackground() {
            return background;
        }

        public void setBackground(String background) {
            this.background = background;
        }

        public String getScenic_spot_name() {
            return scenic_spot_name;
        }

        public void setScenic_spot_name(String scenic_spot_name) {
            this.scenic_spot_name = scenic_spot_name;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getRadio() {
            return radio;
        }

        public void setRadio(String radio) {
            this.radio = radio;
        }

        public String getRadio_size() {
            return radio_size;
        }

        public void setRadio_size(String radio_size) {
            this.radio_size = radio_size;
        }

        public String getRadio_md5() {
            return radio_md5;
        }

        public void setRadio_md5(String radio_md5) {
            this.radio_md5 = radio_md5;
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

        public Object getOffline_package() {
            return offline_package;
        }

        public void setOffline_package(Object offline_package) {
            this.offline_package = offline_package;
        }

        public Object getOffline_package_md5() {
            return offline_package_md5;
        }

        public void setOffline_package_md5(Object offline_package_md5) {
            this.offline_package_md5 = offline_package_md5;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The int, String and tagged value order here is the contract with the Parcel
            // constructor above.
            dest.writeInt(id);
            dest.writeInt(proportion);
            dest.writeString(background);
            dest.writeString(scenic_spot_name);
            dest.writeString(pic);
            dest.writeString(radio);
            dest.writeString(radio_size);
            dest.writeString(radio_md5);
            dest.writeString(northwest);
            dest.writeString(northeast);
            dest.writeString(southeast);
            dest.writeString(southwest);
            // offline_package and offline_package_md5 must be null or a type that writeValue
            // supports, such as text, numbers, maps, lists or Parcelable values.
            dest.writeValue(offline_package);
            dest.writeValue(offline_package_md5);
        }
    }

    /**
     * Zero because the entity's own fields hold no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Forwards flags to the header's own write, then writes the three lists with writeList.
        // Each list element goes through writeValue, so a Parcelable element carries its class
        // name and a Serializable one is serialized.
        dest.writeParcelable(this.scenicSpotList, flags);
        dest.writeList(this.poiList);
        dest.writeList(this.attrList);
        dest.writeList(this.imgList);
    }

    protected PoiInfoEntity(Parcel in) {
        // readParcelable uses the class name stored in the parcel and ScenicSpotListBean's loader
        // to find its CREATOR; the header must be read before the lists because it was written
        // first.
        this.scenicSpotList = in.readParcelable(ScenicSpotListBean.class.getClassLoader());
        // Each list is allocated before readList appends into it, which is why these lists are
        // never null after unparceling.
        this.poiList = new ArrayList<PoiListBean>();
        in.readList(this.poiList, PoiListBean.class.getClassLoader());
        this.attrList = new ArrayList<AttrListBeanXXX>();
        in.readList(this.attrList, AttrListBeanXXX.class.getClassLoader());
        this.imgList = new ArrayList<ImgListBean>();
        in.readList(this.imgList, ImgListBean.class.getClassLoader());
    }

    /**
     * Entry point Android uses to rebuild a PoiInfoEntity from a Parcel; it delegates to the
     * Parcel constructor, which fills the whole tree.
     */
    public static final Creator<PoiInfoEntity> CREATOR = new Creator<PoiInfoEntity>() {
        @Override
        public PoiInfoEntity createFromParcel(Parcel source) {
            return new PoiInfoEntity(source);
        }

        @Override
        public PoiInfoEntity[] newArray(int size) {
            return new PoiInfoEntity[size];
        }
    };
}
