/*
 * Event signalling that a prepping count was cancelled; it carries no data.
 */
package com.bridabex.goops.viewmodel

class BarcodePreppingCountCancelled() : SharingViewModelEvent()
