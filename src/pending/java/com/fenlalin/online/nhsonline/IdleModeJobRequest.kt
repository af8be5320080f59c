/*
 * Builds a job request for a worker class through a nested builder, and create() is the shortcut
 * from a worker class alone. The builder refuses to build, with IllegalArgumentException, when c()
 * holds and g().j.j() is true.
 */
package com.fenlalin.online.nhsonline

public class IdleModeJobRequest(
    builder: IdleModeJobRequestBuilder
) : ej5(
    builder.d(),
    builder.g(),
    builder.e()
) {

    public class IdleModeJobRequestBuilder(
        workerClass: Class<*>
    ): ej5.a<IdleModeJobRequestBuilder, IdleModeJobRequest>(workerClass) {

        /**
         * Returns the builder itself.
         */
        override fun f(): IdleModeJobRequestBuilder {
            return this
        }

        /**
         * Validates first; the constructor then reads d(), g() and e() from this builder to pass
         * to ej5.
         */
        override fun b(): IdleModeJobRequest {
            if (c() && g().j.j()) {
                throw IllegalArgumentException("Cannot set backoff criteria on an idle mode job")
            }
            return IdleModeJobRequest(this)
        }
    }

    public companion object {
        @JvmStatic
        public fun create(
            workerClass: Class<*>
        ): IdleModeJobRequest {
            return IdleModeJobRequestBuilder(workerClass).a()
        }
    }
}
