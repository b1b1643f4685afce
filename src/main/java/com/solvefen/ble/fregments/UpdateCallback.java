package com.solvefen.ble.fregments;

/**
 * Set on {@link Update} by the screen that shows it, to hear how the firmware update ends.
 */
public interface UpdateCallback {

    /**
     * @param byUser true when the user taps the finish button, false when the last block has
     *               been written and the device took the image.
     */
    void finish(boolean byUser);

    /**
     * This is the failure outcome. It carries no reason or result code, unlike finish, which
     * carries byUser.
     */
    void updateFail();
}
