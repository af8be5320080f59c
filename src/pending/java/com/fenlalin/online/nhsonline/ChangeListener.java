/*
 * A single callback that receives a ChangeEvent and returns a boolean to its caller.
 */
package com.fenlalin.online.nhsonline;

public interface ChangeListener {
    boolean onChanged(ChangeEvent change);
}
