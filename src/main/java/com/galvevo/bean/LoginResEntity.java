/*
 * Login and registration response whose only field is the user record in data. It does not extend
 * BaseResult, so error and msg are not read through this class. The nested DataEntity has setters
 * for every field except name.
 */
package com.galvevo.bean;

/**
 * 登录/注册返回的用户信息；data的JSON保存在SharedPreferences里
 */
public class LoginResEntity {

    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    /**
     * 用户信息。static并有无参构造，第三方登录时由代码直接new出来
     */
    public static class DataEntity {

        private String user_id;
        private String session_id;
        private String nick_name;
        private String name;
        private String image;
        private String image_path;
        /** 用户身份："0" 普通用户，"1"-"4" 认证身份 */
        private String status;

        public DataEntity() {
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setSession_id(String session_id) {
            this.session_id = session_id;
        }

        public String getSession_id() {
            return session_id;
        }

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
        }

        public String getNick_name() {
            return nick_name;
        }

        /**
         * This getter has no setter, so name is filled only when the response is parsed. It stays
         * null on a DataEntity created with new, as in third-party login.
         */
        public String getName() {
            return name;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getImage() {
            return image;
        }

        public void setImage_path(String image_path) {
            this.image_path = image_path;
        }

        public String getImage_path() {
            return image_path;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getStatus() {
            return status;
        }
    }
}
