/*
 * A settings request body that declares no fields to send.
 */
package com.priravik.priravik.struct.request;

public class SettingsBody {
}
