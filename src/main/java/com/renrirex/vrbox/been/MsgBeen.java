/*
 * Message record with four private string fields, msgVersion, msgType, animationName and nickName,
 * each read and written only through its getter and setter, and all printed together by toString.
 */
package com.renrirex.vrbox.been;

public class MsgBeen {
    /**
     * All four fields start as null until their setters run.
     */
    private String msgVersion;
    private String msgType;
    private String animationName;
    private String nickName;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }


    /**
     * Prints all four fields in declaration order, with unset ones shown as null.
     */
    @Override
    public String toString() {
        return "MsgBeen{" +
                "msgVersion='" + msgVersion + '\'' +
                ", msgType='" + msgType + '\'' +
                ", animationName='" + animationName + '\'' +
                ", nickName='" + nickName + '\'' +
                '}';
    }

    public String getMsgVersion() {
        return msgVersion;
    }

    public void setMsgVersion(String msgVersion) {
        this.msgVersion = msgVersion;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getAnimationName() {
        return animationName;
    }

    public void setAnimationName(String animationName) {
        this.animationName = animationName;
    }
}
