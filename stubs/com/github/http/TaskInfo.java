// Stand-in for the com.github.http client library, which is not served: a task's state.
package com.github.http;

public class TaskInfo {
    public enum State { IDLE, START, ONGOING, PAUSE, COMPLETED, CANCEL, ERROR }

    public volatile State state = State.IDLE;
}
