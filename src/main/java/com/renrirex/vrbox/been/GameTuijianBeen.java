/*
 * Parses the recommended game list, where each item is a picture url and the game uuid it links
 * to. Both classes override toString, so a parsed response prints in full.
 */
package com.renrirex.vrbox.been;

import java.util.List;

/**
 * Recommended games shown in the game banner.
 */
public class GameTuijianBeen {

    public String status;
    public List<DataBean> data;

    @Override
    public String toString() {
        // The list prints through its own toString, which calls DataBean.toString for each item.
        // For example, status "200" with one item gives GameTuijianBeen{status='200',
        // data=[DataBean{picUrl1='a', gameUuid='b'}]}.
        return "GameTuijianBeen{" +
                "status='" + status + '\'' +
                ", data=" + data +
                '}';
    }

    public static class DataBean {
        private String picUrl1;
        private String gameUuid;

        public String getPicUrl1() {
            return picUrl1;
        }

        public String getGameUuid() {
            return gameUuid;
        }

        @Override
        public String toString() {
            return "DataBean{" +
                    "picUrl1='" + picUrl1 + '\'' +
                    ", gameUuid='" + gameUuid + '\'' +
                    '}';
        }
    }
}
