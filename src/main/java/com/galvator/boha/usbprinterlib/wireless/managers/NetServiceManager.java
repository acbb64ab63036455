/*
 * Discovers networked printers over DNS-SD and turns them into endpoints a print job can use.
 * Browsing for the printer service type keeps only instance names starting with "BOHA!". Each such
 * name gets a NetServiceDescriptor keyed by that name, with a persisted numeric id from
 * PRIDNameMapper; the name is then resolved and the descriptor reports changes back through the
 * Listener methods, which are relayed to the connection callback. getEndpoint maps a requested id
 * to a resolved descriptor or to the configured endpoint, according to the mode of the config
 * passed to startBrowse. onDestroy tears everything down and marks the instance dead, so browse
 * callbacks that arrive late do nothing.
 */
package com.galvator.boha.usbprinterlib.wireless.managers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.github.druk.dnssd.BrowseListener;
import com.github.druk.dnssd.DNSSD;
import com.github.druk.dnssd.DNSSDBindable;
import com.github.druk.dnssd.DNSSDService;
import com.github.druk.dnssd.ResolveListener;
import com.github.druk.rx2dnssd.BonjourService;
import com.galvator.boha.usbprinterlib.interfaces.IWirelessConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import lombok.SneakyThrows;

public class NetServiceManager implements INetServiceManager, NetServiceDescriptor.Listener {

    final static String serviceType = "_printer._tcp";

    /**
     * Shared by every instance; setDebugLevel also pushes it to NetServiceDescriptor, and any
     * value above zero turns logging on.
     */
    private static int dbgLevel = 1;



    private final Context context;
    private final IConnectionCallback connectionCallback;
    private Handler resolveHandler;
    private DNSSD dnssd;

    private IWirelessConfig wirelessConfig = null;

    private long lastSuccessfulId = 0;
    private final PRIDNameMapper nameMapper;

    private DNSSDService browseService;
    /**
     * Holds one active resolver per service name; a new resolve for the same name stops the one it
     * replaces, and onDestroy stops all of them.
     */
    private final Map<String, DNSSDService> resolveServices = new HashMap<>();
    /**
     * Descriptors stay here after a browse loss or stopBrowse, so their ids and state survive
     * until onDestroy.
     */
    private Map<String, NetServiceDescriptor> allServices = new HashMap<>();
    /**
     * Set once by onDestroy; the browse callbacks check it and return early afterwards.
     */
    private boolean isDead = false;


    public NetServiceManager(Context context, IConnectionCallback cb) {
        if (context == null)
            throw new AssertionError();
        this.context = context;
        this.connectionCallback = cb;
        this.dnssd = new DNSSDBindable(context);
        // Main-looper handler handed to every descriptor; its pending messages are dropped in
        // onDestroy.
        resolveHandler = new Handler(Looper.getMainLooper());
        nameMapper = PRIDNameMapper.getInstance(context);
        // Restores the persisted name-to-id table, so a printer seen in an earlier session gets
        // the same id again.
        nameMapper.loadItems();
    }


    public void stopBrowse() {
        if (browseService != null) {
            log("Stop browsing");
            browseService.stop();
            browseService = null;
        } else {
            log("Stop browsing (null, skip)");
        }

        // Descriptors are stopped but kept, so a later startBrowse reuses them and their ids.
        for (NetServiceDescriptor sd : allServices.values())
            sd.stop();
    }

    public boolean isBrowsing() {
        return browseService != null;
    }


