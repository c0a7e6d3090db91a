package com.sytenex.radio3.Storage;

import com.sytenex.radio3.ParseObjects.Estructura.Estructura;
import com.sytenex.radio3.ParseObjects.NowAndNext.Programa;

/**
 * In-memory copies of what the app loaded this process: the structure and the programme on air.
 */
public class MemoryStorage {

    private static Estructura mEstructura;
    private static Programa mDirectoActual;

    public static Estructura getEstructura() {
        return mEstructura;
    }

    public static void setEstructura(Estructura estructura) {
        mEstructura = estructura;
    }

    public static void setDirectoActual(Programa directoActual) {
        mDirectoActual = directoActual;
    }
}
