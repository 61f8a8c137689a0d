/*
 * Registers idle-change handlers and exposes the poll interval and idle threshold, both in
 * milliseconds.
 */
package com.fendenor.idle;

/**
 * User activity change watcher
 *
 */
public interface IdleTimeWatcher {

    boolean addIdleTimeHandler(IdleTimeHandler handler);

    boolean removeIdleTimeHandler(IdleTimeHandler handler);

    void removeAllItemTimeHandlers();

    int getIdleMilliSecond();

    int getPollMilliSecond();

}
