package com.sytenex.radio3.Comparator;

import com.sytenex.radio3.ParseObjects.Estructura.Bloque;

import java.util.Comparator;

/**
 * Menu blocks by ascending orden; blocks without orden go last, keeping their relative order.
 */
public class BloqueComparator implements Comparator<Bloque> {

    @Override
    public int compare(Bloque b1, Bloque b2) {
        Integer o1 = b1.getOrden();
        Integer o2 = b2.getOrden();
        if (o1 == null) return o2 == null ? 0 : 1;
        if (o2 == null) return -1;
        return Integer.compare(o1, o2);
    }
}
