/*
 * Supplies the name for a reflected Field, plus alternate names that default to an empty list.
 */
package com.fenlalin.online.nhsonline;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

public interface FieldNameStrategy {
    default List getAlternateNames(Field field) {
        return Collections.EMPTY_LIST;
    }

    String translateName(Field field);
}
