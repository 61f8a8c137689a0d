/*
 * Empty class with no members, fields or behaviour.
 */
package com.fendenor.webcrawler.dataservice.command;

public class CreateURLQueueTable {
}
