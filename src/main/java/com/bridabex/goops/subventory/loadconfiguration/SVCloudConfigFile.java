/*
 * Wraps an SVFileMetadata and reads its name, token and type fields each time a getter is called.
 * A null metadata only fails when one of those getters runs.
 */
package com.bridabex.goops.subventory.loadconfiguration;

class SVCloudConfigFile {
    private SVFileMetadata fileMetadata;

    SVCloudConfigFile(SVFileMetadata fileMetadata) {
        this.fileMetadata = fileMetadata;
    }

    public String getName() {
        return this.fileMetadata.name;
    }

    public String getToken() {
        return this.fileMetadata.token;
    }

    public String getType() {
        return this.fileMetadata.type;
    }
}
