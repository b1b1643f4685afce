/*
 * Declares a command that supplies bytes to send and reports whether its data changed.
 */
package com.lanvalio.hongjie.ble.interfaces;

public interface ICommand {
    byte[] getData();
    boolean dataChange();
}
