package com.jallelor.sdk.core.state;

import com.fenlalin.online.nhsonline.FlowCollector;
import com.fenlalin.online.nhsonline.ResultChannel;

import org.jetbrains.annotations.NotNull;

/**
 * Each accessor must return a non-null ResultChannel or FlowCollector. Callers reach them by name,
 * so the order of declarations, including reset() in the middle, has no effect on them.
 */
public interface EventFlow {
    @NotNull
    ResultChannel resultChannel1();

    @NotNull
    ResultChannel resultChannel2();

    @NotNull
    ResultChannel resultChannel3();

    @NotNull
    ResultChannel resultChannel4();

    @NotNull
    ResultChannel resultChannel5();

    @NotNull
    FlowCollector flowCollector1();

    @NotNull
    ResultChannel resultChannel6();

    @NotNull
    ResultChannel resultChannel7();

    @NotNull
    ResultChannel resultChannel8();

    @NotNull
    ResultChannel resultChannel9();

    @NotNull
    ResultChannel resultChannel10();

    @NotNull
    ResultChannel resultChannel11();

    @NotNull
    ResultChannel resultChannel12();

    @NotNull
    FlowCollector flowCollector2();

    @NotNull
    FlowCollector flowCollector3();

    @NotNull
    FlowCollector flowCollector4();

    @NotNull
    FlowCollector flowCollector5();

    @NotNull
    FlowCollector flowCollector6();

    @NotNull
    FlowCollector flowCollector7();

    @NotNull
    FlowCollector flowCollector8();

    @NotNull
    FlowCollector flowCollector9();

    @NotNull
    FlowCollector flowCollector10();

    @NotNull
    FlowCollector flowCollector11();

    @NotNull
    FlowCollector flowCollector12();

    @NotNull
    FlowCollector flowCollector13();

    @NotNull
    FlowCollector flowCollector14();

    @NotNull
    FlowCollector flowCollector15();

    @NotNull
    FlowCollector flowCollector16();

    /**
     * reset() is the only member here that returns nothing. What it clears is left to the
     * implementation.
     */
    void reset();

    @NotNull
    ResultChannel resultChannel13();

    @NotNull
    ResultChannel resultChannel14();

    @NotNull
    ResultChannel resultChannel15();

    @NotNull
    ResultChannel resultChannel16();

    @NotNull
    ResultChannel resultChannel17();

    @NotNull
    ResultChannel resultChannel18();

    @NotNull
    ResultChannel resultChannel19();

    @NotNull
    ResultChannel resultChannel20();

    @NotNull
    ResultChannel resultChannel21();

    @NotNull
    ResultChannel resultChannel22();

    @NotNull
    ResultChannel resultChannel23();

    @NotNull
    ResultChannel resultChannel24();

    @NotNull
    ResultChannel resultChannel25();

    @NotNull
    ResultChannel resultChannel26();

    @NotNull
    ResultChannel resultChannel27();

    @NotNull
    ResultChannel resultChannel28();

    @NotNull
    FlowCollector flowCollector17();

    @NotNull
    FlowCollector flowCollector18();

    @NotNull
    FlowCollector flowCollector19();

    @NotNull
    FlowCollector flowCollector20();

    @NotNull
    FlowCollector flowCollector21();

    @NotNull
    FlowCollector flowCollector22();

    @NotNull
    FlowCollector flowCollector23();

    @NotNull
    FlowCollector flowCollector24();

    @NotNull
    FlowCollector flowCollector25();

    @NotNull
    FlowCollector flowCollector26();
}
