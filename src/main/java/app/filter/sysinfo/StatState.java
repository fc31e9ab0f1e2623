/*
 * Three integer state codes: idle is 0, busy 1, done 2.
 */
package app.filter.sysinfo;

public interface StatState {

    int STATE_IDLE = 0x0;

    int STATE_BUSY = 0x1;

    int STATE_DONE = 0x2;
}
