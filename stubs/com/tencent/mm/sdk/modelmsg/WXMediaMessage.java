// Stand-in for the WeChat SDK: the message a share sends, with its title and description.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

    public WXWebpageObject mediaObject;
    public String title;
    public String description;

    public WXMediaMessage(WXWebpageObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
