/*
 * Staff list response nested as data, then list, then one entry per staff member with account,
 * store and level.
 */
package com.selmetix.bean;

import java.util.List;

/**
 * 员工列表。
 */
public class StaffManageBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        /**
         * level 为 1 的是主账号。
         */
        public static class ListBean {
            private String id;
            private String name;
            private String account;
            private String remark;
            private String storeId;
            private String storeName;
            /**
             * An int that defaults to 0 when absent, so only an explicit 1 marks the main account;
             * compare OperationUser.level elsewhere, which is a string.
             */
            private int level;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getAccount() {
                return account;
            }

            public String getRemark() {
                return remark;
            }

            public String getStoreId() {
                return storeId;
            }

            public String getStoreName() {
                return storeName;
            }

            public int getLevel() {
                return level;
            }
        }
    }
}
