// Stand-in for the Umeng push SDK, written from the app's calls. Aliases are kept in memory on this
// device; no push server is reached.
package com.umeng.message;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class PushAgent {

    private static PushAgent instance;

    private final Map<String, String> aliases = new HashMap<>();
    private int appStarts;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    /** Counts the app starts the push statistics would report. */
    public synchronized void onAppStart() {
        appStarts++;
    }

    /** Binds the alias to this device for the given type, replacing an earlier one. */
    public void setAlias(String alias, String type, UTrack.ICallBack callback) {
        synchronized (this) {
            aliases.put(type, alias);
        }
        callback.onMessage(true, "alias " + alias + " set for " + type);
    }

    /** Removes the alias only when it is the one bound for the type. */
    public void deleteAlias(String alias, String type, UTrack.ICallBack callback) {
        boolean removed;
        synchronized (this) {
            removed = alias != null && alias.equals(aliases.get(type));
            if (removed) {
                aliases.remove(type);
            }
        }
        callback.onMessage(removed, removed
                ? "alias " + alias + " deleted for " + type
                : "alias " + alias + " not bound for " + type);
    }
}
