/*
 * Response nesting data, then a list of products, then each product's pictures. Every value is a
 * string with only a getter, so price must be parsed before any arithmetic. PicturesBean is the
 * type APPlication.goodsBean holds, which is how a product's pictures reach another screen.
 */
package com.selmetix.bean;

import java.util.List;

/**
 * 硬件商品列表。
 */
public class HardwareBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String id;
            private String title;
            private String subtitle;
            private String price;
            private String detail;
            /**
             * No initializer, so this stays null unless the response fills it; check before
             * iterating.
             */
            private List<PicturesBean> pictures;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getSubtitle() {
                return subtitle;
            }

            public String getPrice() {
                return price;
            }

            public String getDetail() {
                return detail;
            }

            public List<PicturesBean> getPictures() {
                return pictures;
            }

            public static class PicturesBean {
                private String resourceId;

                public String getResourceId() {
                    return resourceId;
                }
            }
        }
    }
}
