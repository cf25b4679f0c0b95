/*
 * Update-check reply that holds the app details and the latest version details; checkVersion
 * decides from them whether an update applies.
 */
package com.obreno.jialiyoukuang.common.model.response;

public class UpdateData{
    public UpdateAppInfo app;
    public UpdateVersionInfo version;

    /**
     * True only when both parts are present and versionCode exceeds 42: 43 gives true, while 42 or
     * a missing part gives false.
     */
    public boolean checkVersion(){
        if(app==null||version==null)return false;
        return version.versionCode>42;
    }

    public class UpdateAppInfo{
        public String releaseVersionId;
        public String shortUrl;
        public int currentVersion;
        public String appName;
    }

    public class UpdateVersionInfo{
        public int versionCode;
        public String versionStr;
        public String downloadUrl;
    }
}
