/*
 * Holds the four strings an update offer carries: the APK download address, the dialog title and
 * message, and a force flag kept as text. Every field starts null and is filled through its
 * setter, and UpdateManager.checkUpdateInfo reads them to build its dialog.
 */
package com.qualavex.databox;

/**
 * What apkUpdate passes: where the new APK is, what the dialog says, and whether the update is forced.
 */
public class UpdateInfo {
    private String url;
    private String title;
    private String description;
    /**
     * Kept as a string: UpdateManager treats only the exact text "true" as forced, so "TRUE", "1"
     * or null all give an optional update.
     */
    private String isForce;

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIsForce() {
        return isForce;
    }

    public void setIsForce(String isForce) {
        this.isForce = isForce;
    }

    @Override
    public String toString() {
        return "UpdateInfo{url=" + url + ", title=" + title + ", description=" + description + ", isForce=" + isForce + "}";
    }
}
