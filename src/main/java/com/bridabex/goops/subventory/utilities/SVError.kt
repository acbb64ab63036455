/*
 * Extends Error with an integer code and stores the description as both description and
 * localizedDescription.
 */
package com.bridabex.goops.subventory.utilities

class SVError: Error {
  constructor(errorCode: Int, description: String?) {
    code = errorCode
    this.description = description
    this.localizedDescription = description
  }
  constructor()
  companion object
}
