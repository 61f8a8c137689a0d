/*
 * Package-private platform kinds that pick which WordNet dictionary directory property is read.
 */
package com.fendenor.ibc.summarization.service.common.configuration;

enum OperatingSystem
{
    LINUX,
    VISTA,
    XP;
}
