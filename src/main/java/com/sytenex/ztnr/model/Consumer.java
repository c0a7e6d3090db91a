/*
 * Lists the ZTNR consumers, each pairing the string resource id of its name with the string
 * resource id of its key.
 */
package com.sytenex.ztnr.model;

import com.sytenex.ztnr_lib.R;

/**
 * Consumidores de ZTNR con los recursos de su nombre y su clave
 */
public enum Consumer {

    RADIO3_TELEVISION(R.string.radio3_television_consumer, R.string.radio3_television_key),
    RADIO3_RADIO(R.string.radio3_radio_consumer, R.string.radio3_radio_key),
    RADIO3_AUDIO_CHROMECAST(R.string.radio3_chromecast_audio_consumer, R.string.radio3_chromecast_audio_key),
    /**
     * The trailing comma before the semicolon is legal Java and adds no constant.
     */
    RADIO3_VIDEO_CHROMECAST(R.string.radio3_chromecast_video_consumer, R.string.radio3_chromecast_video_key),;

    /**
     * Both fields hold resource ids, not text; callers must resolve them through a Context to get
     * the actual name and key.
     */
    private int resourceName;
    private int resourceKey;

    private Consumer(int resourceName, int resourceKey) {
        this.resourceName = resourceName;
        this.resourceKey = resourceKey;
    }

    public int getNameResource() {
        return resourceName;
    }
    public int getKeyResource() {
        return resourceKey;
    }

}
