// Stand-in for MobTech's SMSSDK, which can't be had here: the event listener the app registers.
package cn.smssdk;

public abstract class EventHandler {
    public void afterEvent(int event, int result, Object data) {
    }
}
