/*
 * Polls an idle duration supplied by a subclass on a background daemon thread, and tells
 * registered handlers each time the user moves between idle and in use. Subclasses implement
 * getIdleTimeMilliSecond. start launches the thread, and stop ends it permanently. While no
 * handler is registered, the thread blocks on this object's monitor: adding the first handler
 * wakes it, and removing the last one parks it again. Each poll runs under the same monitor as add
 * and remove. Handlers are called only after the monitor is released, from a snapshot of the list
 * taken during the poll.
 */
package com.fendenor.idle;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;

/**
 * Template class for idle watchers
 *
 */
public abstract class BaseIdleTimeWatcher implements IdleTimeWatcher, Runnable {

    /** Idle state */
    private enum State {IDLE, IN_USE}

    private static final Logger LOG = Logger.getLogger(BaseIdleTimeWatcher.class);
    private final List<IdleTimeHandler> handlers;
    private final Thread thread;
    private final int pollMilliSecond;
    private final int idleMilliSecond;

    /**
     * One-way flag: once set, start refuses to run and the poll loop exits. It is volatile because
     * the loop tests it outside the monitor.
     */
    private volatile boolean isStopped = false;
    /**
     * Gates the poll loop. While it is false, the thread waits in run until addIdleTimeHandler
     * sets it and calls notifyAll.
     */
    private volatile boolean isRunning = false;

    /**
     * The last state sent to handlers. Null means nothing has been sent yet, so the next poll
     * always counts as a change and fires to every handler.
     */
    private State state = null;

    @SuppressWarnings("unused")
    private BaseIdleTimeWatcher() {
        this(0, 0);
    }

    protected BaseIdleTimeWatcher(int pollMilliSecond, int idleMilliSecond) {
        this.pollMilliSecond = pollMilliSecond;
        this.idleMilliSecond = idleMilliSecond;
        // The thread is only created here and is started later by start(). It is a daemon so it
        // never keeps the JVM alive.
        thread = new Thread(this);
        thread.setDaemon(true);
        thread.setPriority(Thread.MIN_PRIORITY);
        handlers = new CopyOnWriteArrayList<IdleTimeHandler>();
    }

    public final synchronized boolean addIdleTimeHandler(IdleTimeHandler handler) {
        if (handler == null) {
            LOG.debug("Trying to add null idle handler");
            return false;
        }
        LOG.debug("Add idle handler");
        boolean isAdded = false;
        // Duplicates are rejected, so a handler registered twice still receives each event once.
        if (!handlers.contains(handler)) {
            handlers.add(handler);
            // starting only if handlers not empty
            isRunning = true;
            // Wakes the poll thread if it is parked in run's wait() because the list was empty.
            notifyAll();
            // The first handler gets its first event from the poll loop, because state is null
            // then. Later handlers get the current state immediately, on the calling thread.
            if (handlers.size() > 1) {
                handler.handleIdleChange(state == State.IDLE);
            }
            isAdded = true;
        } else {
            LOG.debug("Idle handler already added");
        }
        return isAdded;
    }

    public final synchronized void removeAllItemTimeHandlers() {
        LOG.debug("Remove all idle handlers");
        handlers.clear();
        isRunning = false;
        // Resetting to null makes the next handler added receive an event on the next poll,
        // without waiting for a real change.
        state = null;
    }

    public final synchronized boolean removeIdleTimeHandler(IdleTimeHandler handler) {
        if (handler == null) {
            LOG.debug("Trying to remove null idle handler");
            return false;
        }
        LOG.debug("Remove idle handler");
        boolean isRemoved = false;
        isRemoved = handlers.remove(handler);
        // stopping only if handlers empty
        if (handlers.isEmpty()) {
            // Same reset as in removeAllItemTimeHandlers. It runs only when this call leaves the
            // list empty.
            state = null;
            isRunning = false;
        }
        return isRemoved;
    }

    protected final synchronized void start() {
        LOG.debug("Start idle watcher");
        if (!isStopped) {
            // A Thread can be started only once, so repeat calls just log.
            if (!thread.isAlive()) {
                LOG.debug("Starting idle watcher");
                thread.start();
            } else {
                LOG.debug("Staring the idle watcher when it has already been started");
            }
        } else {
            LOG.debug("Starting the idle watcher when it has already been stopped");
        }
    }

    protected final void stop() {
        LOG.debug("Stop idle watcher");
        // The flag and the interrupt are set under the monitor, but join runs outside it. run
        // needs the monitor to finish a poll, so joining while holding the monitor could hang.
        synchronized (this) {
            if (isStopped) {
                LOG.debug("Idle watcher already has been stopped");
                return;
            }
            LOG.debug("Stop idle watcher");
            isStopped = true;
            // The interrupt wakes the thread from wait() or sleep(), so stop does not wait out a
            // full poll interval.
            thread.interrupt();
        }
        try {
            thread.join();
        }
        catch (InterruptedException e) {
            // Restores the caller's interrupt flag. stop then returns without having waited for
            // the watcher thread to end.
            Thread.currentThread().interrupt();
        }
        LOG.debug("The idle watcher has been stopped");
    }

    public int getIdleMilliSecond() {
        return idleMilliSecond;
    }

    public int getPollMilliSecond() {
        return pollMilliSecond;
    }

    /**
     * Returns milliseconds without user activity. It is called only from the poll thread, while
     * that thread holds this object's monitor.
     */
    protected abstract long getIdleTimeMilliSecond();

    public final void run() {
        boolean isStateChange = false;
        State newState = null;
        List<IdleTimeHandler> changeHandlers = null;
        // Either stop or any interrupt ends the loop. Thread.interrupted clears the flag as it
        // tests it.
        while (!isStopped && !Thread.interrupted()) {
            synchronized (this) {
                while (!isRunning) {
                    try {
                        // Released by notifyAll in addIdleTimeHandler. The surrounding while
                        // re-checks isRunning after every wakeup.
                        wait();
                    }
                    catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
                long idleTime = getIdleTimeMilliSecond();
                // The comparison is strict. With idleMilliSecond 5000, an idle time of 5000 stays
                // IN_USE and 5001 becomes IDLE.
                newState = (idleTime > idleMilliSecond) ? State.IDLE : State.IN_USE;
                if (newState != state) {
                    state = newState;
                    isStateChange = true;
                    // The copy is taken under the lock, so handlers added or removed while events
                    // are firing do not change this round.
                    changeHandlers = new LinkedList<IdleTimeHandler>(handlers);
                }
            }
            if (isStateChange) {
                isStateChange = false;
                // Fired outside the monitor, so slow handlers do not block threads calling add or
                // remove.
                fireIdleChange(newState == State.IDLE, changeHandlers);
            }
            try {
                Thread.sleep(pollMilliSecond);
            }
            catch (InterruptedException e) {
                // Setting the flag again makes the next loop test see it and exit.
                Thread.currentThread().interrupt();
            }
        }
    }


    private void fireIdleChange(boolean isIdle, List<IdleTimeHandler> changeHandlers) {
        for (IdleTimeHandler handler : changeHandlers) {
            try {
                handler.handleIdleChange(isIdle);
            }
            catch (Throwable t) {
                LOG.error("Problem in handler", t);
            }
        }
    }

}
