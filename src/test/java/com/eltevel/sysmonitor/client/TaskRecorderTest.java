/*
 * Runs TaskRecorderManager and TaskRecorder against one MonitorServer on a free loopback port,
 * started once for the class and stopped after it. Each check reads the server's task map, where
 * each task is the map of params the client sent, keyed by the id the server answered. The server
 * and its id counter are shared by all tests, so tasks are looked up by the ids the recorder
 * reports, never by position, and the offline test compares only the map's size before and after.
 */
package com.eltevel.sysmonitor.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.eltevel.sysmonitor.tools.Constants;
import com.eltevel.utils.lang.DateUtil;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;

import monitor.MonitorServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Records tasks through the manager and its recorder against the monitor server stand-in. */
public class TaskRecorderTest {

    private static MonitorServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 binds any free port; getUrl then reports the one actually bound, so the tests
        // never depend on a fixed port.
        server = new MonitorServer(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static TaskRecorderManager manager(String url) {
        TaskRecorderManager manager = new TaskRecorderManager();
        manager.setUrl(url);
        return manager;
    }

    /**
     * Fails with a message naming the id when the server holds no such task, instead of a
     * NullPointerException on the first get.
     */
    private static Map<String, String> task(int id) {
        Map<String, String> task = server.getTasks().get(id);
        assertNotNull("no task " + id + " at the server", task);
        return task;
    }

    @Test
    public void registersMainTask() {
        // The two instants are 3,600,000 ms, one hour, apart; they are compared as
        // DateUtil.dateToString text in the default pattern, the form the params must take.
        Date finish = new Date(1500000000000L);
        Date next = new Date(1500003600000L);
        TaskRecorder recorder = manager(server.getUrl()).startRecord("import", finish, next, "ops@example.com");
        Map<String, String> task = task(recorder.getTaskId());
        assertEquals("import", task.get("timeTask.desc"));
        assertEquals(String.valueOf(Constants.TIME_TASK_TYPE_MAIN), task.get("timeTask.type"));
        assertEquals(String.valueOf(Constants.TIME_TASK_STATUS_RUNNING), task.get("timeTask.status"));
        assertEquals(DateUtil.dateToString(finish), task.get("timeTask.finishTime"));
        assertEquals(DateUtil.dateToString(next), task.get("timeTask.nextTime"));
        assertEquals("ops@example.com", task.get("timeTask.email"));

        // The long overload sends finishTime and nextTime as plain millisecond numbers under names
        // without the timeTask. prefix, adds a numeric nowTime and sends no timeTask.finishTime.
        task = task(manager(server.getUrl()).startRecord("export", 1000L, 2000L).getTaskId());
        assertEquals("1000", task.get("finishTime"));
        assertEquals("2000", task.get("nextTime"));
        assertTrue(task.get("nowTime").matches("\\d+"));
        assertNull(task.get("timeTask.finishTime"));
    }

    @Test
    public void startsSubTasks() {
        TaskRecorder recorder = manager(server.getUrl()).startRecord("report");
        Date end = new Date(1500000000000L);
        // The non-ASCII description must come back unchanged, which checks that the client's
        // encoding matches the GBK decoding of the server.
        Map<String, String> plain = task(recorder.startSubTask("汇总数据"));
        Map<String, String> timed = task(recorder.startSubTask("send", end));
        for (Map<String, String> task : Arrays.asList(plain, timed)) {
            assertEquals(String.valueOf(Constants.TIME_TASK_TYPE_SUB), task.get("timeTask.type"));
            assertEquals(String.valueOf(Constants.TIME_TASK_STATUS_RUNNING), task.get("timeTask.status"));
            assertEquals(String.valueOf(recorder.getTaskId()), task.get("timeTask.taskId"));
        }
        assertEquals("汇总数据", plain.get("timeTask.desc"));
        // The one-argument overload sends no finish time, while the Date overload sends it
        // formatted.
        assertNull(plain.get("timeTask.finishTime"));
        assertEquals(DateUtil.dateToString(end), timed.get("timeTask.finishTime"));
    }

    @Test
    public void finishesSubTasks() {
        TaskRecorder recorder = manager(server.getUrl()).startRecord("report");
        int done = recorder.startSubTask("load");
        int failed = recorder.startSubTask("merge");
        recorder.finishSubTask(done, true);
        recorder.finishSubTask(failed, false);
        // The server merges finish params into those kept from the start, so each map shows the
        // latest status together with fields from both calls.
        assertEquals(String.valueOf(Constants.TIME_TASK_STATUS_SUCCESS), task(done).get("timeTask.status"));
        assertEquals(String.valueOf(Constants.TIME_TASK_STATUS_ERROR), task(failed).get("timeTask.status"));
        assertEquals(String.valueOf(recorder.getTaskId()), task(failed).get("timeTask.taskId"));
        assertNotNull(task(failed).get("timeTask.endTime"));
    }

    @Test
    public void finishesMainTask() {
        TaskRecorder succeeded = manager(server.getUrl()).startRecord("daily");
        TaskRecorder failed = manager(server.getUrl()).startRecord("weekly");
        succeeded.finishSuccess();
        failed.finishError();
        assertEquals(String.valueOf(Constants.TIME_TASK_STATUS_SUCCESS), task(succeeded.getTaskId()).get("timeTask.status"));
        assertEquals(String.valueOf(Constants.TIME_TASK_STATUS_ERROR), task(failed.getTaskId()).get("timeTask.status"));
    }

    @Test
    public void recordsNothingWithoutAServer() throws Exception {
        // Taken before the loop so that only the growth of the map is checked, whatever other
        // tests have already recorded.
        int tasks = server.getTasks().size();
        // A null or empty URL means no server at all: ids come back as 0 and finishing must not
        // throw.
        for (String url : new String[] { null, "" }) {
            TaskRecorder recorder = manager(url).startRecord("offline");
            assertEquals(0, recorder.getTaskId());
            assertEquals(0, recorder.startSubTask("step"));
            recorder.finishSuccess();
        }
        assertEquals(tasks, server.getTasks().size());

        int port;
        // Binding a free port and closing it at once leaves nothing listening there, so each
        // request is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        TaskRecorder recorder = manager("http://localhost:" + port).startRecord("down");
        assertEquals(0, recorder.getTaskId());
        assertEquals(0, recorder.startSubTask("step"));
        // Finishing sub-task 0 and then the main task with a failed status must not throw when the
        // server cannot be reached.
        recorder.finishSubTask(0, false);
        recorder.finishError();
    }
}
