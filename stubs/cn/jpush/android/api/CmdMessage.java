// Stand-in for the JPush push service SDK, which can't be had here: a command result.
package cn.jpush.android.api;

public class CmdMessage {
    public int cmd;
    public int errorCode;
    public String msg;
}
