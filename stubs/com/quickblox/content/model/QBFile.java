// Stand-in for the QuickBlox SDK (not served): a file kept by QBContent.
package com.quickblox.content.model;

public class QBFile {
    private final Integer id;
    private final String name;
    private final String publicUrl;

    public QBFile(Integer id, String name, String publicUrl) {
        this.id = id;
        this.name = name;
        this.publicUrl = publicUrl;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPublicUrl() {
        return publicUrl;
    }
}
