/*
 * Response bean extending BaseResult; its data field holds one DataEntity with a count string, an
 * int agree value and an error flag.
 */
package com.galvevo.bean;

import com.galvevo.base.BaseResult;

/**
 * 点赞网络返回数据
 */
public class DianZanResult extends BaseResult {
    
    private DataEntity data;

    public void setData(DataEntity data) {
        this.data = data;
    }
    public DataEntity getData() {
        return data;
    }

    /**
     * This is a non-static inner class, so each instance needs an enclosing DianZanResult; its
     * fields read null, 0 and false until set.
     */
    public class DataEntity {
        private String count;
        private int agree;
        private boolean error;

        public void setCount(String count) {
            this.count = count;
        }
        public void setAgree(int agree) {
            this.agree = agree;
        }
        public void setError(boolean error) {
            this.error = error;
        }
        public String getCount() {
            return count;
        }
        public int getAgree() {
            return agree;
        }
        public boolean isError() {
            return error;
        }
    }
}
