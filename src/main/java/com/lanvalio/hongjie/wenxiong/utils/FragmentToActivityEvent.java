/*
 * Carries a FragmentTag, an untyped Object payload and an isBack flag, all set by the only
 * constructor; the argument always replaces the field's false initialiser.
 */
package com.lanvalio.hongjie.wenxiong.utils;

import com.lanvalio.hongjie.wenxiong.enums.FragmentTag;

public class FragmentToActivityEvent {
    private final Object object;
    private final FragmentTag fragmentTag;
    private boolean isBack = false;

    public FragmentToActivityEvent(FragmentTag fragmentTag, Object object, boolean isBack) {
        this.fragmentTag = fragmentTag;
        this.object = object;
        this.isBack = isBack;
    }

    public FragmentTag getFragmentTag() {
        return fragmentTag;
    }

    public Object getObject() {
        return object;
    }

    public boolean isBack() {
        return isBack;
    }
}
