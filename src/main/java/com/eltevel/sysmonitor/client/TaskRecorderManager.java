/*
 * Registers a new main job with the monitoring server and hands back a TaskRecorder bound to the
 * id the server returns. Each startRecord overload builds the same core form parameters, then
 * posts them up to six times until a non-zero id comes back. When url is unset or empty, no
 * request is made and the returned recorder has no URL, so none of its calls sends anything. The
 * email set through setEmail is used by the overloads that take no email.
 */
package com.eltevel.sysmonitor.client;

import com.eltevel.sysmonitor.tools.Constants;
import com.eltevel.utils.client.HTTPLongClient;
import com.eltevel.utils.lang.DateUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

import org.apache.log4j.Logger;

public class TaskRecorderManager {
	
	private static final Logger logger = Logger.getLogger(TaskRecorderManager.class);
	
	private String url;
	
	private String email;

    /**
     * Uses the configured email and sends no next time.
     */
    public TaskRecorder startRecord(String taskName, Date finishTime) {
        return startRecord(taskName, finishTime, null, email);
    }
	
	public TaskRecorder startRecord(String taskName, long finishTime, long nextTime) {
        return startRecord(taskName, finishTime, nextTime, email);
    }

    /**
     * Here finishTime and nextTime are sent as raw long values under the plain keys finishTime and
     * nextTime, together with the email even when it is null.
     */
    public TaskRecorder startRecord(String taskName, long finishTime, long nextTime, String email) {
        if (url == null || url.length() == 0) {
            return new TaskRecorder(taskName, null, 0);
        }

        int taskId = 0;
        long now = System.currentTimeMillis();
        // nowTime and mark are computed once, so every retry sends the same parameters.
        int mark = (new Random()).nextInt();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("timeTask.desc", taskName);
        params.put("timeTask.startTime", DateUtil.dateToString(Calendar.getInstance().getTime(), "yyyy-MM-dd HH:mm:ss"));
        params.put("timeTask.type", Constants.TIME_TASK_TYPE_MAIN);
        params.put("timeTask.status", Constants.TIME_TASK_STATUS_RUNNING);
        params.put("timeTask.email", email);
        params.put("finishTime", finishTime);
        params.put("nextTime", nextTime);
        params.put("nowTime", now);
        params.put("mark", mark);

        // Six attempts with a 500 ms pause between them and none after the last gives at most 5 ×
        // 500 = 2500 ms of sleeping on top of the request timeouts.
        int reTry = 6;
        for (int i = 0; i < reTry; i++) {
            try {
                HTTPLongClient.setConnectTimeout(3000);
                HTTPLongClient.setSoTimeout(3000);
                HTTPLongClient.reInit();
                
                logger.info("start record :: " + url + " " + params);
                String content = HTTPLongClient.getUrlContent(url + "/startRecordTimeTask.html", false, params, "GBK");
                taskId = Integer.parseInt(content);
                
                // A reply of 0 counts as a failure and is retried; only a non-zero id ends the
                // loop early.
                if (taskId != 0) {
                    break;
                } else {
                    if (i != reTry - 1) {
                        Thread.sleep(500);
                    }
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            } catch (Exception e) {
                logger.error("", e);
                
                try {
                    if (i != reTry - 1) {
                        Thread.sleep(500);
                    }
                } catch (InterruptedException ex) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
        // Even when every attempt failed, the recorder keeps the URL with id 0, so its later calls
        // still contact the server.
        return new TaskRecorder(taskName, url, taskId);
    }
	
    /**
     * Unlike the long overload, the times are formatted as date strings under timeTask.finishTime
     * and timeTask.nextTime, and each is sent only when both it and email are non-null.
     */
    public TaskRecorder startRecord(String taskName, Date finishTime, Date nextTime, String email) {
        if (url == null || url.length() == 0) {
            return new TaskRecorder(taskName, null, 0);
        }

        int taskId = 0;
        long now = System.currentTimeMillis();
        int mark = (new Random()).nextInt();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("timeTask.desc", taskName);
        params.put("timeTask.startTime", DateUtil.dateToString(Calendar.getInstance().getTime(), "yyyy-MM-dd HH:mm:ss"));
        params.put("timeTask.type", Constants.TIME_TASK_TYPE_MAIN);
        params.put("timeTask.status", Constants.TIME_TASK_STATUS_RUNNING);
        params.put("timeTask.email", email);
        params.put("nowTime", now);
        params.put("mark", mark);
        if (finishTime != null && email != null) {
            params.put("timeTask.finishTime", DateUtil.dateToString(finishTime, "yyyy-MM-dd HH:mm:ss"));
        }
        if (nextTime != null && email != null) {
            params.put("timeTask.nextTime", DateUtil.dateToString(nextTime, "yyyy-MM-dd HH:mm:ss"));
        }

        int reTry = 6;
        for (int i = 0; i < reTry; i++) {
            try {
                HTTPLongClient.setConnectTimeout(3000);
                HTTPLongClient.setSoTimeout(3000);
                HTTPLongClient.reInit();

                String content = HTTPLongClient.getUrlContent(url + "/startRecordTimeTask.html", false, params, "GBK");
                taskId = Integer.parseInt(content);
                
                if (taskId != 0) {
                    break;
                } else {
                    if (i != reTry - 1) {
                        Thread.sleep(500);
                    }
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            } catch (Exception e) {
                logger.error("", e);
                
                try {
                    if (i != reTry - 1) {
                        Thread.sleep(500);
                    }
                } catch (InterruptedException ex){
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
        return new TaskRecorder(taskName, url, taskId);
    }
    
    /**
     * Sends no times and no email.
     */
    public TaskRecorder startRecord(String taskName) {
        return startRecord(taskName, null, null, null);
    }

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
