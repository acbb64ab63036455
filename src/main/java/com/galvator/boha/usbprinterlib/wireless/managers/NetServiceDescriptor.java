/*
 * Tracks one DNS-SD service found by browsing, resolving its host name to IPv4 and IPv6 addresses
 * and notifying a weakly held Listener. A caller passes the resolved host and port to
 * startQueryRecords, which issues A and AAAA record queries. Each answer fills an address field
 * and schedules a debounced serviceDidUpdate on the Handler. markLost schedules a delayed check
 * that markFound can cancel; if the check runs while the mark is still set, a resolved descriptor
 * reports serviceLost and all resolve state is cleared. stop and onDestroy cancel pending runners
 * and running queries.
 */
package com.galvator.boha.usbprinterlib.wireless.managers;

import android.os.Handler;
import android.util.Log;

import com.github.druk.dnssd.DNSSD;
import com.github.druk.dnssd.DNSSDService;
import com.github.druk.dnssd.QueryListener;

import java.lang.ref.WeakReference;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Comparator;
import java.util.Map;

public class NetServiceDescriptor {

    /**
     * Orders by service name; a left descriptor whose name is null is placed first.
     */
    public static Comparator<NetServiceDescriptor> nameComparator = new Comparator<NetServiceDescriptor>() {
        @Override
        public int compare(NetServiceDescriptor left, NetServiceDescriptor right) {
            if (left.serviceName == null)
                return -1;
            return left.serviceName.compareTo(right.serviceName);
        }
    };
    /**
     * Non-zero enables debug output from log for every descriptor.
     */
    private static int dbgLevel = 0;
    /**
     * Milliseconds to wait after the last query answer before calling serviceDidUpdate; each
     * answer inside this window restarts the wait.
     */
    private static final long UpdateDelay= 300L;
    /**
     * Milliseconds a lost mark must persist before the descriptor is reported lost and cleared.
     */
    private static final long LostDelay= 500L;

    private int resolveFailCount = 0;
    public final int id;
    private final String serviceName;
    private final Handler mHandler;
    /**
     * Held weakly so the descriptor does not keep its listener alive; each notification checks for
     * a cleared reference.
     */
    private final WeakReference<Listener> listener;

    private String regType;
    private String domain;
    private String hostName;
    private int port;
    private Inet4Address inet4;
    private Inet6Address inet6;
    private Map<String, String> txtRecord;
    private int flags;
    private int ifIndex;
    private int ttl;
    private int resolveError;
    private int queryError;
    /**
     * Set by markLost and cleared by markFound or clean; onLostRunner acts only if it is still
     * true when it runs.
     */
    private boolean postponedLostMark = false;
    private boolean isResolving = false;
    private boolean isQuerying = false;

    /**
     * Handles of the A and AAAA queries, stopped and set to null by stopQueries.
     */
    private DNSSDService qService1;
    private DNSSDService qService2;

