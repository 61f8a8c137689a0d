/*
 * Measures idle time from the mouse pointer position alone, so key presses never reset it. Idle
 * time is counted from the first poll that finds the pointer unchanged, so idleness is reported up
 * to one poll interval late.
 */
package com.fendenor.idle;

import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.PointerInfo;
import java.util.Date;

public final class DefaultIdleTimeWatcher extends BaseIdleTimeWatcher {

    /**
     * These fields are touched only inside getIdleTimeMilliSecond, which the base class calls
     * under its monitor.
     */
    private boolean isIdle = false;
    private Date lastCheckTime = null;
    private Point lastPoint = null;

    public DefaultIdleTimeWatcher(int pollMilliSecond, int idleMilliSecond) {
        super(pollMilliSecond, idleMilliSecond);
    }

    @Override
    protected long getIdleTimeMilliSecond() {
        PointerInfo pointerInfo = MouseInfo.getPointerInfo();
        if (pointerInfo == null) {
            // With no pointer information, the result is zero idle time, which the base class
            // treats as in use.
            return 0;
        }
        Point point = pointerInfo.getLocation();
        if (point == null) {
            return 0;
        }
        if (null == lastPoint) {
            lastCheckTime = new Date();
            lastPoint = point;
        }
        else {
            if (!lastPoint.equals(point)) {
                lastPoint = point;
                if (isIdle) {
                    lastCheckTime = new Date();
                }
                isIdle = false;
            }
            else {
                if (isIdle) {
                    // Example with 2000 ms polls: the pointer stops, and the poll at 2000 sets the
                    // mark. The poll at 4000 returns 2000, and the poll at 8000 returns 6000,
                    // which exceeds a 5000 threshold.
                    return new Date().getTime() - lastCheckTime.getTime();
                }
                lastCheckTime = new Date();
                isIdle = true;
            }
        }
        return 0;
    }

}
