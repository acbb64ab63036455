// Stand-in for the dnssd library (com.github.andriydruk:dnssd, package com.github.druk.dnssd), which
// speaks mDNS through native code; a running browse, resolve or query that can be stopped.
package com.github.druk.dnssd;

public interface DNSSDService {
    void stop();
}
