/*
 * Empty marker event posted on EventBus when a connection drops without an active disconnect.
 */
package com.lanvalio.hongjie.bleutil;

public class DeviceDisconnect {
}
