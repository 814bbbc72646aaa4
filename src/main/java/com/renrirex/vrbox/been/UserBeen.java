/*
 * Maps the login and register response: status, then a data object with profile strings, the
 * account's password and the token. Every field is a private String read through a getter with no
 * setter. Any key absent from the response leaves its field null.
 */
package com.renrirex.vrbox.been;

/**
 * Login / register response. data holds the same fields as UserInfoBeen, read through getters.
 */
public class UserBeen {

    private String status;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Snake_case, unlike its neighbours, because the field name must equal the JSON key
         * user_uuid.
         */
        private String user_uuid;
        private String phoneNum;
        private String password;
        private String avatar;
        private String nickName;
        /**
         * sex, birthday and region arrive as free strings; no format is checked here.
         */
        private String sex;
        private String birthday;
        private String constellation;
        private String region;
        private String qq;
        private String wechat;
        private String sina;
        private String token;

        public String getUser_uuid() {
            return user_uuid;
        }

        public String getPhoneNum() {
            return phoneNum;
        }

        public String getPassword() {
            return password;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getNickName() {
            return nickName;
        }

        public String getSex() {
            return sex;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getConstellation() {
            return constellation;
        }

        public String getRegion() {
            return region;
        }

        public String getQq() {
            return qq;
        }

        public String getWechat() {
            return wechat;
        }

        public String getSina() {
            return sina;
        }

        public String getToken() {
            return token;
        }
    }
}
