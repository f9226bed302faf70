package com.renneren.gotiananmen.module.shop.goodsdetails.model;

import java.util.List;

/**
 * Payload of api.php/home/goods/detail: one goods item with its pictures, its spec rows and the
 * sku of each spec combination. Prices and counts are text.
 */
public class GoodsEntity {

    private String id;
    private String title;
    private String price_market;
    private String stock;
    /**
     * Picture of the goods' description.
     */
    private String description_url;
    private List<ImgsBean> imgs;
    private List<GoodsSpecBean> goodsSpec;
    private List<SkuBean> sku;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice_market() {
        return price_market;
    }

    public String getStock() {
        return stock;
    }

    public String getDescription_url() {
        return description_url;
    }

    public List<ImgsBean> getImgs() {
        return imgs;
    }

    public List<GoodsSpecBean> getGoodsSpec() {
        return goodsSpec;
    }

    public List<SkuBean> getSku() {
        return sku;
    }

    /**
     * A banner picture.
     */
    public static class ImgsBean {

        private String pic_url;

        public String getPic_url() {
            return pic_url;
        }
    }

    /**
     * A spec row (e.g. colour) and its choices.
     */
    public static class GoodsSpecBean {

        private String name;
        private List<ItemsBean> items;

        public String getName() {
            return name;
        }

        public List<ItemsBean> getItems() {
            return items;
        }

        public static class ItemsBean {

            private String item_id;
            private String item;

            public String getItem_id() {
                return item_id;
            }

            public String getItem() {
                return item;
            }
        }
    }

    /**
     * One spec combination: key is the chosen item_ids joined with '_' in spec-row order; goods_id
     * is the goods item sold for it.
     */
    public static class SkuBean {

        private String goods_id;
        private String key;
        private String title;
        private String store_count;
        private String price;

        public String getGoods_id() {
            return goods_id;
        }

        public String getKey() {
            return key;
        }

        public String getTitle() {
            return title;
        }

        public String getStore_count() {
            return store_count;
        }

        public String getPrice() {
            return price;
        }
    }
}
