/*
 * Describes the offered update as a mutable bean: a parser fills it through the setters and the
 * update logic reads it back through the getters. Nothing here compares versions or applies the
 * device filters. The defaults below decide what an element missing from the XML means, so a new
 * instance prompts and shows the download dialog while every other flag is false.
 */
package com.jaltatix.entity;

/**
 * What the update server's version XML says about the newest build (read by VersionParser).
 * model, display and imei are comma lists that limit the update to those devices; localVersion
 * and childVersionType, when above 0, limit it to that installed version code and child version.
 * Without a prompt element an automatic check prompts; without showDownloadDialog the download
 * shows its progress dialog.
 */
public class ServerVersion {
    /**
     * Left at 0 unless set; this class does not compare it with the installed version code.
     */
    private int version;
    private String name;
    private String url;
    private String title;
    private String info;
    /**
     * force, hidden, autoDownload and autoInstall all start false, so each takes effect only when
     * set.
     */
    private boolean force;
    /**
     * Starts true so that leaving setPrompt uncalled keeps the prompt on an automatic check.
     */
    private boolean prompt = true;
    private boolean hidden;
    private boolean autoDownload;
    private boolean autoInstall;
    /**
     * Starts true for the same reason: only an explicit false hides the progress dialog.
     */
    private boolean showDownloadDialog = true;
    /**
     * Each comma list is kept as one raw string; splitting it and matching the device happen
     * outside this class.
     */
    private String model;
    private String display;
    private String imei;
    /**
     * The default of 0 is not above 0, so an unset value places no limit on the installed version
     * code; the same holds for childVersionType.
     */
    private int localVersion;
    private int childVersionType;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public boolean isForce() {
        return force;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    public boolean isPrompt() {
        return prompt;
    }

    public void setPrompt(boolean prompt) {
        this.prompt = prompt;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isAutoDownload() {
        return autoDownload;
    }

    public void setAutoDownload(boolean autoDownload) {
        this.autoDownload = autoDownload;
    }

    public boolean isAutoInstall() {
        return autoInstall;
    }

    public void setAutoInstall(boolean autoInstall) {
        this.autoInstall = autoInstall;
    }

    public boolean isShowDownloadDialog() {
        return showDownloadDialog;
    }

    public void setShowDownloadDialog(boolean showDownloadDialog) {
        this.showDownloadDialog = showDownloadDialog;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public int getLocalVersion() {
        return localVersion;
    }

    public void setLocalVersion(int localVersion) {
        this.localVersion = localVersion;
    }

    public int getChildVersionType() {
        return childVersionType;
    }

    public void setChildVersionType(int childVersionType) {
        this.childVersionType = childVersionType;
    }
}
