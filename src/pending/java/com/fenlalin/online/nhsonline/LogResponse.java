/*
 * Holds one wait time, in milliseconds, before the next request, and compares equal to any
 * LogResponseBase with the same value.
 */
package com.fenlalin.online.nhsonline;

public final class LogResponse extends LogResponseBase {
    public final long nextRequestWaitMillis;

    public LogResponse(long nextRequestWaitMillis) {
        this.nextRequestWaitMillis = nextRequestWaitMillis;
    }

    @Override
    public long getNextRequestWaitMillis() {
        return this.nextRequestWaitMillis;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Only the wait time is compared, so any LogResponseBase subclass with the same value
        // counts as equal.
        return (obj instanceof LogResponseBase) && this.nextRequestWaitMillis == ((LogResponseBase) obj).getNextRequestWaitMillis();
    }

    @Override
    public int hashCode() {
        long waitMillis = this.nextRequestWaitMillis;
        // XORs the long's two 32-bit halves together and then with 1000003; a wait of 0 hashes to
        // 1000003.
        return 1000003 ^ ((int) (waitMillis ^ (waitMillis >>> 32)));
    }

    @Override
    public String toString() {
        return "LogResponse{nextRequestWaitMillis=" + this.nextRequestWaitMillis + "}";
    }
}
