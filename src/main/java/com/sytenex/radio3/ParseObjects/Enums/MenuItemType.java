/*
 * String keys that identify each kind of side-menu entry, such as the front page, favourites,
 * continue watching, searches, settings, about, downloads, feeds and HTML pages.
 */
package com.sytenex.radio3.ParseObjects.Enums;

import androidx.annotation.StringDef;

/**
 * The annotation only limits which constants may be passed where it is applied; it has no effect
 * at run time.
 */
@StringDef({MenuItemType.PORTADA, MenuItemType.PARRILLA, MenuItemType.FAVORITOS, MenuItemType.SEGUIR_VIENDO, MenuItemType.BUSQUEDA_ALFABETICA, MenuItemType.CONFIGURACION, MenuItemType.ACERCA_DE, MenuItemType.MIS_DESCARGAS, MenuItemType.BUSQUEDA_TEMATICA, MenuItemType.FEED, MenuItemType.FEED})
public @interface MenuItemType {
    final String PORTADA = "portada";
    final String FAVORITOS = "favoritos";
    final String SEGUIR_VIENDO = "seguirviendo";
    final String BUSQUEDA_ALFABETICA = "busquedaAlfabetica";
    final String BUSQUEDA_TEMATICA = "busquedaTematica";
    final String PARRILLA = "parrilla";
    final String CONFIGURACION = "configuracion";
    final String ACERCA_DE = "acercade";
    final String MIS_DESCARGAS = "misdescargas";
    final String FEED = "feed";
    final String HTML = "html";

}
