/*
 * Holds one typed piece of article content: an integer kind (one of the TYPE_ constants) paired
 * with a string value, which may be HTML, a post id or a URL.
 */
package com.sytenex.radio3.Utils.Html;

public class HtmlTextType {
    /**
     * Kinds start at 101. Neither the constructor nor setType checks that a value is one of these
     * constants.
     */
    public static final int TYPE_HTML = 101;
    public static final int TYPE_TWEET = 102;
    public static final int TYPE_INSTAGRAM = 103;
    public static final int TYPE_FOTOGALERIA = 104;
    public static final int TYPE_YOUTUBE = 105;
    public static final int TYPE_FACEBOOK = 106;
    private int mType;
    private String mValue;


    public HtmlTextType(int type, String value) {
        mType = type;
        mValue = value;
    }

    public int getType() {
        return mType;
    }

    public void setType(int mType) {
        this.mType = mType;
    }

    public String getValue() {
        return mValue;
    }

    public void setValue(String mValue) {
        this.mValue = mValue;
    }
}
