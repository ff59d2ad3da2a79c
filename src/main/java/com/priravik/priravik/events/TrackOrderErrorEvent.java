/*
 * An empty class with no fields, constructor arguments or base class.
 */
package com.priravik.priravik.events;

public class TrackOrderErrorEvent {
}
