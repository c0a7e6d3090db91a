package com.sytenex.ztnr.model;

/**
 * Tipo de contenido de un asset: da el segmento audio/video de la URL de resolucion
 */
public enum ContentType {
    VIDEO,
    AUDIO
}
