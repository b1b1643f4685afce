/*
 * Carries a FragmentTag and an untyped Object payload, both fixed at construction, plus a
 * connected flag that starts false and can be changed later through setChannelConnected. The
 * receiver has to cast the payload itself.
 */
package com.lanvalio.hongjie.wenxiong.utils;

import com.lanvalio.hongjie.wenxiong.enums.FragmentTag;

public class ActivityToFragmentEvent {
    private final Object object;
    private final FragmentTag fragmentTag;
    private boolean channelConnected;

    public ActivityToFragmentEvent(FragmentTag fragmentTag, Object object) {
        this.fragmentTag = fragmentTag;
        this.object = object;
    }

    public FragmentTag getFragmentTag() {
        return fragmentTag;
    }

    public Object getObject() {
        return object;
    }

    public boolean isChannelConnected() {
        return channelConnected;
    }

    public void setChannelConnected(boolean channelConnected) {
        this.channelConnected = channelConnected;
    }
}
