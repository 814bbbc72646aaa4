package com.renrirex.vrbox.tools;

public class Msg {
    //用于定义消息格式的版本号
    public static String version = "1";

    /**
     * 功能描述:用于生成自定义消息的extData内容数据
     *
     * @param: 消息内容
     * @return:返回json格式的字符串
     */
    public String creatExtraData(String nickName, String msgType, String animationName) {

        // Values are inserted as they are between quotes, with no escaping. For example:
        // {"msgVersion": "1","msgType": "t","nickName": "n","animationName": "a"}.
        StringBuffer sb = new StringBuffer();

        sb
                .append("{")
                .append("\"msgVersion\"")
                .append(": ")
                .append("\"" + version + "\"")
                .append(",")
                .append("\"msgType\"")
                .append(": ")
                .append("\"" + msgType + "\"")
                .append(",")
                .append("\"nickName\"")
                .append(": ")
                .append("\"" + nickName + "\"")
                .append(",")
                .append("\"animationName\"")
                .append(": ")
                .append("\"" + animationName + "\"")
                .append("}");
        return sb.toString();
    }
}
