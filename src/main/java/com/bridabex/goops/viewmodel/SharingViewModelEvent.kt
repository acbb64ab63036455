/*
 * Empty open class that subclasses can extend; it adds no members.
 */
package com.bridabex.goops.viewmodel

open class SharingViewModelEvent {
}
