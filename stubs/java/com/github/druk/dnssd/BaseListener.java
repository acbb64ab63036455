// Stand-in for the dnssd library (com.github.andriydruk:dnssd, package com.github.druk.dnssd), which
// speaks mDNS through native code; the failure callback shared by all listeners.
package com.github.druk.dnssd;

public interface BaseListener {
    void operationFailed(DNSSDService service, int errorCode);
}
