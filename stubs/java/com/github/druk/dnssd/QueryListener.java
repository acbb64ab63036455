// Stand-in for the dnssd library (com.github.andriydruk:dnssd, package com.github.druk.dnssd), which
// speaks mDNS through native code; callback of DNSSD.queryRecord (rdata holds the record's data,
// e.g. the 4 address bytes of an A record).
package com.github.druk.dnssd;

public interface QueryListener extends BaseListener {
    void queryAnswered(DNSSDService query, int flags, int ifIndex, String fullName, int rrtype, int rrclass,
                       byte[] rdata, int ttl);
}
