/*
 * Holds eighteen integer navigation event type constants, 0 through 17, in a companion object, so
 * they are used without any instance of the abstract class.
 */
package com.fenlalin.online.nhsonline

abstract class NavEventTypes {
    companion object {
         val EVENT_TYPE_0 = eventTypeOf(0)

         val EVENT_TYPE_1 = eventTypeOf(1)

         val EVENT_TYPE_2 = eventTypeOf(2)

         val EVENT_TYPE_3 = eventTypeOf(3)

         val EVENT_TYPE_4 = eventTypeOf(4)

         val EVENT_TYPE_5 = eventTypeOf(5)

         val EVENT_TYPE_6 = eventTypeOf(6)

         val EVENT_TYPE_7 = eventTypeOf(7)

         val EVENT_TYPE_8 = eventTypeOf(8)

         val EVENT_TYPE_9 = eventTypeOf(9)

         val EVENT_TYPE_10 = eventTypeOf(10)

         val EVENT_TYPE_11 = eventTypeOf(11)

         val EVENT_TYPE_12 = eventTypeOf(12)

         val EVENT_TYPE_13 = eventTypeOf(13)

         val EVENT_TYPE_14 = eventTypeOf(14)

         val EVENT_TYPE_15 = eventTypeOf(15)

         val EVENT_TYPE_16 = eventTypeOf(16)

         val EVENT_TYPE_17 = eventTypeOf(17)

        /**
         * Identity mapping, so each EVENT_TYPE_n holds exactly n, e.g. EVENT_TYPE_12 == 12.
         */
        fun eventTypeOf(value: Int): Int = value

        /**
         * Plain integer equality; it accepts any two ints, not only the listed constants.
         */
        fun sameEventType(eventType1: Int, eventType2: Int) = eventType1 == eventType2
    }
}
