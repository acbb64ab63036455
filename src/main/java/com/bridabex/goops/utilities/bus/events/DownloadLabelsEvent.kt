/*
 * Payload-free bus event; subscribers react to its type alone.
 */
package com.bridabex.goops.utilities.bus.events

class DownloadLabelsEvent
