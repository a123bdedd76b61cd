/*
 * Holds one task record in plain mutable fields with no checks, so any mix of type, status and
 * dates can be set and read back unchanged.
 */
package com.eltevel.sysmonitor.model;

import java.util.Date;

/**
 * A main time task (type 1) or a sub-task (type 2) as TaskRecorder sends it to the monitor server.
 * taskId is the main task's id; status is one of Constants.TIME_TASK_STATUS_*.
 */
public class TimeTask {

    private int id;

    /**
     * Links a sub-task to its main task; in the tests the server sees it as timeTask.taskId and it
     * equals the main recorder's id.
     */
    private int taskId;

    private int status;

    private int type;

    private String desc;

    /**
     * The date setters keep the caller's Date object itself, so changing that object later also
     * changes this task.
     */
    private Date startTime;

    private Date endTime;

    /**
     * In the tests the date given when a task is started arrives as finishTime, while endTime
     * appears only once a sub-task is finished.
     */
    private Date finishTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public Date getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(Date finishTime) {
        this.finishTime = finishTime;
    }
}
