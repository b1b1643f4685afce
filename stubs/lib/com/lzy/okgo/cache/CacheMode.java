// Stand-in for OkGo's cache modes (com.lzy.okgo, not served here): only the mode the app sets.
package com.lzy.okgo.cache;

public enum CacheMode {
    FIRST_CACHE_THEN_REQUEST
}
