/*
 * A plain data holder for three string fields of a user's extension data, read and written only
 * through the getters and setters below.
 */
package com.netease.nim.uikit.recent;

public class NimUserExtensionBean {
    private String city_name;
    private String department;
    /**
     * Kept as a String rather than a boolean; nothing here parses it.
     */
    private String is_advisor;

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getIs_advisor() {
        return is_advisor;
    }

    public void setIs_advisor(String is_advisor) {
        this.is_advisor = is_advisor;
    }
}
