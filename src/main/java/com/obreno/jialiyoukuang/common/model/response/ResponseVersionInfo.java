/*
 * Serializable version description holding a name, a changelog, version strings, an integer build
 * number and an install URL.
 */
package com.obreno.jialiyoukuang.common.model.response;

import java.io.Serializable;

public class ResponseVersionInfo implements Serializable {

    public String name;
    public String version;
    public String changelog;
    public String versionShort;
    public int build;
    public String installUrl;
}
