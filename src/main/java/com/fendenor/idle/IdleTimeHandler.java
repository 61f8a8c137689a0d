/*
 * Receives true when the user becomes idle and false when activity resumes.
 */
package com.fendenor.idle;

/**
 * Change listener
 *
 */
public interface IdleTimeHandler {

    void handleIdleChange(boolean isIdle);

}
