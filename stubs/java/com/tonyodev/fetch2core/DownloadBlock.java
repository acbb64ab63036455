// Stand-in for Fetch2 (com.tonyodev.fetch2:fetch2 / fetch2core), a download manager: a part of a
// download fetched on its own. This stand-in fetches each file in one piece, so it hands listeners
// an empty list of blocks.
package com.tonyodev.fetch2core;

public interface DownloadBlock {
}
