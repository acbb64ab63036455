// Stand-in for Fetch2 (com.tonyodev.fetch2:fetch2 / fetch2core), a download manager: the networks a
// download may use. The code only asks for any network.
package com.tonyodev.fetch2;

public enum NetworkType {
    ALL
}
