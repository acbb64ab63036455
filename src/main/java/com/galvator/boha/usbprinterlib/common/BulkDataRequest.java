package com.galvator.boha.usbprinterlib.common;

/**
 * Empty type with no fields or behaviour of its own.
 */
public class BulkDataRequest {}
