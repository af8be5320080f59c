/*
 * Turns an object into an ObjectResult for a target Type, using a ConversionContext.
 */
package com.fenlalin.online.nhsonline;

import java.lang.reflect.Type;

public interface ObjectConverter {
    ObjectResult convert(Object data, Type type, ConversionContext context);
}
