/*
 * Builds a yp from an ej4 by wrapping its a() and b() through h33 once at creation and forwarding
 * cancel; socketSource first adapts a Socket through h33.c.
 */
package com.fenlalin.online.nhsonline

import java.net.Socket

object SourceUtils {

    fun bufferedSource(source: ej4): yp = object : yp {

        private val bufferedSource = h33.b(source.a())
        private val bufferedSink = h33.a(source.b())

        override fun cancel() {
            source.cancel()
        }

        override fun a(): aq = bufferedSource

        override fun b(): xp = bufferedSink
    }


    fun socketSource(socket: Socket): yp = bufferedSource(h33.c(socket))
}
