// Stand-in for Bugly's UpgradeInfo (crash/upgrade service, not here): the new version's details.
package com.tencent.bugly.beta;

public class UpgradeInfo {
    public String versionName;
    public long fileSize;
    public String newFeature;
}
