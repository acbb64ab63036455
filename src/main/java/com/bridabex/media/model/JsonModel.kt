/*
 * Generic wrapper whose payload list starts empty and receives parsed JSON items.
 */
package com.bridabex.media.model

class JsonModel<T> {
    val payload : ArrayList<T> = arrayListOf()
}
