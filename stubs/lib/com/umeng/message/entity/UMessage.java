// Stand-in for Umeng push's UMessage (push service, not here): a pushed message with its extra map.
package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Map;

public class UMessage {
    public Map<String, String> extra;

    public UMessage(Map<String, String> extra) {
        this.extra = extra == null ? new HashMap<String, String>() : extra;
    }
}
