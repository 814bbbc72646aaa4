/*
 * Parses one game's detail page. data carries the icon, title, size, screenshot urls, intro, a
 * list of name/value spec rows, related games and the download url, all read through getters with
 * no setters. Gson matches each private field to a JSON key of the same spelling, so names such as
 * realtedGames must stay exactly as they are or those values stop parsing.
 */
package com.renrirex.vrbox.been;

import java.util.List;

/**
 * Game detail: pictures, specs, related games and the download url.
 */
public class GameDetailBeen {

    private String status;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String iconUrl;
        private String title;
        private String androidSize;
        /**
         * Plain url strings in response order; null if the key is absent.
         */
        private List<String> pics;
        private String intro;
        private List<GameSpecDescBean> gameSpecDesc;
        private List<RealtedGamesBean> realtedGames;
        private String androidDownUrl;
        /**
         * 0 to 5, as a string.
         */
        private String gameStarLevel;

        public String getIconUrl() {
            return iconUrl;
        }

        public String getTitle() {
            return title;
        }

        public String getAndroidSize() {
            return androidSize;
        }

        public List<String> getPics() {
            return pics;
        }

        public String getIntro() {
            return intro;
        }

        public List<GameSpecDescBean> getGameSpecDesc() {
            return gameSpecDesc;
        }

        public List<RealtedGamesBean> getRealtedGames() {
            return realtedGames;
        }

        public String getAndroidDownUrl() {
            return androidDownUrl;
        }

        public String getGameStarLevel() {
            return gameStarLevel;
        }

        /**
         * One spec row as a label and its value, both kept as the strings the response gives.
         */
        public static class GameSpecDescBean {
            private String name;
            private String value;

            public String getName() {
                return name;
            }

            public String getValue() {
                return value;
            }
        }

        /**
         * A related game carries its name under name, not title as in the other game beans, since
         * the JSON key differs.
         */
        public static class RealtedGamesBean {
            private String iconUrl;
            private String name;
            private String gameUuid;

            public String getIconUrl() {
                return iconUrl;
            }

            public String getName() {
                return name;
            }

            public String getGameUuid() {
                return gameUuid;
            }
        }
    }
}
