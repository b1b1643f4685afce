package com.lanvalio.hongjie.conf;

/**
 * EventBus event: the device link was set up again.
 */
public class DisConnectEvent {
}