    private final Runnable onLostRunner = new Runnable() {
        @Override
        public void run() {
            NetServiceDescriptor self = NetServiceDescriptor.this;
            if (self == null)
                return;
            // If the service reappeared within LostDelay, markFound has cleared this flag and
            // nothing happens.
            if (self.postponedLostMark) {
                // Only a resolved descriptor is reported lost. Because clean runs before the
                // posted runnable, the listener receives a descriptor whose addresses are already
                // cleared.
                if (self.isResolved() && self.mHandler != null) {
                    self.mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            NetServiceDescriptor self = NetServiceDescriptor.this;
                            if (self == null)
                                return;
                            Listener listener2 = self.listener.get();
                            if (listener2 != null)
                                listener2.serviceLost(self);
                        }
                    });
                }
                self.clean();
            }
        }
    };

    private final QueryListener queryListener = new QueryListener() {
        @Override
        public void queryAnswered(DNSSDService query, int flags, int ifIndex, String fullname, int rrtype, int rrclass, byte[] rdata, int ttl) {
            NetServiceDescriptor self = NetServiceDescriptor.this;
            if (self == null)
                return;

            self.log("Q.Rec Answered: " + fullname + "; rrtype:" + rrtype);
            self.isQuerying = false;
            self.setRdata(rdata);
            self.regType = NetServiceDescriptor.this.regType;
            self.domain = NetServiceDescriptor.this.domain;
            self.hostName = NetServiceDescriptor.this.hostName;
            self.txtRecord = NetServiceDescriptor.this.txtRecord;
            self.flags = flags;
            self.ifIndex = ifIndex;
            self.ttl = ttl;
            self.updateListeners();
        }

        @Override
        public void operationFailed(DNSSDService service, int errorCode) {
            NetServiceDescriptor self = NetServiceDescriptor.this;
            if (self == null)
                return;
            self.log("Q.Rec failed (err: " + errorCode + ")");
            self.isQuerying = false;
            self.queryError = errorCode;
        }
    };

    private final Runnable onUpdateRunner = new Runnable() {
        @Override
        public void run() {
            NetServiceDescriptor self = NetServiceDescriptor.this;
            self.log("Q answered & updated");
            Listener listener = self.listener.get();
            if (listener != null)
                listener.serviceDidUpdate(self);
        }
    };

    /**
     * Id and name never change; if the handler is null, updateListeners returns without scheduling
     * an update.
     */
    public NetServiceDescriptor(int id, String serviceName, Handler handler, Listener listener) {
        this.id = id;
        this.serviceName = serviceName;
        this.mHandler = handler;
        this.listener = new WeakReference<>(listener);
    }

    private void set(String regType, String domain, String hostName, int port, Map<String, String> txtRecord) {
        this.regType = regType;
        this.domain = domain;
        this.hostName = hostName;
        this.port = port;
        this.txtRecord = txtRecord;
    }

    /**
     * Returns all resolve data to the unresolved state, with port -1 rather than 0; id, name,
     * handler and listener are left as they were.
     */
    private void clean() {
        inet4 = null;
        inet6 = null;
        regType = null;
        domain = null;
        hostName = null;
        port = -1;
        txtRecord = null;
        flags = 0;
        ifIndex = 0;
        ttl = 0;
        resolveFailCount = 0;
        queryError = 0;
        resolveError = 0;
        postponedLostMark = false;
        isResolving = false;
        isQuerying = false;
    }

    public boolean isResolved() {
        // Resolved means at least one address record has arrived; a host name and port alone do
        // not count.
        return inet4 != null || inet6 != null;
    }

    public Inet4Address getInet4Address() {
        return inet4;
    }

    public Inet6Address getInet6Address() {
        return inet6;
    }

    public int getPort() {
        return port;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getIP() {
        // Prefers IPv4, falls back to the IPv6 text form, and returns null when neither address is
        // known.
        InetAddress addr = getInet4Address();
        if (addr == null)
            addr = getInet6Address();
        return addr == null ? null : addr.getHostAddress();
    }

    public String getRegType() {
        return regType;
    }

    public int getResolveFailCount() {
        return resolveFailCount;
    }

    public String getLocationInfo() {
        // Checks two spellings of the TXT key, lower-case first; any other case variant returns
        // null.
        if (txtRecord == null)
            return null;
        String str = txtRecord.get("location");
        if (str != null)
            return str;
        str = txtRecord.get("Location");
        if (str != null)
            return str;
        return null;
    }

    public void onResolveFailed(int error) {
        // The count builds up across attempts and is reset only by clean.
        ++resolveFailCount;
        resolveError = error;
        isResolving = false;
    }

    /**
     * Removes pending lost and update runners, stops queries and clears resolve data, after which
     * startQueryRecords can start again.
     */
    public void stop() {
        if (mHandler != null) {
            mHandler.removeCallbacks(onLostRunner);
            mHandler.removeCallbacks(onUpdateRunner);
        }
        stopQueries();
        clean();
    }

    /**
     * Beyond stop, removes every callback and message on the Handler, not only this descriptor's,
     * and clears the listener reference.
     */
    public void onDestroy() {
        stop();
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
        if (listener != null)
            listener.clear();
    }

    public void onStartResolve() {
        // Cleared again by onResolveFailed, startQueryRecords or clean.
        isResolving = true;
    }

    public boolean getIsResolving() {
        return isResolving;
    }

    private void stopQueries() {
        isQuerying = false;
        if (qService1 != null) {
            qService1.stop();
            qService1 = null;
        }
        if (qService2 != null) {
            qService2.stop();
            qService2 = null;
        }
    }

    private void cancelDelayedLost() {
        if (mHandler != null)
            mHandler.removeCallbacks(onLostRunner);
    }

    /**
     * Restarts the LostDelay timer on each call, so repeated lost events push the check later.
     */
    public void markLost() {
        postponedLostMark = true;
        cancelDelayedLost();
        mHandler.removeCallbacks(onLostRunner);
        if (mHandler != null)
            mHandler.postDelayed(onLostRunner, LostDelay);
    }

    /**
     * Cancels a pending lost check: lost, then found 200 ms later, leaves the service untouched
     * because LostDelay is 500 ms.
     */
    public void markFound() {
        postponedLostMark = false;
        cancelDelayedLost();
    }

    public void startQueryRecords(DNSSD browseServer, int ifIndex,
                                  String regType,
                                  String domain,
                                  String hostName,
                                  int port,
                                  Map<String, String> txtRecord) {

        // Resolve data is stored before the isQuerying check, so it is kept even when no new query
        // starts.
        isResolving = false;
        this.ifIndex = ifIndex;
        this.regType = regType;
        this.domain = domain;
        this.hostName = hostName;
        this.port = port;
        this.txtRecord = txtRecord;
        resolveError = 0;

        // While a query is outstanding, no new one starts, and the current query keeps the host
        // name it was given.
        if (isQuerying) {
            log("skip query till previous ends");
            return;
        }
        // Stops handles left open after an earlier answer before they are replaced.
        stopQueries();

        if (browseServer == null) {
            log("null dnssd, skip queryRecord");
            return;
        }
        // query A (1) and AAAA (28) records, class IN
        qService1 = browseServer.queryRecord(0, ifIndex, hostName, 1, 1, true, queryListener);
        qService2 = browseServer.queryRecord(0, ifIndex, hostName, 28, 1, true, queryListener);
        isQuerying = true;
    }

    private void updateListeners() {
        if (mHandler == null)
            return;
        mHandler.removeCallbacks(onUpdateRunner);
        // Removing and then posting debounces the update: only the last call within UpdateDelay
        // leads to serviceDidUpdate.
        mHandler.postDelayed(onUpdateRunner, UpdateDelay);
    }

    private void setRdata(byte[] rdata) {
        // getByAddress picks the type by length, 4 bytes for IPv4 and 16 for IPv6; any other
        // length throws and leaves both addresses unchanged.
        if (rdata == null || rdata.length == 0)
            return;
        try {
            InetAddress addr = InetAddress.getByAddress(rdata);
            if (addr instanceof Inet4Address) {
                inet4 = (Inet4Address) addr;
            } else if (addr instanceof Inet6Address) {
                inet6 = (Inet6Address) addr;
            }
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        // The id is printed as at least two hex digits.
        return "NetServiceDescriptor<#" + String.format("%02x", id) +
                "> p:" + port +
                " ip4:" + getInet4Address() +
                " ip6:" + getInet6Address() +
                " '" + serviceName + "'";
    }
    static void setDebugLevel(int level) {
        dbgLevel= level;
    }
    private void log(String txt) {
        if (dbgLevel == 0) return;
        // Prefixes the id so lines from several descriptors can be told apart.
        txt= "#" + id + " " + txt;
        Log.d("NetServiceDescriptor", txt );
    }

    /**
     * Both calls are delivered through Runnables posted to the descriptor's Handler.
     */
    public interface Listener {
        void serviceDidUpdate(NetServiceDescriptor service);
        void serviceLost(NetServiceDescriptor service);
    }

}
