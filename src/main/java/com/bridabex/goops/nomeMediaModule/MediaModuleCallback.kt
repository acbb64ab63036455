/*
 * Callback a child screen uses to hand its parent media items to show.
 */
package com.bridabex.goops.nomeMediaModule

import java.util.ArrayList

interface MediaModuleCallback {
    fun openHowTos(howTos: ArrayList<com.bridabex.media.model.MediaItem>)
}
