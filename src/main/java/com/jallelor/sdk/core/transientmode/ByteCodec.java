/*
 * Encodes a Value2 with an int mode into bytes, and decodes bytes back into an Operation; both
 * results are declared non-null.
 */
package com.jallelor.sdk.core.transientmode;

import com.jallelor.sdk.core.protection.Operation;
import com.jallelor.sdk.core.protection.Value2;

import org.jetbrains.annotations.NotNull;

public interface ByteCodec {

    @NotNull
    byte[] encode(@NotNull Value2 operation, int mode);

    @NotNull
    Operation decode(@NotNull byte[] data);
}
