/*
 * Chooses a direct connection for every URI: select passes Proxy.NO_PROXY alone to
 * ListUtils.listOf for its result and rejects a null URI with IllegalArgumentException.
 * connectFailed ignores all failures. Callers share the single INSTANCE.
 */
package com.fenlalin.online.nhsonline;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class NoProxySelector extends ProxySelector {
    @NotNull
    public static final NoProxySelector INSTANCE = new NoProxySelector();

    @Override
    public void connectFailed(URI uri, SocketAddress socketAddress, IOException exception) {
    }

    @Override
    public List<Proxy> select(URI uri) {
        if (uri != null) {
            return ListUtils.listOf(Proxy.NO_PROXY);
        }
        throw new IllegalArgumentException("uri must not be null");
    }
}
