/*
 * Declares no members, so implementing it adds no methods.
 */
package com.fendenor.searcher.index.schedule;

public interface ScheduleProperties {

}
