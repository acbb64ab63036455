// Stand-in for Fetch2 (com.tonyodev.fetch2:fetch2 / fetch2core), a download manager: what to download
// and where to save it.
package com.tonyodev.fetch2;

public class Request {

    private final String url;
    private final String file;
    private Priority priority = Priority.NORMAL;
    private NetworkType networkType = NetworkType.ALL;
    private EnqueueAction enqueueAction = EnqueueAction.UPDATE_ACCORDINGLY;

    public Request(String url, String file) {
        this.url = url;
        this.file = file;
    }

    /** Same url and file give the same id, as in the library. */
    public int getId() {
        return url.hashCode() * 31 + file.hashCode();
    }

    public String getUrl() {
        return url;
    }

    public String getFile() {
        return file;
    }

    public Priority getPriority() {
        return priority;
    }

    public void setPriority(Priority priority) {
        this.priority = priority;
    }

    public NetworkType getNetworkType() {
        return networkType;
    }

    public void setNetworkType(NetworkType networkType) {
        this.networkType = networkType;
    }

    public EnqueueAction getEnqueueAction() {
        return enqueueAction;
    }

    public void setEnqueueAction(EnqueueAction enqueueAction) {
        this.enqueueAction = enqueueAction;
    }
}
