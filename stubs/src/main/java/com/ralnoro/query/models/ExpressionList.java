/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.query.models;

import java.util.Vector;

/**
 * The operands of a compound expression.
 */
public class ExpressionList extends Vector<Expression> {
    private static final long serialVersionUID = 1L;
}
