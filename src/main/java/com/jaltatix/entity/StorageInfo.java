package com.jaltatix.entity;

/**
 * A storage volume of the device: its path, state (Environment.MEDIA_*), whether it is removable,
 * and its total and available size as shown to the user (e.g. "12.5GB").
 */
public class StorageInfo {
    public String path;
    public String state;
    public boolean isRemovable;
    public String totalSize;
    public String availableSize;

    public StorageInfo(String path) {
        this.path = path;
    }

    @Override
    public String toString() {
        return "StorageInfo{path=" + path + ", state=" + state + ", isRemovable=" + isRemovable
                + ", totalSize=" + totalSize + ", availableSize=" + availableSize + "}";
    }
}
