/*
 * Checks the frames that the Command singleton builds, one type at a time. Each call to
 * buildCommandByType changes one field, and the checksum in byte 1 is recomputed as the low byte
 * of the sum of bytes 2 to 5. For example, action 0x07 gives 0x07 + 0x01 + 0x00 + 0x82 = 0x8A.
 * State carries from one call to the next, so the order of the assertions matters.
 */
package com.lanvalio.hongjie.wenxiong.entity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** The 6-byte frames that Command builds: head 0xBB, checksum, action, control word, shock, tail 0x82. */
public class CommandTest {
    /**
     * A singleton: its data outlives each test, which is why setUp resets it.
     */
    private final Command command = Command.getInstance();

    @Before
    public void setUp() {
        command.reset();
    }

    private static byte[] frame(int... b) {
        byte[] out = new byte[b.length];
        for (int i = 0; i < b.length; i++) out[i] = (byte) b[i];
        return out;
    }

    private void assertFrame(byte[] expected, Command.CommandType type, int value) {
        command.buildCommandByType(type, (byte) value);
        // dataChange reports each build once: true right after the build, then false after
        // getData.
        assertTrue(command.dataChange());
        assertArrayEquals(type.name(), expected, command.getData());
        assertFalse(command.dataChange());
    }

    @Test
    public void eachCommandTypeSetsItsFieldAndChecksum() {
        assertArrayEquals(frame(0xBB, 0x83, 0x00, 0x01, 0x00, 0x82), command.getData());
        // the skin request; the action keeps only its low four bits
        assertFrame(frame(0xBB, 0x8A, 0x07, 0x01, 0x00, 0x82), Command.CommandType.BASE_ACTION, 0x17);
        assertFrame(frame(0xBB, 0x83, 0x00, 0x01, 0x00, 0x82), Command.CommandType.BASE_ACTION, 0x00);
        // control style replaces bits 0-1 only
        assertFrame(frame(0xBB, 0x84, 0x00, 0x02, 0x00, 0x82), Command.CommandType.CONTROL_STYLE, 0xFE);
        // Starting from control 0x02, motor on sets 0x08 (giving 0x0A), sleep SET adds 0x04
        // (0x0E), and MAC 1 adds 0x10 (0x1E).
        assertFrame(frame(0xBB, 0x8C, 0x00, 0x0A, 0x00, 0x82), Command.CommandType.MOTOR_STATUS, 1);
        assertFrame(frame(0xBB, 0x90, 0x00, 0x0E, 0x00, 0x82), Command.CommandType.SLEEP, Command.SET);
        assertFrame(frame(0xBB, 0xA0, 0x00, 0x1E, 0x00, 0x82), Command.CommandType.MAC, 1);
        // clearing one flag leaves the others
        assertFrame(frame(0xBB, 0x98, 0x00, 0x16, 0x00, 0x82), Command.CommandType.MOTOR_STATUS, 0);
        // NC clears the sleep bit as 0 clears the motor bit: 0x16 becomes 0x12, and MAC 0 brings
        // the word back to 0x02.
        assertFrame(frame(0xBB, 0x94, 0x00, 0x12, 0x00, 0x82), Command.CommandType.SLEEP, Command.NC);
        assertFrame(frame(0xBB, 0x84, 0x00, 0x02, 0x00, 0x82), Command.CommandType.MAC, 0);
    }

    @Test
    public void shockLevelSetsHighBitAndChecksumKeepsLowByte() {
        // 0x01 + 0x83 + 0x82 = 0x106
        assertFrame(frame(0xBB, 0x06, 0x00, 0x01, 0x83, 0x82), Command.CommandType.SHOCK_FUNCION, 3);
        // NC clears the shock byte back to 0x00.
        assertFrame(frame(0xBB, 0x83, 0x00, 0x01, 0x00, 0x82), Command.CommandType.SHOCK_FUNCION, Command.NC);
    }
}
