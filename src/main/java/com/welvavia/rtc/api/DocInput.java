package com.welvavia.rtc.api;

import java.util.List;

/**
 * A document to add to the whiteboard: its text and its item list.
 */
public class DocInput {
    public String text;
    public List<String> items;
}
