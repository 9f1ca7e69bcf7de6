/*
 * Stand-in for the native side of the Cocos2d-x game engine (its native library and game script),
 * which is a host that is not rebuilt here. It keeps every native callback it receives, name and
 * arguments in order, so that the start prints them and tests read them. The shadows beside it hand
 * on the modules' native methods to it under Robolectric.
 */
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.List;

public final class Cocos2dxNative {
    private static final List<String> sCalls = new ArrayList<>();

    private Cocos2dxNative() {
    }

    public static synchronized void receive(String name, Object... args) {
        StringBuilder call = new StringBuilder(name).append('(');
        for (int i = 0; i < args.length; i++) {
            call.append(i == 0 ? "" : ", ").append(args[i]);
        }
        sCalls.add(call.append(')').toString());
    }

    public static synchronized List<String> calls() {
        return new ArrayList<>(sCalls);
    }

    public static synchronized void clear() {
        sCalls.clear();
    }
}
