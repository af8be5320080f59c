package com.fenlalin.online.nhsonline;

/**
 * Implements ComponentScope without declaring any members of its own.
 */
public final class Placeholder implements ComponentScope {
}
