// Stand-in for BonjourService of the rx2dnssd library (com.github.andriydruk:rx2dnssd, package
// com.github.druk.rx2dnssd), which is not served: the value object describing one DNS-SD service,
// with its Builder. Only the members the printer library uses.
package com.github.druk.rx2dnssd;

public class BonjourService {
    private final int flags;
    private final int ifIndex;
    private final String serviceName;
    private final String regType;
    private final String domain;

    private BonjourService(Builder b) {
        flags = b.flags;
        ifIndex = b.ifIndex;
        serviceName = b.serviceName;
        regType = b.regType;
        domain = b.domain;
    }

    public int getFlags() { return flags; }
    public int getIfIndex() { return ifIndex; }
    public String getServiceName() { return serviceName; }
    public String getRegType() { return regType; }
    public String getDomain() { return domain; }

    public static class Builder {
        private final int flags;
        private final int ifIndex;
        private final String serviceName;
        private final String regType;
        private final String domain;

        public Builder(int flags, int ifIndex, String serviceName, String regType, String domain) {
            this.flags = flags;
            this.ifIndex = ifIndex;
            this.serviceName = serviceName;
            this.regType = regType;
            this.domain = domain;
        }

        public BonjourService build() {
            return new BonjourService(this);
        }
    }
}
