/*
 * Holds one story-details response as three parts: the story itself, a list of related stories and
 * a list of related goods, each in its own nested bean with matching getters. Nothing in these
 * classes writes a field, so every value is whatever filled the fields when the response was read,
 * and an absent key stays null for strings and lists or 0 for numbers.
 */
package com.renneren.gotiananmen.module.story.entity;

import java.util.List;

/**
 * Payload of index.php/api/Story/getstorydetails: the story, related stories and related goods.
 */
public class StoryDetailsEntity {

    private StoryDataBean story_data;
    /**
     * Either list is null when its key is absent, so a caller that loops over it needs a null
     * check as well as an empty check.
     */
    private List<RelatedInfoBean> related_info;
    private List<GoodsInfoBean> goods_info;

    public StoryDataBean getStory_data() {
        return story_data;
    }

    public List<RelatedInfoBean> getRelated_info() {
        return related_info;
    }

    public List<GoodsInfoBean> getGoods_info() {
        return goods_info;
    }

    /**
     * The story. content is HTML; radio is the audio URL and radio_md5 its checksum; is_praise is
     * the current user's praise state.
     */
    public static class StoryDataBean {

        private int id;
        private String title;
        private String content;
        private String cover_image;
        private String radio;
        private String radio_md5;
        private String share_content;
        /**
         * The praise response (PraiseEntity) carries fields with the same names, praise_num and
         * is_praise, holding their values after a change; read_num is a plain count with no
         * counterpart there.
         */
        private int read_num;
        private int praise_num;
        private int is_praise;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getCover_image() {
            return cover_image;
        }

        public String getRadio() {
            return radio;
        }

        public String getRadio_md5() {
            return radio_md5;
        }

        public String getShare_content() {
            return share_content;
        }

        public int getRead_num() {
            return read_num;
        }

        public int getPraise_num() {
            return praise_num;
        }

        public int getIs_praise() {
            return is_praise;
        }
    }

    /**
     * A related story; its id opens its details.
     */
    public static class RelatedInfoBean {

        private int id;
        private String cover_image;
        private String title;
        private String content;

        public int getId() {
            return id;
        }

        public String getCover_image() {
            return cover_image;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }

    /**
     * A related goods item of the shop; its id opens the goods details.
     */
    public static class GoodsInfoBean {

        /**
         * Unlike the int ids of the two story beans, the goods id and price_market are strings, so
         * a caller that needs numbers must parse them and handle a failed parse.
         */
        private String id;
        private String pic_url;
        private String title;
        private String price_market;

        public String getId() {
            return id;
        }

        public String getPic_url() {
            return pic_url;
        }

        public String getTitle() {
            return title;
        }

        public String getPrice_market() {
            return price_market;
        }
    }
}
