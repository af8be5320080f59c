/*
 * Lists the document shapes, each tagged with a document type group and a string value equal to
 * its constant name. isInGroup compares groups by identity, so A4.isInGroup(SECONDARY) is true and
 * PASSPORT.isInGroup(SECONDARY) is false.
 */
package com.lorvarex.sdk.api.flow.enums;

import com.lorvarex.sdk.api.core.DocumentTypeGroup;

public enum DocumentShape {
    PASSPORT(DocumentTypeGroup.PRIMARY, "PASSPORT"),
    ID(DocumentTypeGroup.PRIMARY, "ID"),
    GREEN_BOOK(DocumentTypeGroup.PRIMARY, "GREEN_BOOK"),
    A4(DocumentTypeGroup.SECONDARY, "A4"),
    US_LETTER(DocumentTypeGroup.SECONDARY, "US_LETTER"),
    WHOLE_SCREEN(DocumentTypeGroup.SECONDARY, "WHOLE_SCREEN");

    public DocumentTypeGroup group;

    public String value;

    DocumentShape(DocumentTypeGroup group, String value) {
        this.group = group;
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public boolean isInGroup(DocumentTypeGroup group) {
        return this.group == group;
    }
}
