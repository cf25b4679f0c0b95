package com.obreno.jialiyoukuang.common.model.response;

/**
 * Plain holder for version details; build is numeric, the rest are strings.
 */
public class ResponseVersionInfo {

    public String name;
    public String version;
    public String changelog;
    public String versionShort;
    public int build;
    public String installUrl;
}
