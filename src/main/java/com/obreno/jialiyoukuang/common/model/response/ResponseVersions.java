/*
 * Plain version record with an integer code, a display string and two URLs.
 */
package com.obreno.jialiyoukuang.common.model.response;

public class ResponseVersions {
    public String installUrl;
    public String versionStr;
    public int versionCode;
    public String downloadUrl;
}
