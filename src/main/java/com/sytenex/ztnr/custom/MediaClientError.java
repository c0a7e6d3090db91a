package com.sytenex.ztnr.custom;

/**
 * Error de resolucion que reciben los callbacks de StreamUrlResolver
 */
public class MediaClientError extends Exception {

    public MediaClientError(String message) {
        super(message);
    }
}
