/*
 * Document kinds, each with a numeric id that getValue returns; the ids run 0 to 3 in declaration
 * order.
 */
package com.lorvarex.sdk.api;

public enum DocumentType {
    PASSPORT(0),
    DRIVER_LICENSE(1),
    GREEN_BOOK(2),
    ANY(3);
    
    public int id = 0;

    DocumentType(int id) {
        this.id = id;
    }

    public int getValue() {
        return this.id;
    }
}
