/*
 * String keys that identify the kind of each home-screen section, as given in the configuration's
 * tipo fields.
 */
package com.sytenex.radio3.ParseObjects.Enums;

import androidx.annotation.StringDef;

@StringDef({HomeSectionType.NOW_AND_NEXT, HomeSectionType.DESTACADOS, HomeSectionType.CONTENIDOS, HomeSectionType.DIRECTOS, HomeSectionType.PAGE_PORTADA, HomeSectionType.SCRAPER_SECCION, HomeSectionType.PLAYER_RADIO})
public @interface HomeSectionType {
    // Compared with exact, case-sensitive equality, for example by Portada.esTipo when Estructura
    // looks up the now-and-next entry.
    final String NOW_AND_NEXT = "nownext";
    final String DESTACADOS = "destacados";
    final String CONTENIDOS = "contenidos";
    final String DIRECTOS = "directos";
    final String PAGE_PORTADA = "pagePortada";
    final String SCRAPER_SECCION = "scraperSeccion";
    final String PLAYER_RADIO = "player_radio";
}
