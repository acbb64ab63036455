/*
 * Pairs a nullable id with a nullable image URL.
 */
package com.bridabex.goops.database.kiosk.result

class ImageResult(var id: String?, var imageUrl: String?)
