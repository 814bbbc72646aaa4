package com.renrirex.vrbox.tools;

import com.google.gson.Gson;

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

        // Each value is written as a JSON string, with quotes and backslashes escaped. For example:
        // {"msgVersion": "1","msgType": "t","nickName": "n","animationName": "a"}.
        Gson gson = new Gson();
        StringBuffer sb = new StringBuffer();

        sb
                .append("{")
                .append("\"msgVersion\"")
                .append(": ")
                .append(gson.toJson(version))
                .append(",")
                .append("\"msgType\"")
                .append(": ")
                .append(gson.toJson(msgType))
                .append(",")
                .append("\"nickName\"")
                .append(": ")
                .append(gson.toJson(nickName))
                .append(",")
                .append("\"animationName\"")
                .append(": ")
                .append(gson.toJson(animationName))
                .append("}");
        return sb.toString();
    }
}
