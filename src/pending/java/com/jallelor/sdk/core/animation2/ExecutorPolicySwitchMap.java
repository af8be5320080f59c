/*
 * Maps each TaskExecutor.ExecutorPolicy ordinal to a fixed case number from 1 to 3 for switching
 * on it; policies not listed stay 0.
 */
package com.jallelor.sdk.core.animation2;

final class ExecutorPolicySwitchMap {
    // Case number of each policy, indexed by the policy's ordinal
    static final int[] SWITCH_MAP = new int[TaskExecutor.ExecutorPolicy.values().length];

    static {
        // Each assignment is guarded on its own, so a missing constant leaves only its own slot at
        // 0.
        try {
            SWITCH_MAP[TaskExecutor.ExecutorPolicy.RUN_TASK_ONLY_IF_IDLE.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            SWITCH_MAP[TaskExecutor.ExecutorPolicy.QUEUE_MAX_ONE_TASK_REPLACING_IF_BUSY.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            SWITCH_MAP[TaskExecutor.ExecutorPolicy.QUEUE_TASKS_FIFO.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
    }

    ExecutorPolicySwitchMap() {
    }
}
