/*
 * An empty interface: it declares no members for implementers to provide.
 */
package com.bridabex.goops.views.activities

interface CompletionListener
