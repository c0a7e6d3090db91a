/*
 * A plain holder for one detail row: type code, element kind, payload and title.
 */
package com.sytenex.radio3.Widgets.Detalle;

import es.rtve.parserlib.ParsedElement;

public class DetalleItem {
    int type = -1;
    ParsedElement.ParsedElementType tipo;
    Object datos;
    String title;
}
