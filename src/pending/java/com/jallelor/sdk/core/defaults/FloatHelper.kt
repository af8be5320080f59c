package com.jallelor.sdk.core.defaults

import android.util.Size
import com.jallelor.sdk.core.camera.Orientation
import com.fenlalin.online.nhsonline.Continuation
import com.fenlalin.online.nhsonline.SuspendLambda
import kotlin.Pair
import kotlin.Unit

// Suspend lambda that pairs a size with the camera orientation
class FloatHelper(completion: Continuation<FloatHelper>) : SuspendLambda(3, completion),
        (Size, Orientation, Continuation<Pair<Size, Orientation>>) -> Any? {
    private var size: Size? = null
    private var orientation: Orientation? = null

    // Binds the arguments to a fresh instance and runs it
    override fun invoke(size: Size, orientation: Orientation, continuation: Continuation<Pair<Size, Orientation>>): Any? {
        @Suppress("UNCHECKED_CAST")
        val instance = FloatHelper(continuation as Continuation<FloatHelper>)
        instance.size = size
        instance.orientation = orientation
        return instance.invokeSuspend(Unit)
    }

    override fun invokeSuspend(result: Any): Any? {
        // Returns the arguments unchanged; the orientation is not applied to the size here.
        return Pair(size, orientation)
    }
}
