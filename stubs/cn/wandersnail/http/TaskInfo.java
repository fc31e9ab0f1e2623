// Stand-in for the cn.wandersnail.http client library, which is not served: a task's state.
package cn.wandersnail.http;

public class TaskInfo {
    public enum State { IDLE, START, ONGOING, PAUSE, COMPLETED, CANCEL, ERROR }

    public volatile State state = State.IDLE;
}
