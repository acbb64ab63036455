/*
 * Declares a source of connection targets that callers fetch by id and index, then report back on
 * with a failure or a success. The nested Endpoint holds a host name or resolved IPv4/IPv6
 * addresses with a port. It also carries an error count and offline, validity and error-text state
 * that can change after construction. Endpoints are built either from a discovered
 * NetServiceDescriptor or from a wireless config's host and port. When input is missing, each
 * factory returns an invalid endpoint with an error string rather than null.
 */
package com.galvator.boha.usbprinterlib.wireless.managers;

import com.galvator.boha.usbprinterlib.interfaces.IWirelessConfig;

import java.net.Inet4Address;
import java.net.Inet6Address;

public interface IEndpointProvider {
    int getEndpointCount();
    Endpoint getEndpoint(int id, int index);
    void endpointFailed(Endpoint endp);
    void markEndpointSuccess(Endpoint endp);

    /**
     * Identity fields are final, while the error counter, offline and valid flags and error string
     * can change after construction through the setters and counter methods below.
     */
    class Endpoint {

        public final int id;
        public final String host;
        public final int port;
        public final Inet4Address inet4Address;
        public final Inet6Address inet6Address;
        public int connectionErrorCount = 0;
        private boolean offline = false;
        private boolean valid = false;
        private String errorString;

        public Endpoint(int id, final String host, final int port) {
            this.id = id;
            this.host = host;
            this.port = port;
            this.inet4Address = null;
            this.inet6Address = null;
            // Valid only when a host name is given, since this constructor carries no addresses.
            this.valid = host != null;
        }

        public Endpoint(int id, final String host, final Inet4Address inet4Address, final Inet6Address inet6Address, final int port) {
            this.id = id;
            this.host = host;
            this.port = port;
            this.inet4Address = inet4Address;
            this.inet6Address = inet6Address;
            // Valid if any one of host, IPv4 or IPv6 address is present; for example, a null host
            // with an IPv4 address still counts as valid.
            this.valid = (host != null) || inet4Address != null || inet6Address != null;
        }

        /**
         * Starts from no host and port 0, forces valid to false and keeps the message for
         * getErrorString and toString.
         */
        public static Endpoint invalid(int id, String errorString) {
            Endpoint ep = new Endpoint(id, null, 0);
            ep.valid = false;
            ep.errorString = errorString;
            return ep;
        }

        public void resetErrorCounter() {
            this.connectionErrorCount = 0;
        }

        public void incErrorCounter() {
            int errCount = this.connectionErrorCount;
            // Caps the counter at one million so repeated failures cannot overflow the int; once
            // it reaches 1000000, further calls leave it unchanged.
            if (errCount < 1000000)
                this.connectionErrorCount = ++errCount;
        }

        public boolean isOffline() {
            return offline;
        }

        public void setOffline(boolean offline) {
            this.offline = offline;
        }

        public boolean isValid() {
            return valid;
        }

        public void setValid(boolean valid) {
            this.valid = valid;
        }

        public void setErrorString(String errorString) {
            this.errorString = errorString;
        }

        public String getErrorString() {
            return errorString;
        }

        // endpoint factories

        public static Endpoint fromDescriptor(NetServiceDescriptor descriptor, int missCount) {
            // A null descriptor yields an invalid endpoint with id 0.
            if (descriptor == null)
                return Endpoint.invalid(0, "no net descriptor");
            // An unresolved descriptor gives an invalid endpoint that is also marked offline,
            // unlike the other invalid cases, which leave offline false.
            if (!descriptor.isResolved()) {
                Endpoint ep = Endpoint.invalid(descriptor.id, "not resolved");
                ep.offline = true;
                return ep;
            }
            // The service name is used as host; at least one address is non-null here because
            // isResolved held.
            return new Endpoint(descriptor.id, descriptor.getServiceName(), descriptor.getInet4Address(), descriptor.getInet6Address(), descriptor.getPort());
        }

        public static Endpoint fromConfig(IWirelessConfig wConfig, int id) {
            if (wConfig == null)
                return Endpoint.invalid(id,"no wireless config");

            final String host = wConfig.getHost();
            // A null or empty host gives an invalid endpoint, and the port is read only when a
            // host is present.
            if (host != null && host.length() != 0)
                return new Endpoint(id, host, wConfig.getPort());

            return Endpoint.invalid(id,"no host in wireless config");
        }

        // debug

        public String debugDescription() {
            return toString();
        }

        @Override
        public String toString() {
            // The id is printed as four hex digits, so id 26 shows as #001a.
            return "Endpoint{" +
                    String.format("#%04x", id) +
                    ", host='" + host + '\'' +
                    ':' + port +
                    ", ip4=" + inet4Address +
                    ", ip6=" + inet6Address +
                    ", errors=" + connectionErrorCount +
                    ", err=" + errorString +
                    '}';
        }
    }
}
