package com.eltevel.sysmonitor.model;

/**
 * One row of the abnormal status code table, built by Constants.AbnormalStatus.getStatus().
 */
public class AbnormalStatus {

    private int id;

    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