    @SneakyThrows
    public void startBrowse(IWirelessConfig wiConfig) {
        // Stored even when no browser exists, because getEndpoint and getEndpointCount read the
        // mode from it.
        wirelessConfig = wiConfig;
        if (dnssd == null) {
            log("start browse: null browser, skip");
            return;
        }

        log("start browse");

        browseService = dnssd.browse(serviceType, new BrowseListener() {
            @Override
            public void serviceFound(DNSSDService browser, int flags, int ifIndex, String serviceName, String regType, String domain) {

                // Other printers that advertise the same service type are logged as alien and
                // ignored.
                boolean shouldUse = serviceName.startsWith("BOHA!");

                log("Browse FOUND: " + (shouldUse ? "[OK] ": "[ALIEN] ") + serviceName + "[f" + flags + ", i" + ifIndex + "]");
                if (shouldUse) {
                    NetServiceManager.this.onServiceFound(flags, ifIndex, serviceName, regType, domain);
                }
            }

            @Override
            public void serviceLost(DNSSDService browser, int flags, int ifIndex, String serviceName, String regType, String domain) {
                log("Browse LOST: " + serviceName + "[f"+ flags + ", i" + ifIndex + "]");
                // Only the service name of this object is used, to find the descriptor to mark
                // lost.
                BonjourService service = new BonjourService.Builder(flags, ifIndex, serviceName, regType, domain).build();
                NetServiceManager.this.onServiceLost(service);
            }

            @Override
            public void operationFailed(DNSSDService service, int errorCode) {
                log("Browse FAILED: error: " + errorCode);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Set first, so any browse callback delivered during teardown is skipped.
        isDead = true;

        // Persists the ids, including timestamps refreshed in this session, before the descriptors
        // are discarded.
        nameMapper.save();
        stopBrowse();
        for (DNSSDService resolver : resolveServices.values())
            resolver.stop();
        resolveServices.clear();
        // With no DNSSD instance, later startBrowse and startResolve calls return without doing
        // anything.
        dnssd = null;

        if (resolveHandler != null) {
            resolveHandler.removeCallbacksAndMessages(null);
            resolveHandler = null;
        }

        if (allServices != null) {
            for (NetServiceDescriptor sd : allServices.values())
                sd.onDestroy();
            allServices.clear();
        }
        log("onDestroy-out");
    }



    /**
     * Builds a new list of the descriptors that are currently resolved, sorted by name;
     * getEndpoint relies on this order when it picks the first printer.
     */
    public Collection<NetServiceDescriptor> getResolvedServices() {
        ArrayList<NetServiceDescriptor> allResolved = new ArrayList<>();
        for (NetServiceDescriptor sd : allServices.values()) {
            if (sd.isResolved())
                allResolved.add(sd);
        }
        Collections.sort(allResolved, NetServiceDescriptor.nameComparator);
        return allResolved;
    }



    @Override
    public void serviceDidUpdate(NetServiceDescriptor netServiceDescriptor) {
        // A descriptor that changed but is no longer resolved is reported to the callback as lost.
        if (netServiceDescriptor.isResolved()) {
            log("UPDATED+: " + netServiceDescriptor.getServiceName());
            if (connectionCallback != null)
                connectionCallback.didFindService(netServiceDescriptor);
        }
        else {
            log("UPDATED-: " + netServiceDescriptor.getServiceName());
            if (connectionCallback != null)
                connectionCallback.didLoseService(netServiceDescriptor);
        }
    }

    @Override
    public void serviceLost(NetServiceDescriptor netServiceDescriptor) {
        if (connectionCallback != null)
            connectionCallback.didLoseService(netServiceDescriptor);
    }



    @SneakyThrows
    private void startResolve(int flags, int ifIndex, String serviceName, String regType, String domain) {
        final NetServiceDescriptor svcDesc = takeDescriptor(serviceName);

        // A repeated browse hit for a service that is already resolving starts nothing new.
        if (svcDesc.getIsResolving()) {
            log("Resolve-start -- is resolving, skip: " + serviceName);
            return;
        }

        if (dnssd == null)
            return;

        log("Resolve-start: " + serviceName);

        // Marked before the request, so the check above holds while the resolve is in flight.
        svcDesc.onStartResolve();

        DNSSDService resolveService = dnssd.resolve(flags, ifIndex, serviceName, regType, domain, new ResolveListener() {

            @Override
            public void serviceResolved(DNSSDService resolver,
                                        int flags,
                                        int ifIndex,
                                        String fullName,
                                        String hostName,
                                        int port,
                                        Map<String, String> txtRecord) {

                log("Resolve-done: " + serviceName);
                // Hands the resolved host, port and TXT record, along with the DNSSD instance, to
                // the descriptor, which carries on from there.
                svcDesc.startQueryRecords(dnssd, ifIndex, regType, domain, hostName, port, txtRecord);
            }

            @Override
            public void operationFailed(DNSSDService service, int errorCode) {
                log("Resolve-FAILED: " + serviceName + "(err:" + errorCode + ")");
                svcDesc.onResolveFailed(errorCode);
            }
        });
        // put returns the resolver stored earlier for this name, and that one is stopped so only
        // the newest runs.
        DNSSDService previousResolve = resolveServices.put(serviceName, resolveService);
        if (previousResolve != null)
            previousResolve.stop();
    }



    public Collection<NetServiceDescriptor> getAllServices() {
        return allServices.values();
    }

    /**
     * Returns the descriptor for a name and creates it on first sight; an existing one has its
     * mapper timestamp refreshed so that save keeps it.
     */
    private NetServiceDescriptor takeDescriptor(String serviceName) {
        if (serviceName == null)
            return null;

        NetServiceDescriptor svcDesc = allServices.get(serviceName);
        if (svcDesc != null) {
            nameMapper.updateId(svcDesc.id);
            return svcDesc;
        }

        // The mapper returns the id it already stores for this name, or else the first free one.
        int id = nameMapper.generateId(serviceName);

        svcDesc = new NetServiceDescriptor(id, serviceName, resolveHandler, this);
        allServices.put(serviceName, svcDesc);
        return svcDesc;
    }



    private void onServiceFound(int flags, int ifIndex, String serviceName, String regType, String domain) {
        if (isDead) {
            log("Zombie:onServiceFound, skip");
            return;
        }

        NetServiceDescriptor foundDescriptor = takeDescriptor(serviceName);
        foundDescriptor.markFound();

        startResolve(flags, ifIndex, serviceName, regType, domain);
    }


    private void onServiceLost(BonjourService service) {
        if (isDead) {
            log("Zombie:onServiceLost, skip");
            return;
        }

        // A lost service keeps its descriptor and only its state changes; names never seen are
        // ignored.
        NetServiceDescriptor goneDescriptor = allServices.get(service.getServiceName());
        if (goneDescriptor != null) {
            goneDescriptor.markLost();
        }
    }


    /**
     * Stops at the first descriptor with this id and returns null if that one is not resolved,
     * rather than searching further.
     */
    private NetServiceDescriptor findResolvedService(int PRID) {
        for (NetServiceDescriptor sd : allServices.values()) {
            if (PRID == sd.id) {
                if (sd.isResolved())
                    return sd;
                else {
                    log(String.format("#%02x is not resolved ", PRID) + sd.getServiceName());
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Values above 3 name a discovered printer; smaller and negative values are interpreted
     * according to the config mode.
     */
    public Endpoint getEndpoint(int inPRID, int index) {
        if (wirelessConfig == null) {
            log("Error: no wireless config");
            return Endpoint.invalid(inPRID, "no wireless config");
        }

        // Clears the sign bit and the lowest bit, so requests 8 and 9 both look up the descriptor
        // with id 8.
        int PRID = inPRID & 0x7ffffffe;

        // Tests the unmasked request: 9 is above 3 and searches for id 8.
        if (inPRID > 3) {
            NetServiceDescriptor svcDesc = findResolvedService(PRID);
            return svcDesc == null
                    ? Endpoint.invalid(PRID, "no prn service with id " + String.format("%02x", PRID))
                    : Endpoint.fromDescriptor(svcDesc, index)
            ;
        }

        // In Predefined mode every request of 3 or less, negatives included, is answered from the
        // config itself with the unmasked value.
        if (IWirelessConfig.Mode.Predefined == wirelessConfig.getMode()) {
            return Endpoint.fromConfig(wirelessConfig, inPRID);
        }

        if (IWirelessConfig.Mode.SelectedId == wirelessConfig.getMode()) {
            // -2 selects the printer whose id is stored in the config, with its low two bits
            // cleared, so a stored 10 looks up 8. If that printer is not resolved, the invalid
            // endpoint is also flagged offline.
            if (inPRID == -2) {
                PRID = wirelessConfig.getId() & ~3;
                NetServiceDescriptor svcDesc = findResolvedService(PRID);
                if (svcDesc == null) {
                    Endpoint ep = Endpoint.invalid(PRID, "no prn service with id " + String.format("%02x", PRID));
                    ep.setOffline(true);
                    return ep;
                }
                else
                    return Endpoint.fromDescriptor(svcDesc, index);
            }

            // Any other request in this mode takes the first resolved printer in name order.
            for (NetServiceDescriptor sd : getResolvedServices()) {
                return Endpoint.fromDescriptor(sd, index);
            }
            return Endpoint.invalid(inPRID, "no one printer there");
        }


        // In the remaining modes a negative request also takes the first resolved printer, while 0
        // to 3 falls through to an invalid endpoint.
        if (inPRID < 0) {
            for (NetServiceDescriptor sd : getResolvedServices()) {
                return Endpoint.fromDescriptor(sd, index);
            }
            return Endpoint.invalid(inPRID, "no one printer there");
        }

        return Endpoint.invalid(PRID, "no prn service with id " + String.format("%02x", PRID));
    }

    @Override
    public void markEndpointSuccess(Endpoint endpoint) {
        if (endpoint == null)
            throw new AssertionError();
        if (endpoint != null) {
            // Clears the endpoint's error count once it has worked.
            endpoint.resetErrorCounter();
            lastSuccessfulId = endpoint.id;
        }
    }

    @Override
    public void endpointFailed(IEndpointProvider.Endpoint endpoint) {

    }


    @Override
    public int getEndpointCount() {
        if (wirelessConfig == null)
            return 0;

        // Counts every known descriptor, resolved or not, plus one for the configured endpoint in
        // Predefined mode.
        int count = allServices.size();
        if (IWirelessConfig.Mode.Predefined == wirelessConfig.getMode())
            count++;
        return count;
    }



    private static void log(String msg) {
        if (dbgLevel > 0)
            Log.d("NetServiceManager", msg);
    }


    public static void setDebugLevel(int dbgLevel) {
        NetServiceManager.dbgLevel = dbgLevel;
        NetServiceDescriptor.setDebugLevel(dbgLevel);
    }
}
