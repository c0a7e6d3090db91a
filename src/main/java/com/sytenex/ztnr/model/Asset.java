/*
 * Holds the four values resolveUrl needs to build one resolution URL; the class has only getters,
 * so they are fixed once built.
 */
package com.sytenex.ztnr.model;

/**
 * Asset a resolver: id, tipo, consumidor y endpoint del servicio de resolucion
 */
public class Asset {

    private String mId;
    private ContentType mContentType;
    /**
     * Supplies the string resources for the encryption key and for the URL's name segment.
     */
    private Consumer mConsumer;
    private String mEndpoint;

    public Asset(String id, ContentType contentType, Consumer consumer, String endpoint) {
        mId = id;
        mContentType = contentType;
        mConsumer = consumer;
        mEndpoint = endpoint;
    }

    public String getId() {
        return mId;
    }

    public ContentType getContentType() {
        return mContentType;
    }

    public Consumer getConsumer() {
        return mConsumer;
    }

    public String getEndpoint() {
        return mEndpoint;
    }
}
