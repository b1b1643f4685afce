/*
 * Builds the byte frames for two firmware-update protocols. One is the command/response set the
 * class comment describes; the other is an older "update code" set with 3-byte and 7-byte
 * variants. Fixed frames come from the two small builders, request and response; frames with
 * variable parts are joined by concat and checked with the one-byte checksum from sum. Each frame
 * method returns a new array. Two helpers convert between byte arrays and hex text.
 */
package com.solvefen.ble.utils;

/**
 * Frames of the firmware-update protocol.
 *
 * A command written to OTA_CMD is {op, n, n parameter bytes}. The device answers on the same
 * characteristic with {RESPONSE, n, op, result, payload}, n counting the bytes after it; the
 * version answers carry the 4-byte value as payload. A data packet written to OTA_DATA is a
 * 3-byte address, the length 16 and 16 image bytes; the device acknowledges it with the address
 * and a result byte.
 */
public class Utils {

    public static final byte RESPONSE = 0x10;

    public static final byte SUCCESS = 0x01;
    /** Results 0x02 to 0x05 are the errors that Update ignores. */
    public static final byte NOT_ALLOWED = 0x06;

    public static final byte OP_CUSTOMER_VERSION = 0x01;
    public static final byte OP_PRODUCT_VERSION = 0x02;
    public static final byte OP_FIRMWARE_VERSION = 0x03;
    public static final byte OP_PROCEDURE_START = 0x04;
    public static final byte OP_PROCEDURE_FINISH = 0x05;
    public static final byte OP_PROCEDURE_END = 0x06;
    public static final byte OP_ABORT_ALERT = 0x07;
    /** Asks the running firmware to restart into update mode. */
    public static final byte OP_UPDATE_START = 0x09;

    /**
     * A command with no parameters: n is 0, so the firmware-version request is {0x03, 0x00}.
     */
    private static byte[] request(byte op) {
        return new byte[]{op, 0x00};
    }

    /**
     * Only the four header bytes of a successful answer are returned. n is 2 plus the payload
     * length, which covers op and result, so a 4-byte version answer starts {0x10, 0x06, op,
     * 0x01}. The payload itself is not in the array.
     */
    private static byte[] response(byte op, int payloadLength) {
        return new byte[]{RESPONSE, (byte) (2 + payloadLength), op, SUCCESS};
    }

    public static byte[] Request_Update_Start() {
        return request(OP_UPDATE_START);
    }

    public static byte[] Response_Update_Start() {
        return response(OP_UPDATE_START, 0);
    }

    /** The device refuses to restart into update mode. */
    public static byte[] Response_Update_Start_FLOW1() {
        // Same shape as Response_Update_Start, but with result NOT_ALLOWED: {0x10, 0x02, 0x09,
        // 0x06}.
        return new byte[]{RESPONSE, 0x02, OP_UPDATE_START, NOT_ALLOWED};
    }

    public static byte[] Request_Abort_Alert() {
        return request(OP_ABORT_ALERT);
    }

    public static byte[] Request_Customer_Version() {
        return request(OP_CUSTOMER_VERSION);
    }

    public static byte[] Response_Customer_Version() {
        return response(OP_CUSTOMER_VERSION, 4);
    }

    public static byte[] Request_Product_Version() {
        return request(OP_PRODUCT_VERSION);
    }

    public static byte[] Response_Product_Version() {
        return response(OP_PRODUCT_VERSION, 4);
    }

    public static byte[] Request_Firmware_Version() {
        return request(OP_FIRMWARE_VERSION);
    }

    public static byte[] Response_Firmware_Version() {
        return response(OP_FIRMWARE_VERSION, 4);
    }

    public static byte[] Update_Procedure_Start() {
        return request(OP_PROCEDURE_START);
    }

    public static byte[] Update_Procedure_Start_Success() {
        return response(OP_PROCEDURE_START, 0);
    }

    public static byte[] Update_Procedure_Finish() {
        return request(OP_PROCEDURE_FINISH);
    }

    public static byte[] Update_Procedure_Finish_Success() {
        return response(OP_PROCEDURE_FINISH, 0);
    }

    public static byte[] Update_Procedure_End() {
        return request(OP_PROCEDURE_END);
    }

    public static byte[] Update_Procedure_End_Success() {
        return response(OP_PROCEDURE_END, 0);
    }

    /**
     * Joins the parts as given and does not check their sizes. With a 3-byte address, a 1-byte
     * length and 16 data bytes, the frame is 20 bytes.
     */
    public static byte[] Data_Request(byte[] address, byte[] length, byte[] data) {
        return concat(address, length, data);
    }

    /**
     * The expected acknowledgement is the address followed by SUCCESS, which is 4 bytes for a
     * 3-byte address.
     */
    public static byte[] Data_Response_Success(byte[] address) {
        return concat(address, new byte[]{SUCCESS});
    }

