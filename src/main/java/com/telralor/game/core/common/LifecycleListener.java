package com.telralor.game.core.common;

public interface LifecycleListener {
    /**
     * The fragment is being left for a fragment of that class.
     */
    void onLeave(Class<?> toFragment);
}
