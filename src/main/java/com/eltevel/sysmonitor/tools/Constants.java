/*
 * Shared constants for the monitoring code: enums for abnormal states, alarm kinds, comparators
 * and statistic kinds, plus integer codes and strings used in requests and queries. A few fields
 * are read from the "constants" resource bundle through PropertyUtil when the class is
 * initialised. The static getters at the end return the same values as the fields they are named
 * after.
 */
package com.eltevel.sysmonitor.tools;

import com.eltevel.utils.lang.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Constants {

    //异常状态
    public static enum AbnormalStatus {
        Progress(0), Closed(1);

        /**
         * Each constant carries an integer code that getByValue and getStatus read.
         */
        private int value;

        AbnormalStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Enum constants are single shared instances, so setValue changes the code for every user
         * in the JVM, including later getByValue lookups.
         */
        public void setValue(int value) {
            this.value = value;
        }

        /**
         * Linear scan over all constants; returns null when no code matches, for example
         * getByValue(2) while the codes are 0 and 1.
         */
        public static AbnormalStatus getByValue(int value) {
            for (AbnormalStatus status : AbnormalStatus.values()) {
                if (status.value == value) {
                    return status;
                }
            }
            return null;
        }

        /**
         * Builds a new list with one model object per constant in declaration order, using the
         * code as id and the constant's name as the name, so the first entry is id 0, name
         * Progress.
         */
        public static List<com.eltevel.sysmonitor.model.AbnormalStatus> getStatus() {
            List<com.eltevel.sysmonitor.model.AbnormalStatus> list = new ArrayList<com.eltevel.sysmonitor.model.AbnormalStatus>();
            for (AbnormalStatus status : AbnormalStatus.values()) {
                com.eltevel.sysmonitor.model.AbnormalStatus st = new com.eltevel.sysmonitor.model.AbnormalStatus();
                st.setId(status.value);
                st.setName(status.name());
                list.add(st);
            }
            return list;
        }
    }

    public static enum AlarmType{
        email("邮件报警"),
        sms("短信报警");

        private String value;

        AlarmType(String value){
            this.value=value;
        }

        public String getValue(){
            return this.value;
        }

        /**
         * toString returns the label rather than the constant name, so string concatenation shows
         * the label while name() still gives the identifier.
         */
        public String toString(){
            return this.value;
        }
    }

    public static enum NormComparator {
        /**
         * Each comparator keeps its operator text, which both getValue and toString return.
         */
        GREATER(">"), LESS("<"), EQUAL("="), GREATER_EQUAL(">="), LESS_EQUAL("<="),
        PERCENT_GREATER(">%"), PERCENT_LESS("<%"), PERCENT_GREATER_EQUAL(">=%"), PERCENT_LESS_EQUAL("<=%"),PERCENT_EQUAL("=%");

        private String value;

        NormComparator(String value) {
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }

        public String toString() {
            return this.value;
        }
    }

    public static enum NormStatTypes {
        /**
         * Each statistic kind keeps a label, which both getValue and toString return.
         */
        max("最大值"), min("最小值"), sum("总和"), avg("平均值"), count("数量"), avgTime("平均响应");

        private String value;

        NormStatTypes(String value) {
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }

        public String toString() {
            return this.value;
        }
    }


    public static final String NORM_NAME_MAX_RESPONSE = "最大响应";
    public static final String NORM_NAME_MIN_RESPONSE = "最小响应";
    public static final String NORM_NAME_AVG_RESPONSE = "平均响应";
    public static final String NORM_NAME_VISIT_NUM = "访问数量";
    public static final String NORM_NAME_SLOW_RESPONSE = "慢响应数量";
    public static final String NORM_NAME_LOAD = "服务器负载";
    public static final String NORM_NAME_CPU = "cpu占用";
    
    public final static String SUFIXX ="/__data.stat?type=data";

    /**
     * MINUTE has code 6 although it is the shortest span, so the codes do not follow span length.
     */
    public static final int TIME_SPAN_NONE = 0;
    public static final int TIME_SPAN_HOUR = 1;
    public static final int TIME_SPAN_DAY = 2;
    public static final int TIME_SPAN_WEEK = 3;
    public static final int TIME_SPAN_MONTH = 4;
    public static final int TIME_SPAN_YEAR = 5;
    public static final int TIME_SPAN_MINUTE = 6;
    public static final int NO_RECORD_IN_MINUTE = 0;

    public static final int DEFAULT_CHART_AVERAGE = 5;
    public static final int INITIAL_CHART_NUM = 5;

    public static final String RESPONSE_STATUS = "status";
    public static final String RESPONSE_MSG = "msg";

    public static final int SUCCESS = 1;
    public static final int FAILED = 0;

    /**
     * The compare-type codes count down: week 0, day 1, hour 2.
     */
    public static final int COMPARE_TYPE_HOUR = 2;
    public static final int COMPARE_TYPE_DAY = 1;
    public static final int COMPARE_TYPE_WEEK = 0;

    public static final int SELECT_TYPE_HOST = 1;
    public static final int SELECT_TYPE_APP = 2;

    /**
     * Read from the constants bundle during class initialisation; getConstantsValue gives null
     * when the bundle or the key is missing, so this can be null.
     */
    public static final String SCRIPT_OUT_TMP = PropertyUtil.getConstantsValue("script.out.tmp");
    public static final String SCRIPT_DEFAULT_ERRLOG_PATH = "/home/app_admin/logs/";
    public static final String SCRIPT_HOST="appmonitor1:8080";

    public static final String SCRIPT_URL="/receiveLog.html";

    /**
     * Both dates are parsed from bundle strings in the pattern yyyy-MM-dd HH:mm:ss during class
     * initialisation.
     */
    public static final Date TIME_POINT_APP_ERROR = DateUtil.stringToDate(PropertyUtil.getConstantsValue("db.special.apperror.time"),"yyyy-MM-dd HH:mm:ss");
    public static final Date TIME_POINT_STAT = DateUtil.stringToDate(PropertyUtil.getConstantsValue("db.special.time"),"yyyy-MM-dd HH:mm:ss");

    public static final int SLOW_RESPONSE_TIME = 1000;

    //time task 相关常量
    public static final int TIME_TASK_TYPE_MAIN = 1;
    /**
     * The recorders send these as timeTask.type: 1 for a main job, 2 for a sub-step.
     */
    public static final int TIME_TASK_TYPE_SUB = 2;

    /**
     * The status codes are not in lifecycle order: SUCCESS is 3 and ERROR_END is 4, so numeric
     * order does not follow the job's progress.
     */
    public static final int TIME_TASK_STATUS_RUNNING = 1;
    public static final int TIME_TASK_STATUS_ERROR = 2;
    public static final int TIME_TASK_STATUS_ERROR_END = 4;
    public static final int TIME_TASK_STATUS_SUCCESS = 3;

    public static final int ABNORMAL_SEL_TYPE_QUARTER = 1;
    public static final int ABNORMAL_SEL_TYPE_YEAR = 2;

    /**
     * Each static getter from here on returns the matching field unchanged.
     */
    public static int getTIME_SPAN_NONE() {
        return TIME_SPAN_NONE;
    }

    public static int getTIME_SPAN_HOUR() {
        return TIME_SPAN_HOUR;
    }

    public static int getTIME_SPAN_DAY() {
        return TIME_SPAN_DAY;
    }

    public static int getTIME_SPAN_WEEK() {
        return TIME_SPAN_WEEK;
    }

    public static int getTIME_SPAN_MONTH() {
        return TIME_SPAN_MONTH;
    }

    public static int getTIME_SPAN_YEAR() {
        return TIME_SPAN_YEAR;
    }

    public static int getTIME_SPAN_MINUTE() {
        return TIME_SPAN_MINUTE;
    }


    public static int getCOMPARE_TYPE_HOUR() {
        return COMPARE_TYPE_HOUR;
    }

    public static int getCOMPARE_TYPE_DAY() {
        return COMPARE_TYPE_DAY;
    }

    public static int getCOMPARE_TYPE_WEEK() {
        return COMPARE_TYPE_WEEK;
    }

    public static int getSELECT_TYPE_HOST() {
        return SELECT_TYPE_HOST;
    }

    public static int getSELECT_TYPE_APP() {
        return SELECT_TYPE_APP;
    }

    public static String getSCRIPT_DEFAULT_ERRLOG_PATH() {
        return SCRIPT_DEFAULT_ERRLOG_PATH;
    }
}
