/*
 * Names a function type that takes no arguments and returns Unit, for use as callbacks.
 */
package com.bridabex.goops.entity

typealias VoidCallback = () -> Unit
