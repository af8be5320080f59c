/*
 * Builds main-thread dispatchers from Android Handlers and prefers asynchronous handlers, whose
 * messages are not held back by sync barriers. The shared mainHandler is built once, when the
 * object initializes.
 */
package com.fenlalin.online.nhsonline

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer

object MainThreadHandlers {
  @Volatile
  private var choreographer: Choreographer? = null

  /**
   * runCatching turns any failure here into null, so callers must handle a missing dispatcher.
   */
  val mainHandler: MainDispatcher? = runCatching {
    HandlerDispatcher(createHandler(Looper.getMainLooper(), async = true))
  }.getOrNull()

  fun createHandler(looper: Looper, async: Boolean): Handler {
    if (!async) return Handler(looper)

    if (Build.VERSION.SDK_INT >= 28) {
      // createAsync is static, which is why invoke gets a null receiver.
      return Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java).invoke(null, looper) as Handler
    }

    // Falls back to a plain handler when the async constructor is missing.
    return try {
      // Only NoSuchMethodException falls back; other reflection errors still propagate to the
      // caller.
      Handler::class.java.getDeclaredConstructor(
        Looper::class.java,
        Handler.Callback::class.java,
        java.lang.Boolean.TYPE
      ).newInstance(looper, null, true)
    } catch (_: NoSuchMethodException) {
      Handler(looper)
    }
  }

  fun createHandlerDispatcher(handler: Handler, name: String?): MainDispatcher = HandlerDispatcher(handler, name)
}
