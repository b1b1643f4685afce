/*
 * Empty class with no members; an instance carries only its type.
 */
package com.lanvalio.hongjie.bleutil;

public class FragmentBack {
}
