package com.sytenex.radio3.ParseObjects.Directos;

import java.io.Serializable;

/**
 * A live broadcast entry. Only used as a callback parameter type; it carries no fields yet.
 */
public class Directo implements Serializable {
    private static final long serialVersionUID = 4417302981734657510L;
}
