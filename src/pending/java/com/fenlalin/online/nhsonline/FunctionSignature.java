/*
 * Extends BaseFunction with an accessor for the function's arity.
 */
package com.fenlalin.online.nhsonline;

public interface FunctionSignature extends BaseFunction {
    public int getArity();
}
