// Stand-in for the Gotye IM SDK: a text message to a room, with optional extra data bytes.
package com.gotye.api;

public class GotyeMessage {

    private final GotyeRoom receiver;
    private final String text;
    private byte[] extraData;

    private GotyeMessage(GotyeRoom receiver, String text, byte[] extraData) {
        this.receiver = receiver;
        this.text = text;
        this.extraData = extraData;
    }

    public static GotyeMessage createTextMessage(GotyeRoom receiver, String text) {
        return new GotyeMessage(receiver, text, null);
    }

    public void putExtraData(byte[] data) {
        extraData = data == null ? null : data.clone();
    }

    public boolean hasExtraData() {
        return extraData != null && extraData.length > 0;
    }

    public byte[] getExtraData() {
        return extraData;
    }

    public String getText() {
        return text;
    }

    GotyeRoom getReceiver() {
        return receiver;
    }

    /** The copy a receiving member gets. */
    GotyeMessage copy() {
        return new GotyeMessage(receiver, text, extraData == null ? null : extraData.clone());
    }
}
