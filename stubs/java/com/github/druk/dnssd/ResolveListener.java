// Stand-in for the dnssd library (com.github.andriydruk:dnssd, package com.github.druk.dnssd), which
// speaks mDNS through native code; callback of DNSSD.resolve.
package com.github.druk.dnssd;

import java.util.Map;

public interface ResolveListener extends BaseListener {
    void serviceResolved(DNSSDService resolver, int flags, int ifIndex, String fullName, String hostName, int port,
                         Map<String, String> txtRecord);
}
