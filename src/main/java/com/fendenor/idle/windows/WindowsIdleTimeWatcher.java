package com.fendenor.idle.windows;

import com.fendenor.idle.BaseIdleTimeWatcher;

import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.PointerInfo;

/**
 * Idle watcher used on Windows. The system's last-input time is not reachable from Java, so, like
 * the other watchers, it measures the time the pointer has not moved.
 */
public class WindowsIdleTimeWatcher extends BaseIdleTimeWatcher {

    private Point lastPoint = null;
    private long lastMoveTime = 0;

    public WindowsIdleTimeWatcher(int pollMilliSecond, int idleMilliSecond) {
        super(pollMilliSecond, idleMilliSecond);
    }

    /**
     * Time since the pointer last moved, counted from the poll that first saw it at rest.
     */
    @Override
    protected long getIdleTimeMilliSecond() {
        PointerInfo pointerInfo = MouseInfo.getPointerInfo();
        if (pointerInfo == null) {
            return 0;
        }
        Point point = pointerInfo.getLocation();
        long now = System.currentTimeMillis();
        if (point == null || !point.equals(lastPoint)) {
            lastPoint = point;
            lastMoveTime = now;
            return 0;
        }
        return now - lastMoveTime;
    }

}
