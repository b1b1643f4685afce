/*
 * Keeps one shared 6-byte control frame and edits it field by field: head, checksum, base action,
 * control word, shock value and tail. buildCommandByType changes one field per call, and each
 * change recomputes the checksum and raises isChange. getData hands out the frame and lowers the
 * flag, so a sender can poll dataChange and send only after an edit. Every method that touches the
 * frame is synchronized on the one instance.
 */
package com.lanvalio.hongjie.wenxiong.entity;

import com.lanvalio.hongjie.ble.interfaces.ICommand;

/**
 * 指令为单例模式
 * 调用 buildCommandByType 方法生成指令，输完整的类型
 * 传入的参数为对应的类型
 *
 * HEAD_CODE | VALIDATE_CODE | BASE_ACTION_CODE | CONTROL_WORD | SHOCK_FUNCTION | END_CODE
 *
 * 该指令只包含成员内变量字段byte[] data，
 * 该指令生成后通过 getData方法对外获取
 *
 */
public class Command implements ICommand {

    public static byte SET = 0x01;
    public static byte NC = 0x00;
    private static final byte BIT_FLAG_0 = 0x01;// 自适应或手动控制
    private static final byte BIT_FLAG_1 = 0x02;//手动模式下起作用(1 软 0 硬)
    private static final byte BIT_FLAG_2 = 0x04;//进入休眠状态
    private static final byte BIT_FLAG_3 = 0x08;//马达状态 0 停止 1运行
    private static final byte BIT_FLAG_4 = 0x10;//连接状态(0 断开 1连接)
    public static final byte BIT_FLAG_5 = 0x20;
    public static final byte BIT_FLAG_6 = 0x40;
    private static final byte BIT_FLAG_7 = (byte)0x80;

    private static final byte HEAD_CODE = (byte) 0xBB; // 头
    private static final byte END_CODE = (byte) 0x82; // 尾

    /**
     * Creates the instance on first call; every caller then edits the same frame.
     */
    public static Command getInstance(){
        if(instance==null)
            instance = new Command();
        return instance;
    }

    private static Command instance;

    private Command(){
        reset();
    }

    static final String TAG="Command";

    static final int INDEX_0_HEAD = 0x00;

    static final int INDEX_1_CHECKSUM = 0x01;

    static final int INDEX_2_BASE_ACTION = 0x02;

    static final int INDEX_3_CONTROL_WORD = 0x03;

    static final int INDEX_4_SHOCK = 0x04;

    static final int INDEX_5_TAIL = 0x05;

    private byte[] data = new byte[6];

    public synchronized void reset() {
        data[INDEX_0_HEAD] = HEAD_CODE;
        data[INDEX_2_BASE_ACTION] = 0x00;
        // After reset the control word has only BIT_FLAG_0 set.
        data[INDEX_3_CONTROL_WORD] = BIT_FLAG_0;
        data[INDEX_4_SHOCK] = 0x00;
        data[INDEX_5_TAIL] = END_CODE;
        buildValidateCode();
    }

    private synchronized void buildValidateCode() {
        // The checksum is the sum of bytes 2 to 5 cut to 8 bits, since + binds tighter than &;
        // after reset, 0x00 + 0x01 + 0x00 + 0x82 gives 0x83. The head byte is left out.
        data[INDEX_1_CHECKSUM] = (byte) (data[INDEX_2_BASE_ACTION] + data[INDEX_3_CONTROL_WORD] +
                data[INDEX_4_SHOCK] + data[INDEX_5_TAIL] & 0xFF);
        isChange = true;
    }

    public enum CommandType {
        BASE_ACTION,
        CONTROL_STYLE, // 0x00:自适应模式，0x01:手动模式
        MOTOR_STATUS, // 0x00:停止，0x08:运行
        SHOCK_FUNCION, // 0x00:硬件震，0x1~0xF:软件震，高位置1.震动档数(由软件自行加0x80)
        SLEEP, // 0x04:进入休眠状态
        MAC, // 0x10:mac地址
    }

    public static final byte[] OPEN_SLAVE_NOTIFY = new byte[] { HEAD_CODE, (byte) 0x8e, 0x0c, 0x00, 0x00,
            END_CODE };

    public void buildCommandByType(CommandType commandType, byte value) {
        buildCommand(commandType, value);
    }

    private synchronized Command buildCommand(CommandType commandType, byte value) {
        switch (commandType) {
            case BASE_ACTION:
                // 0x01:后背，0x02:臀部中间，0x04:颈椎，0x08:主颈
                data[INDEX_2_BASE_ACTION] = (byte) (value & 0x0F);
                break;
            case CONTROL_STYLE:
                // 自适应或手动控制，以及手动模式下的软硬
                data[INDEX_3_CONTROL_WORD] &= ~(BIT_FLAG_0 | BIT_FLAG_1);
                data[INDEX_3_CONTROL_WORD] |= value & (BIT_FLAG_0 | BIT_FLAG_1);
                break;
            case MOTOR_STATUS:
                // 马达状态 0 停止 1运行
                if (value == 0) {
                    data[INDEX_3_CONTROL_WORD] &= ~BIT_FLAG_3;
                } else {
                    data[INDEX_3_CONTROL_WORD] |= BIT_FLAG_3;
                }
                break;
            case SLEEP:
                // 设置睡眠
                if (value == 0) {
                    data[INDEX_3_CONTROL_WORD] &= ~BIT_FLAG_2;
                } else {
                    data[INDEX_3_CONTROL_WORD] |= BIT_FLAG_2;
                }
                break;
            case MAC:
                //连接状态(0 断开 1连接)
                if (value == 0) {
                    data[INDEX_3_CONTROL_WORD] &= ~BIT_FLAG_4;
                } else {
                    data[INDEX_3_CONTROL_WORD] |= BIT_FLAG_4;
                }
                break;
            case SHOCK_FUNCION:
                // 大于0时高位置1
                if (value > 0) {
                    data[INDEX_4_SHOCK] = (byte)(value | 0x80);
                } else {
                    data[INDEX_4_SHOCK] = value;
                }
                break;
        }
        buildValidateCode();
        return this;
    }

    public boolean isChange;

    @Override
    public synchronized byte[] getData() {
            // Returns the frame array itself, not a copy.
            isChange = false;
            return data;
    }

    @Override
    public synchronized boolean dataChange() {
        return isChange;
    }
}
