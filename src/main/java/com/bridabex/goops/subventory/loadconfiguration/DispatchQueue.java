package com.bridabex.goops.subventory.loadconfiguration;

// Empty type handed to the config loader and updater.
public class DispatchQueue {
}
