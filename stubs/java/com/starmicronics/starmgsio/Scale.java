// Stand-in for the Star Micronics scale SDK (StarMgsIO, com.starmicronics.starmgsio), which talks to
// scales over BLE/USB. Plain: a device stand-in without hardware; scales exist only when a test
// adds them through SimulatedScales. A connection to
// one scale; callbacks run on the main thread.
package com.starmicronics.starmgsio;

import android.os.Handler;
import android.os.Looper;

public class Scale {

    static final int SUCCESS = 0;
    static final int NOT_AVAILABLE = 100;
    static final int ALREADY_CONNECTED = 101;
    static final int NOT_CONNECTED = 102;

    private final ConnectionInfo connectionInfo;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ScaleCallback callback;
    private boolean connected;

    Scale(ConnectionInfo connectionInfo) {
        this.connectionInfo = connectionInfo;
    }

    String address() {
        return connectionInfo.getMacAddress();
    }

    public void connect(ScaleCallback callback) {
        this.callback = callback;
        int status;
        if (connected) {
            status = ALREADY_CONNECTED;
        } else if (SimulatedScales.find(connectionInfo) == null) {
            status = NOT_AVAILABLE;
        } else {
            connected = true;
            SimulatedScales.attach(this);
            status = SUCCESS;
        }
        mainHandler.post(() -> callback.onConnect(this, status));
    }

    public void disconnect() {
        int status = connected ? SUCCESS : NOT_CONNECTED;
        connected = false;
        SimulatedScales.detach(this);
        ScaleCallback cb = callback;
        if (cb != null) {
            mainHandler.post(() -> cb.onDisconnect(this, status));
        }
    }

    void deliver(ScaleData data) {
        ScaleCallback cb = callback;
        if (connected && cb != null) {
            mainHandler.post(() -> cb.onReadScaleData(this, data));
        }
    }
}
