/*
 * Holds one SVFile result and its error value, both stored exactly as passed in.
 */
package com.bridabex.goops.subventory.loadconfiguration;

class FileResponseResult {
    public SVFile file;
    public Object error;

    FileResponseResult(SVFile file, Object error) {
        this.file = file;
        this.error = error;
    }
}
