/*
 * Mutable holder for one text item's display settings (text, font, color channels, size, layout,
 * start and target positions, duration), read and written through public fields, plus a set of
 * bit-flag constants.
 */
package com.symerio.vrlib;

public class DanmaKuInfo {
    /**
     * Each flag is a distinct single bit from 0x10 to 0x800, so several can be OR-ed into one int
     * and tested with a mask.
     */
    public static final int SEQUNCE_KEY              = 0x00000010;
    public static final int SPRITE_KEY               = 0x00000020;
    public static final int MENUITEM_KEY             = 0x00000040;
    public static final int REMOVE_MENU_KEY          = 0x00000080;
    public static final int REMOVE_LABEL_KEY         = 0x00000100;
    public static final int RENDER_MENU_VISIBLE      = 0x00000200;
    public static final int RENDER_CUSTOM_MENU_VISIBLE = 0x00000400;
    public static final int RENDER_CURSOR_VISIBLE = 0x00000800;
    public String message = "";
    public int fontSize = 24;
    public String fontName = "serif";
    /**
     * All four color channels start at 255.
     */
    public int colorA = 255;
    public int colorG = 255;
    public int colorB = 255;
    public int colorR = 255;
    public int alignment = 0;
    public int height = 0;
    public int width = 0;
    public boolean enableWrap = true;
    public int overflow = 0;
    public float startY = 0;
    public float startX = 0;
    public float targetY = 1;
    public float targetX = 1;
    public int   duration = 5;
}
