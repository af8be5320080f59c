/*
 * An abstract class that declares no members and leaves BaseContract to its subclasses.
 */
package com.fenlalin.online.nhsonline;

public abstract class BaseComponent implements BaseContract {
}
