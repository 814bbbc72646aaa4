/*
 * Holds a settings reply made of a text status, a message and a nested DataBean of seven boolean
 * switches, kept in one lazily created shared instance. Callers read flags through getData() and
 * then the isIsEnable... accessors. Nothing here loads or checks the data, so whatever is stored
 * via setInstance or the setters is what readers see.
 */
package com.renrirex.vrbox.been;

public class SettingBeen {
    private static SettingBeen instance;

    /**
     * Creates an empty SettingBeen on first use, so until a reply is stored getData() returns null
     * and chaining a flag read onto it throws NullPointerException.
     */
    public static SettingBeen getInstance() {
        if (instance == null) {
            instance = new SettingBeen();
        }
        return instance;
    }

    public static void setInstance(SettingBeen instance) {
        SettingBeen.instance = instance;
    }

    /**
     * status : 200
     * data : {"isEnableGame":true,"isEnableTools":false,"isEnableMine":true,"isEnableLive":true,"isEnableHome":true,"isEnable3PartLogin":true,"isEnableApp":false}
     * msg : ok
     */

    private String status;
    private DataBean data;
    private String msg;

    @Override
    public String toString() {
        return "SettingBeen{" +
                "status='" + status + '\'' +
                ", data=" + data +
                ", msg='" + msg + '\'' +
                '}';
    }

    /**
     * Status is kept as a String, so the 200 in the sample above must be compared as the text
     * "200", not as an int.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Each flag is a primitive boolean, so a switch that is never set reads as false rather than
     * being absent.
     */
    public static class DataBean {
        /**
         * isEnableGame : true
         * isEnableTools : false
         * isEnableMine : true
         * isEnableLive : true
         * isEnableHome : true
         * isEnable3PartLogin : true
         * isEnableApp : false
         */

        private boolean isEnableGame;
        private boolean isEnableTools;
        private boolean isEnableMine;
        private boolean isEnableLive;
        private boolean isEnableHome;
        private boolean isEnable3PartLogin;
        private boolean isEnableApp;

        /**
         * Prints every flag; the outer toString embeds this text for data.
         */
        @Override
        public String toString() {
            return "DataBean{" +
                    "isEnableGame=" + isEnableGame +
                    ", isEnableTools=" + isEnableTools +
                    ", isEnableMine=" + isEnableMine +
                    ", isEnableLive=" + isEnableLive +
                    ", isEnableHome=" + isEnableHome +
                    ", isEnable3PartLogin=" + isEnable3PartLogin +
                    ", isEnableApp=" + isEnableApp +
                    '}';
        }

        /**
         * Accessor names add a second "is" to field names that already start with "is", giving
         * isIsEnableGame and setIsEnableGame, and every accessor pair below follows this pattern.
         */
        public boolean isIsEnableGame() {
            return isEnableGame;
        }

        public void setIsEnableGame(boolean isEnableGame) {
            this.isEnableGame = isEnableGame;
        }

        public boolean isIsEnableTools() {
            return isEnableTools;
        }

        public void setIsEnableTools(boolean isEnableTools) {
            this.isEnableTools = isEnableTools;
        }

        public boolean isIsEnableMine() {
            return isEnableMine;
        }

        public void setIsEnableMine(boolean isEnableMine) {
            this.isEnableMine = isEnableMine;
        }

        public boolean isIsEnableLive() {
            return isEnableLive;
        }

        public void setIsEnableLive(boolean isEnableLive) {
            this.isEnableLive = isEnableLive;
        }

        public boolean isIsEnableHome() {
            return isEnableHome;
        }

        public void setIsEnableHome(boolean isEnableHome) {
            this.isEnableHome = isEnableHome;
        }

        public boolean isIsEnable3PartLogin() {
            return isEnable3PartLogin;
        }

        public void setIsEnable3PartLogin(boolean isEnable3PartLogin) {
            this.isEnable3PartLogin = isEnable3PartLogin;
        }

        public boolean isIsEnableApp() {
            return isEnableApp;
        }

        public void setIsEnableApp(boolean isEnableApp) {
            this.isEnableApp = isEnableApp;
        }
    }
}
