package com.sytenex.radio3.Singleton;

import com.sytenex.radio3.ParseObjects.RtveJson.ApiItem;

import java.util.List;

/**
 * Clase singleton sobre las noticias relacionadas mostradas en ventana de audio
 */
public class RelatedNewsSingleton {

    /**
     * ApiItems relacionadas con un audio concreto
     */
    private static List<ApiItem> mRelatedNews = null;

    /**
     * Setter
     */
    public static void setRaletadNews(List<ApiItem> relatedNews){
        // Stores the caller's list itself, not a copy. It stays shared across the process until it
        // is replaced.
        mRelatedNews = relatedNews;
    }

    /**
     * Getter
     */
    public static List<ApiItem> getRelatedNews(){
        return mRelatedNews;
    }
}
