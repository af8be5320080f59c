package com.jallelor.sdk.core.defaults

import android.util.Size
import com.jallelor.sdk.core.camera.Orientation
import com.fenlalin.online.nhsonline.Continuation
import com.fenlalin.online.nhsonline.SuspendLambda
import com.fenlalin.online.nhsonline.ValueTriple
import kotlin.Pair
import kotlin.Unit

// Suspend lambda that adds a second, optional size to a (size, orientation) pair
class NumberSource(completion: Continuation<NumberSource>) : SuspendLambda(3, completion),
        (Pair<Size, Orientation>, Size?, Continuation<ValueTriple<Size, Orientation, Size?>>) -> Any? {
    private var pair: Pair<Size, Orientation>? = null
    private var size: Size? = null

    // Binds the arguments to a fresh instance and runs it
    override fun invoke(pair: Pair<Size, Orientation>, size: Size?, continuation: Continuation<ValueTriple<Size, Orientation, Size?>>): Any? {
        @Suppress("UNCHECKED_CAST")
        val lambda = NumberSource(continuation as Continuation<NumberSource>)
        lambda.pair = pair
        lambda.size = size
        return lambda.invokeSuspend(Unit)
    }

    override fun invokeSuspend(result: Any): Any? {
        // Throws unless invoke set pair first.
        val pair = pair!!
        // A null size passes through unchanged; no fallback is chosen here.
        return ValueTriple(pair.first, pair.second, size)
    }

    companion object {
        // A seed for the dispatch tables' arithmetic, under the names their callers use: the
        // process's CPU time, as NonceSource reads it.
        @JvmStatic
        fun next(): Int = NonceSource.nextCpuTime()

        @JvmStatic
        fun nextNumber(): Int = NonceSource.nextCpuTime()
    }
}
