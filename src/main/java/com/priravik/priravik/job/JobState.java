/*
 * Enumerates the states in which a tracked job can be reported.
 */
package com.priravik.priravik.job;

public enum JobState {
    ADDED, RUNNING, UNKNOWN
}
