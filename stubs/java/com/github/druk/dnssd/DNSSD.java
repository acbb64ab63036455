// Stand-in for the dnssd library (com.github.andriydruk:dnssd, package com.github.druk.dnssd), which
// speaks mDNS through native code. This one does the same work through the platform's NsdManager:
// browse and resolve go to NsdManager, and address queries (A = 1, AAAA = 28) are answered from the
// addresses seen while resolving, else from the system resolver. Callbacks run on the main thread,
// as the library delivers them.
package com.github.druk.dnssd;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Handler;
import android.os.Looper;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the native mDNS library by using NsdManager, delivering every callback through the
 * main thread. resolve stores each resolved address under its text form, and queryRecord answers
 * from that store first, then from the system resolver. Resolve and query callbacks are dropped
 * once stop() has set their flag.
 */
public abstract class DNSSD {

    /** kDNSServiceErr_Unknown of dns_sd.h. */
    private static final int ERR_UNKNOWN = -65537;
    private static final int TTL = 120;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, InetAddress> resolvedHosts = new ConcurrentHashMap<>();

    protected DNSSD(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private NsdManager nsd() {
        return (NsdManager) context.getSystemService(Context.NSD_SERVICE);
    }

    private void fail(DNSSDService service, BaseListener listener, int code) {
        mainHandler.post(() -> listener.operationFailed(service, code));
    }

    public DNSSDService browse(String regType, BrowseListener listener) {
        NsdManager nsd = nsd();
        final NsdManager.DiscoveryListener[] holder = new NsdManager.DiscoveryListener[1];
        DNSSDService service = () -> {
            if (nsd != null && holder[0] != null) {
                try {
                    nsd.stopServiceDiscovery(holder[0]);
                } catch (RuntimeException ignored) {
                    // not running any more
                }
                holder[0] = null;
            }
        };
        if (nsd == null) {
            fail(service, listener, ERR_UNKNOWN);
            return service;
        }
        holder[0] = new NsdManager.DiscoveryListener() {
            @Override
            public void onStartDiscoveryFailed(String serviceType, int errorCode) {
                fail(service, listener, errorCode);
            }

            @Override
            public void onStopDiscoveryFailed(String serviceType, int errorCode) {
            }

            @Override
            public void onDiscoveryStarted(String serviceType) {
            }

            @Override
            public void onDiscoveryStopped(String serviceType) {
            }

            @Override
            public void onServiceFound(NsdServiceInfo info) {
                // Flags and interface index are always 0 here, and the domain is always "local.".
                // The library passes the values from the actual answer.
                mainHandler.post(() -> listener.serviceFound(service, 0, 0, info.getServiceName(),
                        regTypeOf(info, regType), "local."));
            }

            @Override
            public void onServiceLost(NsdServiceInfo info) {
                mainHandler.post(() -> listener.serviceLost(service, 0, 0, info.getServiceName(),
                        regTypeOf(info, regType), "local."));
            }
        };
        try {
            nsd.discoverServices(regType, NsdManager.PROTOCOL_DNS_SD, holder[0]);
        } catch (RuntimeException e) {
            fail(service, listener, ERR_UNKNOWN);
        }
        return service;
    }

    public DNSSDService resolve(int flags, int ifIndex, String serviceName, String regType, String domain,
                                ResolveListener listener) {
        NsdManager nsd = nsd();
        final boolean[] stopped = {false};
        DNSSDService service = () -> stopped[0] = true;
        if (nsd == null) {
            fail(service, listener, ERR_UNKNOWN);
            return service;
        }
        NsdServiceInfo info = new NsdServiceInfo();
        info.setServiceName(serviceName);
        info.setServiceType(regType);
        try {
            nsd.resolveService(info, new NsdManager.ResolveListener() {
                @Override
                public void onResolveFailed(NsdServiceInfo serviceInfo, int errorCode) {
                    if (!stopped[0]) {
                        fail(service, listener, errorCode);
                    }
                }

                @Override
                public void onServiceResolved(NsdServiceInfo resolved) {
                    InetAddress host = resolved.getHost();
                    // hostName is the address as text, not the host's mDNS name that the library
                    // returns. queryRecord uses that text as the key into resolvedHosts.
                    String hostName = host != null ? host.getHostAddress() : serviceName;
                    if (host != null) {
                        resolvedHosts.put(hostName, host);
                    }
                    Map<String, String> txt = new HashMap<>();
                    for (Map.Entry<String, byte[]> e : resolved.getAttributes().entrySet()) {
                        txt.put(e.getKey(), e.getValue() == null ? null
                                : new String(e.getValue(), StandardCharsets.UTF_8));
                    }
                    String fullName = serviceName + "." + regType + "." + (domain == null ? "local." : domain);
                    int port = resolved.getPort();
                    mainHandler.post(() -> {
                        if (!stopped[0]) {
                            listener.serviceResolved(service, flags, ifIndex, fullName, hostName, port, txt);
                        }
                    });
                }
            });
        } catch (RuntimeException e) {
            fail(service, listener, ERR_UNKNOWN);
        }
        return service;
    }

    public DNSSDService queryRecord(int flags, int ifIndex, String serviceName, int rrtype, int rrclass,
                                    boolean listenForUpdates, QueryListener listener) {
        final boolean[] stopped = {false};
        DNSSDService service = () -> stopped[0] = true;
        Thread lookup = new Thread(() -> {
            InetAddress[] addresses;
            InetAddress known = resolvedHosts.get(serviceName);
            try {
                addresses = known != null ? new InetAddress[]{known} : InetAddress.getAllByName(serviceName);
            } catch (Exception e) {
                // mDNS waits for an answer that may never come; there is nothing to report here.
                return;
            }
            for (InetAddress address : addresses) {
                boolean matches = (rrtype == 1 && address instanceof Inet4Address)
                        || (rrtype == 28 && address instanceof Inet6Address);
                if (matches) {
                    byte[] rdata = address.getAddress();
                    mainHandler.post(() -> {
                        if (!stopped[0]) {
                            // The TTL is fixed at 120, and rrclass and listenForUpdates are
                            // ignored. The library passes the record's own TTL.
                            listener.queryAnswered(service, flags, ifIndex, serviceName, rrtype, rrclass, rdata, TTL);
                        }
                    });
                }
            }
        }, "dnssd-query");
        lookup.setDaemon(true);
        lookup.start();
        return service;
    }

    private static String regTypeOf(NsdServiceInfo info, String fallback) {
        String type = info.getServiceType();
        return type != null ? type : fallback;
    }
}
