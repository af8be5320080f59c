/*
 * Flattens a CaptureResult into a caller-supplied JSONObject: putResult writes snapshot metrics
 * and the face box through putFrameData, then time, state and an optional sLux. Boolean flags
 * become 1.0 or 0.0, optional doubles are written only when finite, and a missing face yields a
 * zero box. Any JSONException leaves through rethrow unchecked, so callers need no throws clause.
 */
package com.jallelor.sdk.core.json;

import android.graphics.RectF;

import com.jallelor.sdk.core.face2.Face;
import com.jallelor.sdk.core.frame.CaptureResult;
import com.jallelor.sdk.core.frame.CaptureSnapshot;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

// package-private

final class ResultJsonBuilder {
  
  /**
   * The object is filled in place, so if a put fails partway the keys already written stay in
   * result.
   */
  public static void putResult(@NotNull JSONObject result, @NotNull CaptureResult captureResult) {
    try {
      putFrameData(result, captureResult.getSnapshot(), captureResult.getFace());
      result.put("time", captureResult.getTime());
      result.put("state", captureResult.getState());
      Double sLux = captureResult.getsLux();
      // A null sLux leaves the key absent rather than writing JSON null.
      if (sLux != null) result.put("sLux", sLux);
    } catch (JSONException e) {
      // rethrow never returns; writing throw lets the compiler treat the catch as ending here, and
      // the original JSONException propagates, not a wrapper.
      throw rethrow(e);
    }
  }

  private static void putOptionalDouble(
      @NotNull JSONObject o,
      @NotNull String key,
      @Nullable Double value) throws JSONException {
    // org.json rejects NaN and infinities, so these are dropped: null or NaN writes nothing, while
    // 1.5 writes "sa": 1.5.
    if (value != null && !value.isNaN() && !value.isInfinite()) o.put(key, value);
  }

  private static void putFrameData(
      @NotNull JSONObject o,
      @NotNull CaptureSnapshot snapshot,
      @Nullable Face face) throws JSONException {
    o.put("F", snapshot.getF());
    o.put("A", snapshot.getAUpper());
    o.put("a", snapshot.getALower());
    o.put("c", snapshot.getC());
    o.put("e", snapshot.getE());
    o.put("hMedian", snapshot.getHMedian());
    o.put("hoMedian", snapshot.getHoMedian());
    o.put("i", snapshot.getI());
    // Flags are encoded as numbers, e.g. true becomes 1.0.
    o.put("qi", snapshot.getQiFlag() ? 1.0 : 0.0);
    o.put("n", snapshot.getN());
    o.put("qn", snapshot.getQnFlag() ? 1.0 : 0.0);
    o.put("s", snapshot.getS());
    o.put("so", snapshot.getSo());
    o.put("t", snapshot.getT());
    o.put("qt", snapshot.getQtFlag() ? 1.0 : 0.0);
    o.put("v", snapshot.getV());
    o.put("vo", snapshot.getVo());
    o.put("tb", snapshot.getTbFlag() ? 1.0 : 0.0);
    o.put("tc", snapshot.getTcFlag() ? 1.0 : 0.0);
    o.put("tf", snapshot.getTfFlag() ? 1.0 : 0.0);
    o.put("sd", snapshot.getSd());
    o.put("su", snapshot.getSuFlag() ? 1.0 : 0.0);
    o.put("sl", snapshot.getSlFlag() ? 1.0 : 0.0);
    o.put("p", snapshot.getP());
    putOptionalDouble(o, "sa", snapshot.getSa());
    putOptionalDouble(o, "sb", snapshot.getSb());
    putOptionalDouble(o, "eb", snapshot.getEb());
    putOptionalDouble(o, "mm", snapshot.getMm());
    putOptionalDouble(o, "cs", snapshot.getCs());
    putOptionalDouble(o, "sm", snapshot.getSm());
    putOptionalDouble(o, "cc", snapshot.getCc());
    putOptionalDouble(o, "st", snapshot.getSt());
    putOptionalDouble(o, "ct", snapshot.getCt());
    putOptionalDouble(o, "gc", snapshot.getGc());
    putOptionalDouble(o, "wb", snapshot.getWb());
    putOptionalDouble(o, "dr", snapshot.getDr());
    putOptionalDouble(o, "ma", snapshot.getMa());
    putOptionalDouble(o, "sf", snapshot.getSf());
    putOptionalDouble(o, "fov", snapshot.getFov());
    putOptionalDouble(o, "z", snapshot.getZ());

    // A null face, or a face whose getBounds returns null, falls back to an all-zero rectangle.
    @NotNull RectF faceBounds = Optional.ofNullable(face)
        .map(Face::getBounds)
        .orElse(new RectF(0f, 0f, 0f, 0f));

    o.put("bx", faceBounds.left);
    o.put("by", faceBounds.top);
    // width() and height() are right minus left and bottom minus top, e.g. left 10, right 110
    // gives bw 100.
    o.put("bw", faceBounds.width());
    o.put("bh", faceBounds.height());
  }

  // Throws a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The cast to T is erased at runtime, so no ClassCastException arises and the checked
    // exception passes through unchanged.
    throw (T) thrown;
  }
}
