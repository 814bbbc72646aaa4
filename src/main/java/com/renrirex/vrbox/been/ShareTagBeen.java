/*
 * Parses the tag groups: each group has its own code and name plus a list of sub categories, each
 * a code and name pair. All fields are private, matched to JSON keys by name, and read through
 * getters.
 */
package com.renrirex.vrbox.been;

import java.util.List;

/**
 * Tag groups offered when publishing a share; each group is sent as tagCode=categoryCode.
 */
public class ShareTagBeen {

    private String status;
    private List<DataBean> data;

    public String getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String tagCode;
        private String tagName;
        /**
         * Null when a group has no subCategory key.
         */
        private List<SubCategoryBean> subCategory;

        public String getTagCode() {
            return tagCode;
        }

        public String getTagName() {
            return tagName;
        }

        public List<SubCategoryBean> getSubCategory() {
            return subCategory;
        }

        public static class SubCategoryBean {
            private String categoryCode;
            private String categoryName;

            public String getCategoryCode() {
                return categoryCode;
            }

            public String getCategoryName() {
                return categoryName;
            }
        }
    }
}
