package com.sytenex.radio3.Comparator;

import com.sytenex.radio3.ParseObjects.Estructura.Opcion;

import java.util.Comparator;

/**
 * Menu options by ascending orden; options without orden go last, keeping their relative order.
 */
public class OpcionesComparator implements Comparator<Opcion> {

    @Override
    public int compare(Opcion o1, Opcion o2) {
        Integer a = o1.getOrden();
        Integer b = o2.getOrden();
        if (a == null) return b == null ? 0 : 1;
        if (b == null) return -1;
        return Integer.compare(a, b);
    }
}
