package com.sytenex.radio3.Singleton;

import androidx.annotation.Nullable;

import com.sytenex.radio3.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio3.ParseObjects.RtveJson.Season;

import java.util.List;

/**
 * Clase para mantener datos relevantes de cara a seguir escuchando
 * o viendo
 */
public class KeepWatchingReferences {

    /**
     * Variable para mantener una referencia a la temporada que se está escuchando, para así
     * poder automatizar qué escuchar cuando termine un archivo, por ejemplo
     */
    private static Season SEASON = null;

    /**
     * Getter y setter
     */
    public static Season getSEASON(){
        return SEASON;
    }
    public static void setSEASON(Season season){
        SEASON = season;
    }

    /**
     * ApiItem de referencia para tener potenciales datos
     */
    private static ApiItem API_ITEM = null;

    /**
     * Getter y setter
     */
    public static ApiItem getApiItem(){
        return API_ITEM;
    }
    public static void setApiItem(ApiItem apiItem){
        API_ITEM = apiItem;
    }

    /**
     * Listado de archivos que se están reproduciendo
     */
    private static List<ApiItem> PLAYLIST = null;

    /**
     * Getter y setter
     */
    public static List<ApiItem> getPLAYLIST(){
        return PLAYLIST;
    }
    /**
     * Stores the caller's list itself, so later changes to that list show up here.
     */
    public static void setPLAYLIST(List<ApiItem> playList){
        PLAYLIST = playList;
    }

    /**
     * Método para buscar en la playlist qué APiItem está reproduciéndose
     */
    public static void setApiItemByPlaylist(@Nullable String id){
        // A null id or playlist does nothing. When no entry matches, the current ApiItem stays
        // unchanged.
        if(getPLAYLIST()!=null &&
                id!=null){
            boolean found = false;
            // The search stops at the first match, so with duplicate ids the earliest entry wins.
            for(int i =0; i < getPLAYLIST().size() &&
                    !found;i++){
                if(getPLAYLIST().get(i).getId()!=null&&
                        getPLAYLIST().get(i).getId().equals(id)){
                    setApiItem(getPLAYLIST().get(i));
                    found = true;
                }
            }
        }
    }
}