    // The older "update code" transfer: {command, counter or header fields, ...}, answered with
    // the command | 0x80 and the same fields; data answers echo the counter and the chunk's sum.

    public static byte[] Update_Code_Start_Request_Command_3Bytes() {
        return new byte[]{0x01, 0x00, 0x00};
    }

    public static byte[] Update_Code_Start_Response_Command_3Bytes() {
        return new byte[]{(byte) 0x81, 0x00, 0x00};
    }

    /**
     * The length byte is data.length cast to a byte, so any length above 255 wraps modulo 256.
     */
    public static byte[] Send_Update_Code_Data_Request_3Bytes(byte counter, byte[] data) {
        return concat(new byte[]{0x02, counter, (byte) data.length}, data);
    }

    /**
     * The answer has no data, only the echoed counter and sum(data); for data {0x01, 0x02} it is
     * {0x82, counter, 0x03}.
     */
    public static byte[] Send_Update_Code_Data_Response_3Bytes(byte counter, byte[] data) {
        return new byte[]{(byte) 0x82, counter, sum(data)};
    }

    public static byte[] Update_Code_End_Request_Command_3Bytes() {
        return new byte[]{0x03, 0x00, 0x00};
    }

    public static byte[] Update_Code_End_Response_Command_Success_3Bytes() {
        return new byte[]{(byte) 0x83, 0x00, SUCCESS};
    }

    public static byte[] Update_Code_End_Response_Command_Fail_3Bytes() {
        return new byte[]{(byte) 0x83, 0x00, 0x00};
    }

    /**
     * Reads index[0] and index[1], so index must hold at least two bytes or an
     * ArrayIndexOutOfBoundsException is thrown. The same holds for the other 7-byte start and end
     * frames.
     */
    public static byte[] Update_Code_Start_Request_Command_7Bytes(byte codeType, byte[] index, byte third) {
        return new byte[]{0x01, codeType, index[0], index[1], third, 0x00, 0x00};
    }

    public static byte[] Update_Code_Start_Response_Command_7Bytes(byte codeType, byte[] index, byte third) {
        return new byte[]{(byte) 0x81, codeType, index[0], index[1], third, 0x00, 0x00};
    }

    /**
     * The counter may be any length, followed by the data length, the checksum and then the data.
     * A 2-byte counter with 16 data bytes gives 21 bytes.
     */
    public static byte[] Send_Update_Code_Data_Request_7Bytes(byte[] counter, byte[] data) {
        return concat(new byte[]{0x02}, counter, new byte[]{(byte) data.length, sum(data)}, data);
    }

    public static byte[] Send_Update_Code_Data_Response_7Bytes(byte[] counter, byte[] data) {
        return concat(new byte[]{(byte) 0x82}, counter, new byte[]{(byte) data.length, sum(data)});
    }

    public static byte[] Update_Code_End_Request_Command_7Bytes(byte codeType, byte[] index, byte third) {
        return new byte[]{0x03, codeType, index[0], index[1], third, 0x00, 0x00};
    }

    public static byte[] Update_Code_End_Reponse_Command_Success_7Bytes(byte codeType, byte[] index, byte third) {
        return new byte[]{(byte) 0x83, codeType, index[0], index[1], third, 0x00, SUCCESS};
    }

    public static byte[] Update_Code_End_Reponse_Command_Fail_7Bytes(byte codeType, byte[] index, byte third) {
        return new byte[]{(byte) 0x83, codeType, index[0], index[1], third, 0x00, 0x00};
    }

    /**
     * Each byte becomes two uppercase hex digits, separated by spaces, with the trailing space
     * trimmed. {0x10, 0xFF} gives "10 FF", and an empty array gives "".
     */
    public static String byteArray2String(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02X ", b));
        }
        return sb.toString().trim();
    }

    /**
     * Reads two characters per byte, so an odd-length string loses its last character and a
     * non-hex pair throws NumberFormatException. "1AFF" gives {0x1A, (byte) 0xFF}.
     */
    public static byte[] hexStringToByteArray(String hex) {
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return data;
    }

    /**
     * Adds the signed byte values and keeps the low 8 bits, which match the low 8 bits of the
     * unsigned sum. For {0xFF, 0x02}, -1 + 2 = 1, just as 255 + 2 = 257 is 0x01 modulo 256. Empty
     * data gives 0.
     */
    private static byte sum(byte[] data) {
        int s = 0;
        for (byte b : data) s += b;
        return (byte) s;
    }

    private static byte[] concat(byte[]... parts) {
        int n = 0;
        for (byte[] p : parts) n += p.length;
        byte[] out = new byte[n];
        int i = 0;
        for (byte[] p : parts) {
            System.arraycopy(p, 0, out, i, p.length);
            i += p.length;
        }
        return out;
    }
}
