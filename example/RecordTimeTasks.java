import com.eltevel.sysmonitor.client.TaskRecorder;
import com.eltevel.sysmonitor.client.TaskRecorderManager;

/**
 * Example: RecordTimeTasks <server url> <task name> [sub-task ...]. Registers a main task, starts
 * and finishes each sub-task in turn, then finishes the main task, printing the ids the server gave.
 */
public class RecordTimeTasks {

    public static void main(String[] args) {
        TaskRecorderManager manager = new TaskRecorderManager();
        manager.setUrl(args[0]);
        TaskRecorder recorder = manager.startRecord(args[1]);
        System.out.println("main task " + recorder.getTaskId() + " " + recorder.getTaskName());
        for (int i = 2; i < args.length; i++) {
            int subTaskId = recorder.startSubTask(args[i]);
            System.out.println("sub-task " + subTaskId + " " + args[i]);
            // the sub-task's work runs here
            recorder.finishSubTask(subTaskId, true);
        }
        recorder.finishSuccess();
        System.out.println("main task " + recorder.getTaskId() + " finished");
    }
}
