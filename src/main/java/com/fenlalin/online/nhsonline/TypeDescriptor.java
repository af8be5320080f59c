/*
 * Describes a serializable type by its name, SerialKind and element count, with each element's
 * name, optionality and nested descriptor looked up by index.
 */
package com.fenlalin.online.nhsonline;

import kotlinx.serialization.descriptors.SerialKind;

public interface TypeDescriptor {
    String getName();

    SerialKind getKind();

    int getSize();

    boolean isElementOptional(int i);

    String getElementName(int i);

    TypeDescriptor getElementDescriptor(int i);

}
