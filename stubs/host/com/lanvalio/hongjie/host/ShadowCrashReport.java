package com.lanvalio.hongjie.host;

/*
 * Host setting for the real Bugly crash reporter: on this machine its reports go to 127.0.0.1
 * (where nothing answers) instead of the vendor's servers. Registered in robolectric.properties.
 */

import android.content.Context;

import com.tencent.bugly.crashreport.CrashReport;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import static org.robolectric.util.reflector.Reflector.reflector;

@Implements(CrashReport.class)
public class ShadowCrashReport {

    @Implementation
    protected static void initCrashReport(Context context) {
        CrashReport.setServerUrl("http://127.0.0.1:9/");
        reflector(CrashReportReflector.class).initCrashReport(context);
    }

    @ForType(CrashReport.class)
    interface CrashReportReflector {
        @Static
        @Direct
        void initCrashReport(Context context);
    }
}
