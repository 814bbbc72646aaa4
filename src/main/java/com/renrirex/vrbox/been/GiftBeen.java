/*
 * A plain holder for one gift: a display name, an image uri that has only a setter, and the
 * checked flag, which starts false on every new instance.
 */
package com.renrirex.vrbox.been;

/**
 * A gift in the live room's gift grid (built locally, not parsed); checked marks the one to send.
 */
public class GiftBeen {

    private String name;
    private String giftUri;
    private boolean checked;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setGiftUri(String giftUri) {
        this.giftUri = giftUri;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
