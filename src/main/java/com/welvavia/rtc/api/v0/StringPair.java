/*
 * Plain name/value holder whose fields both start null.
 */
package com.welvavia.rtc.api.v0;

public class StringPair {
    public String name;
    public String value;
}
