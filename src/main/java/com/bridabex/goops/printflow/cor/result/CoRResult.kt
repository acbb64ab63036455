/*
 * Empty base type that bounds CoRCallback's type parameter R.
 */
package com.bridabex.goops.printflow.cor.result

abstract class CoRResult
