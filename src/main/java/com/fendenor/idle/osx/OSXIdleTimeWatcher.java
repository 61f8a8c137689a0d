/*
 * Estimates idle time on macOS from the mouse pointer position only; keyboard activity is not
 * seen. The sampling rules match the default watcher: the first unchanged sample sets a mark, and
 * later unchanged samples report the time elapsed since that mark.
 */
package com.fendenor.idle.osx;

import com.fendenor.idle.BaseIdleTimeWatcher;

import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.PointerInfo;
import java.util.Date;

public class OSXIdleTimeWatcher extends BaseIdleTimeWatcher {

    private boolean isIdle = false;
    private Date lastCheckTime = null;
    private Point lastPoint = null;

    public OSXIdleTimeWatcher(int pollMilliSecond, int idleMilliSecond) {
        super(pollMilliSecond, idleMilliSecond);
    }

    @Override
    protected long getIdleTimeMilliSecond() {
        PointerInfo pointerInfo = MouseInfo.getPointerInfo();
        if (pointerInfo == null) {
            return 0;
        }
        Point point = pointerInfo.getLocation();
        if (point == null) {
            return 0;
        }
        // On the first sample there is nothing to compare against, so it records the point and
        // reports zero.
        if (null == lastPoint) {
            lastCheckTime = new Date();
            lastPoint = point;
        }
        else {
            // Any pointer move reports zero and clears the idle mark. The next unchanged sample
            // starts counting again.
            if (!lastPoint.equals(point)) {
                lastPoint = point;
                if (isIdle) {
                    lastCheckTime = new Date();
                }
                isIdle = false;
            }
            else {
                if (isIdle) {
                    // Measured from the poll that first saw the pointer still, not from the moment
                    // it actually stopped.
                    return new Date().getTime() - lastCheckTime.getTime();
                }
                lastCheckTime = new Date();
                isIdle = true;
            }
        }
        return 0;
    }

}
