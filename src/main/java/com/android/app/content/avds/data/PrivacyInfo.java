/*
 * A plain holder of what BaseRenderView.renderPrivacyInfo shows: name, version and developer go
 * into their text views, and the privacy, permission and function strings are the urls opened on
 * click when openPages is set.
 */
package com.android.app.content.avds.data;

/** The compliance facts of an app ad: name, version, developer, and its three pages. */
public class PrivacyInfo {
    private String appName;
    private String version;
    private String developer;
    /**
     * Read as a url: openOnClick passes it to Uri.parse and opens it with ACTION_VIEW in a new
     * task, as are permission and function.
     */
    private String privacy;
    private String permission;
    private String function;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDeveloper() {
        return developer;
    }

    public void setDeveloper(String developer) {
        this.developer = developer;
    }

    public String getPrivacy() {
        return privacy;
    }

    public void setPrivacy(String privacy) {
        this.privacy = privacy;
    }

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public String getFunction() {
        return function;
    }

    public void setFunction(String function) {
        this.function = function;
    }
}
