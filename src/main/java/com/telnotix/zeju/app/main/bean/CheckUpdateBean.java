/*
 * Plain serializable data holder for an update-check result: a version string, an integer build
 * number, a log text, an update URL and an integer must-update value, each with a getter and a
 * setter.
 */
package com.telnotix.zeju.app.main.bean;

import java.io.Serializable;

public class CheckUpdateBean implements Serializable
{
    private String version;
    /**
     * Held as an int, separate from the version string, so builds can be compared as numbers
     * without parsing version text.
     */
    private int build_version;
    private String log;
    private String update_url;
    /**
     * Stored as an int rather than a boolean; nothing in this class gives meaning to its values.
     */
    private int must_update;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getBuild_version() {
        return build_version;
    }

    public void setBuild_version(int build_version) {
        this.build_version = build_version;
    }

    public String getLog() {
        return log;
    }

    public void setLog(String log) {
        this.log = log;
    }

    public String getUpdate_url() {
        return update_url;
    }

    public void setUpdate_url(String update_url) {
        this.update_url = update_url;
    }

    public int getMust_update() {
        return must_update;
    }

    public void setMust_update(int must_update) {
        this.must_update = must_update;
    }
}
