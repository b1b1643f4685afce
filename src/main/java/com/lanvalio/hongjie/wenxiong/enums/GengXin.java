/*
 * Holds one public static string that every instance's getShit returns.
 */
package com.lanvalio.hongjie.wenxiong.enums;

public class GengXin {
    public static String hehe = "hehehehe";
    public String getShit(){
        return hehe;
    }

}
