/*
 * A plain data holder; whoever reads application/latest fills its public fields directly.
 */
package com.welmenex.service.update;

/** The latest version of the application, as application/latest gives it. */
public class UpdateInfo {
    public int id;
    public String code;
    public int version;
    public String versionName;
    public String name;
    public String latestChanges;
    public String updateLink;
}
