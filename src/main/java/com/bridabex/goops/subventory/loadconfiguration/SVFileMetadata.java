/*
 * Holds one cloud file entry's key, name, type, token, file name, and creation and update times;
 * SVFileService only constructs it once all seven values are present.
 */
package com.bridabex.goops.subventory.loadconfiguration;

import java.util.Date;

class SVFileMetadata {
    public String key;
    public String name;
    public String type;
    public String token;
    public String fileName;
    public Date createdAt;
    public Date updatedAt;

    SVFileMetadata(String key, String name, String type, String token, String fileName, Date createdAt, Date updatedAt) {
        this.key = key;
        this.name = name;
        this.type = type;
        this.token = token;
        this.fileName = fileName;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
    }
}
