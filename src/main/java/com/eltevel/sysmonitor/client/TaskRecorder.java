/*
 * Reports the progress of one timed job and its sub-steps to a monitoring server over HTTP. Each
 * event is built as a TimeTask and its fields are posted as form parameters. The start methods
 * post to the start endpoint and return the id the server answers with. The finish methods post to
 * the finish endpoint and retry a few times. A recorder built without a base URL has both
 * endpoints null, so every call does nothing and start calls return 0.
 */
package com.eltevel.sysmonitor.client;

import com.eltevel.sysmonitor.model.TimeTask;
import com.eltevel.sysmonitor.tools.Constants;
import com.eltevel.utils.client.HTTPLongClient;
import com.eltevel.utils.lang.DateUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.apache.log4j.Logger;

public class TaskRecorder {
	
	private static final Logger logger = Logger.getLogger(TaskRecorder.class);
	
    private String taskName;
	
	/**
	 * Null when the constructor got no base URL; startTask and finishTask check this before any
	 * network work.
	 */
	private String startUrl;
	
	private String finishUrl;
	
	/**
	 * Id of the main job as assigned by the server, or 0 when registration failed or no URL was
	 * given; it is still sent as the parent id of every sub-step.
	 */
	private int taskId;
	
	public TaskRecorder(String taskName, String url, int taskId) {
        this.taskName = taskName;
        
        if (url != null) {
            startUrl = url + "/startRecordTimeTask.html";
            finishUrl = url + "/finishTimeTask.html";
        }
        
        this.taskId = taskId;
    }
	
	/**
	 * Returns the server-assigned id of the new sub-step, or 0 if nothing was sent or the request
	 * failed.
	 */
	public int startSubTask(String desc) {
        TimeTask timeTask = new TimeTask();
        timeTask.setTaskId(taskId);
        timeTask.setDesc(desc);
        timeTask.setStartTime(Calendar.getInstance().getTime());
        timeTask.setStatus(Constants.TIME_TASK_STATUS_RUNNING);
        timeTask.setType(Constants.TIME_TASK_TYPE_SUB);
        return startTask(timeTask);
    }
    
    /**
     * Same as the one-argument form, but also sends endTime as the finish time of the sub-step.
     */
    public int startSubTask(String desc, Date endTime) {
        TimeTask timeTask = new TimeTask();
        timeTask.setTaskId(taskId);
        timeTask.setDesc(desc);
        timeTask.setStartTime(Calendar.getInstance().getTime());
        timeTask.setStatus(Constants.TIME_TASK_STATUS_RUNNING);
        timeTask.setType(Constants.TIME_TASK_TYPE_SUB);
        timeTask.setFinishTime(endTime);
        return startTask(timeTask);
    }
    
    /**
     * The taskId argument is the sub-step id returned by startSubTask and becomes the record id,
     * while the recorder's own id goes out as the parent; the parameter shadows the field, so
     * this.taskId is needed here.
     */
    public void finishSubTask(int taskId, boolean success) {
        TimeTask timeTask = new TimeTask();
        timeTask.setId(taskId);
        timeTask.setTaskId(this.taskId);
        timeTask.setType(Constants.TIME_TASK_TYPE_SUB);
        if (success) {
            timeTask.setStatus(Constants.TIME_TASK_STATUS_SUCCESS);
        } else {
            timeTask.setStatus(Constants.TIME_TASK_STATUS_ERROR);
        }
        timeTask.setEndTime(Calendar.getInstance().getTime());
        finishTask(timeTask);
    }
    
    public void finishSuccess() {
        TimeTask timeTask = new TimeTask();
        // For the main job the record id and the parent id are both the recorder's id.
        timeTask.setId(taskId);
        timeTask.setTaskId(this.taskId);
        timeTask.setDesc(taskName);
        timeTask.setType(Constants.TIME_TASK_TYPE_MAIN);
        timeTask.setStatus(Constants.TIME_TASK_STATUS_SUCCESS);
        timeTask.setEndTime(Calendar.getInstance().getTime());
        finishTask(timeTask);
    }
    
    public void finishError() {
        TimeTask timeTask = new TimeTask();
        timeTask.setId(taskId);
        timeTask.setTaskId(this.taskId);
        timeTask.setDesc(taskName);
        timeTask.setType(Constants.TIME_TASK_TYPE_MAIN);
        timeTask.setStatus(Constants.TIME_TASK_STATUS_ERROR);
        timeTask.setEndTime(Calendar.getInstance().getTime());
        finishTask(timeTask);
    }
    
    private void finishTask(TimeTask timeTask) {
        if (finishUrl == null) {
            return;
        }
        
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("timeTask.id", timeTask.getId());
        params.put("timeTask.type", timeTask.getType());
        params.put("timeTask.status", timeTask.getStatus());
        params.put("timeTask.desc", timeTask.getDesc());
        params.put("timeTask.taskId", timeTask.getTaskId());
        params.put("timeTask.startTime", DateUtil.dateToString(timeTask.getStartTime(), "yyyy-MM-dd HH:mm:ss"));
        params.put("timeTask.endTime", DateUtil.dateToString(timeTask.getEndTime(), "yyyy-MM-dd HH:mm:ss"));
        
        // Up to three attempts; success breaks out, and each failure is logged and followed by a
        // 100 ms pause, so at most 3 × 100 = 300 ms is spent sleeping.
        for (int i = 0; i < 3; i++) {
            try {
                HTTPLongClient.setConnectTimeout(3000);
                HTTPLongClient.setSoTimeout(3000);
                HTTPLongClient.reInit();
                
                HTTPLongClient.getUrlContent(finishUrl, false, params, "GBK");
                
                break;
            } catch (Exception e) {
                logger.error("", e);
                
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ex){
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
    }

    private int startTask(TimeTask timeTask) {
        if (startUrl == null) {
            // 0 means no id, so callers cannot tell a recorder without a URL from a failed
            // request.
            return 0;
        }
        
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("timeTask.type", timeTask.getType());
        params.put("timeTask.status", timeTask.getStatus());
        params.put("timeTask.desc", timeTask.getDesc());
        params.put("timeTask.taskId", timeTask.getTaskId());
        params.put("timeTask.startTime", DateUtil.dateToString(timeTask.getStartTime(), "yyyy-MM-dd HH:mm:ss"));
        params.put("timeTask.endTime", DateUtil.dateToString(timeTask.getEndTime(), "yyyy-MM-dd HH:mm:ss"));
        if (timeTask.getFinishTime() != null) {
            params.put("timeTask.finishTime", DateUtil.dateToString(timeTask.getFinishTime(), "yyyy-MM-dd HH:mm:ss"));
        }
        
        // Only one attempt is made here; any exception, including a NumberFormatException when the
        // response body is not a plain integer, is logged and becomes 0.
        try {
            HTTPLongClient.setSoTimeout(3000);
            HTTPLongClient.reInit();
            
            String content = HTTPLongClient.getUrlContent(startUrl, false, params, "GBK");
            return Integer.parseInt(content);
        } catch (Exception e) {
            logger.error("", e);
            
            return 0;
        }
    }
    
    public static void main(String[] args) {
        System.out.println(DateUtil.dateToString(null));
    }

    public String getTaskName() {
        return taskName;
    }

    public int getTaskId() {
        return taskId;
    }
}
