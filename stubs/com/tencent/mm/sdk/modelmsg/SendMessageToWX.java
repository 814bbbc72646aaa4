// Stand-in for the WeChat SDK: the share request (scene 0 a chat, 1 the moments).
package com.tencent.mm.sdk.modelmsg;

public class SendMessageToWX {

    public static class Req {
        public String transaction;
        public WXMediaMessage message;
        public int scene;
    }
}
