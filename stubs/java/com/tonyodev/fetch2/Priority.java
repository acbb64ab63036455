// Stand-in for Fetch2 (com.tonyodev.fetch2:fetch2 / fetch2core), a download manager: the order in which
// queued downloads start.
package com.tonyodev.fetch2;

public enum Priority {
    LOW, NORMAL, HIGH
}
