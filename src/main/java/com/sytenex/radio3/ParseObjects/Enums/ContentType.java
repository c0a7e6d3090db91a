/*
 * Holds the string values used for content types and maps the app's media type to the content-type
 * segment used in API requests.
 */
package com.sytenex.radio3.ParseObjects.Enums;

import androidx.annotation.StringDef;

public class ContentType {

    /**
     * TELEVISION gives "videos" and RADIO gives "audios"; any other int falls through the switch
     * and returns "".
     */
    public static String getRtveApiContentTypeFrom(int mediaType){
        String strReturn = "";

        switch (mediaType){
            case MediaType.TELEVISION:
                strReturn = ApiTypes.VIDEOS;
                break;
            case MediaType.RADIO:
                strReturn = ApiTypes.AUDIOS;
                break;
        }

        return strReturn;
    }

    @StringDef({Types.NOTICIA, Types.AUDIO,Types.VIDEO, Types.IMAGE, Types.LINK, Types.PROGRAM, Types.NONE})
    public @interface Types {
        // NONE is the empty string, the same value getRtveApiContentTypeFrom returns for an
        // unknown media type.
        String NONE = "";
        final String NOTICIA = "noticia";
        final String AUDIO = "audio";
        final String VIDEO = "video";
        final String IMAGE = "imagen";
        final String LINK = "link";
        final String PROGRAM = "programa";
    }

    @StringDef({ApiTypes.VIDEOS, ApiTypes.MULTIMEDIAS, ApiTypes.LINKS, ApiTypes.AUDIOS})
    public @interface ApiTypes {
        final String AUDIOS = "audios";
        final String VIDEOS = "videos";
        final String LINKS = "links";
        final String MULTIMEDIAS = "multimedias";
    }
}
