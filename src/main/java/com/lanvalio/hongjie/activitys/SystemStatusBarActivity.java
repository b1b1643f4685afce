/*
 * Base screen that draws under a translucent status bar. When asked, it pads its content down by
 * the bar's height and shows a chosen background behind the bar. onCreate hides the action bar and
 * installs an outer LinearLayout that wraps an inner one, and the three-argument setContentView
 * overloads then replace the inner layout's child. Those overloads use the layouts made in
 * onCreate, so they can only be called after super.onCreate.
 */
package com.lanvalio.hongjie.activitys;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class SystemStatusBarActivity extends AppCompatActivity {
    /**
     * Inner holder whose single child is the screen's content and whose top padding makes room for
     * the status bar.
     */
    LinearLayout contentViewLayout;
    /**
     * Outer root whose background shows through the translucent status bar.
     */
    LinearLayout layout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /***
         * 隐藏ActionBar
         * ***/
        ActionBar bar = getSupportActionBar();
        if (bar!=null){
            bar.hide();
        }
        setTranslucentStatus();
        layout=new LinearLayout(this);
        contentViewLayout=new LinearLayout(this);
        layout.addView(contentViewLayout, new WindowManager.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        // The parent's setContentView is called here to install the wrapper, so later content goes
        // inside it.
        super.setContentView(layout, new WindowManager.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }
    private void setTranslucentStatus() {
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // setFlags changes only the bits named in the mask, so this call turns translucent status
        // on and lets content draw under the bar.
        window.setFlags(WindowManager.LayoutParams. FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }
    /***
     * 取状态栏高度
     * **/
    public int getStatusBarHeight(){
        // Looks up the framework's status_bar_height dimension. getIdentifier returns 0 when no
        // such resource exists, so the height then stays 0.
        int result = 0;
        int resourceId =getResources().getIdentifier("status_bar_height", "dimen","android");
        if(resourceId>0){
            result=getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
    public void setContentView(int layoutresID,int bg,boolean useSystemStatus){
        // Inflating with no parent drops the layout root's own size, so explicit full-size
        // parameters are given when it is added below.
        View view=getLayoutInflater().inflate(layoutresID, null);
        WindowManager.LayoutParams params=new WindowManager.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Padding and background are applied only on KitKat and later, and only when
        // useSystemStatus is true. With false, any earlier padding and background stay as they
        // were.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT&&useSystemStatus){
            int top=getStatusBarHeight();
            contentViewLayout.setPadding(0, top, 0, 0);
            layout.setBackgroundResource(bg);
        }
        // Earlier content is removed, so each call leaves exactly one child in the holder.
        contentViewLayout.removeAllViews();
        contentViewLayout.addView(view, params);
    }
    public void setContentView(View view,int bg,boolean useSystemStatus){
        // Same as the layout-id overload, but for a view that has already been built.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT&&useSystemStatus){
            int top=getStatusBarHeight();
            contentViewLayout.setPadding(0, top, 0, 0);
            layout.setBackgroundResource(bg);
        }
        contentViewLayout.removeAllViews();
        contentViewLayout.addView(view,new WindowManager.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }
}
