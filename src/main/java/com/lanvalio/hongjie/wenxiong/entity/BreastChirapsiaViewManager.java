/*
 * Lets the user drag mode icons, one per ShockModeTag, into the five slots of a CircleMenuLayout,
 * and drag placed items back out. A press on a source icon shows a floating copy, motionImageView,
 * over it, and moves shift the copy by raw screen coordinates. Release hides the copy and passes
 * the raw point to the circle menu through setCheckLocation. onLocation, the circle menu's
 * callback, then fills the given slot and records the tag in select, which getSelectItems exposes.
 * Presses on placed items arrive through cm_motionEvent, which empties that slot before the same
 * drag path runs; while state is 1 no item is picked up.
 */
package com.lanvalio.hongjie.wenxiong.entity;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.blankj.utilcode.util.BarUtils;
import com.lanvalio.hongjie.R;
import com.lanvalio.hongjie.utils.Utils;
import com.lanvalio.hongjie.wenxiong.enums.ShockModeTag;
import com.lanvalio.hongjie.wenxiong.interfaces.CircleMenuItemTouchCallback;
import com.lanvalio.hongjie.wenxiong.ui.CircleMenuLayout;

import java.util.ArrayList;
import java.util.List;

public class BreastChirapsiaViewManager implements View.OnTouchListener, CircleMenuLayout.OnSelectedLocationListener,CircleMenuItemTouchCallback {
    private boolean hasPressed = false;//控制在拖动的时候有按下事件来，将其过滤掉。

    /**
    * 自定义环形View管理类
     */
    //包含ViewManager类的View
    private View contentView;

    //封装了普通View ImageView拖动的，释放时将其加入该CircleMenuLayout中
    private CircleMenuLayout mCircleMenuLayout;

    //封装了touch事件的X与Y
    private float touchX;
    private float touchY;

    //拖动View宽度，bf_shock_mode_size
    private int modeHeight;

    //当前ImageView的View偏移量
    private int _xDelta;
    private int _yDelta;

    //拖动View
    private ImageView motionImageView;

    //判断移动的是否为圆形菜单里的Item
    private boolean isMoveCircleMenuItem = false;

    /**
     * Created on the constructing thread, so the manager has to be built on a thread with a
     * Looper, normally the UI thread, for onLocation's posted view updates.
     */
    private Handler handler = new Handler();

    //封装了外部Context上下文参数
    private Context mContext;

    //设置显示模式，为0时为可以设置模式，为1时为暂停模式，不可设置模式
    private int state = 0; //1为暂停模式，0为可操作模式

    //将圆形设置菜单中的所有View加入该list集合中
    private List<ImageView> imgList = new ArrayList<>();

    //记录当前每个菜单上设置的元素
    private ShockModeTag[] select = new ShockModeTag[5];

    //外围传入的所有Tag
    private ShockModeTag[] tags;

    /**
     * Set by touchInit from the pressed view's tag and read later by onLocation, so a drop always
     * places the tag of the most recent press.
     */
    private ShockModeTag currentOperationTag = null;

    /**
     * Local coordinates of the last down on a source icon, compared with the release point while
     * paused.
     */
    float mx,my;

    //判断是否移动了View，以判断当前触摸事件是否为Touch还是onClick
    boolean isMoved = false;

    //外部传入的点击事件监听者
    View.OnClickListener listener;

    /**
     * 获取用户设置的脚步模式
     *
     * @return
     */
    public ShockModeTag[] getSelectItems() {

        // Returns null when all five slots are empty; otherwise returns the live select array
        // itself, with null in each empty slot.
        boolean isEmpty = true;

        for (ShockModeTag s : select) {
            if (s != null) {
                isEmpty = false;
                break;
            }
        }

        if (isEmpty) {
            return null;
        }

        return select;
    }

    private float topDownX, topDownY, topUpX, topUpY;

    /**
     * 构造方法
     * @param contentView View包含了该ViewManager的View对象
     * @param mCircleMenuLayout 当前Activity上的圆形菜单对象
     * @param tags 当前主界面上的所有ImageView元素
     * @param listener 当前ImageView的点击事件监听者
     */
    public BreastChirapsiaViewManager(Context context, View contentView, CircleMenuLayout mCircleMenuLayout, ShockModeTag[] tags, View.OnClickListener listener) {
        // After this, touches on the tag icons and on the circle items reach this manager.
        this.mContext = context;
        this.contentView = contentView;
        this.mCircleMenuLayout = mCircleMenuLayout;
        this.tags = tags;
        this.listener = listener;
        loadView();
        initData();

    }


    // 设置当前模式，0为可操作模式，1为暂停模式
    public void setState(int state) {
        // 0 allows dragging and 1 blocks it; the value is read on each touch event, so a change
        // applies from the next event.
        this.state = state;
    }

    private void initData(){
        // Side length of the floating copy when dragging from a source icon; circle items use
        // getItemHeight instead.
        modeHeight = (int) mContext.getResources().getDimension(R.dimen.bf_shock_mode_size);
        // This manager is both the drop-location listener and the item touch callback of the
        // circle menu.
        mCircleMenuLayout.setOnSelectedLocationListener(this);
        mCircleMenuLayout.addCallback(this);
    }

    /**
     * 设置当前View的背景
     * @param id
     */
    public void setCurrentViewSource(int id) {
        // The circle menu's center view must be an ImageView, or the cast fails.
        ImageView iv = (ImageView)mCircleMenuLayout.getCenterView();
        iv.setBackgroundResource(id);
    }

    public void setCurrentViewColor(int id){
        ImageView iv = (ImageView)mCircleMenuLayout.getCenterView();
        iv.setBackgroundColor(id);
    }

    private int getToolbarheight() {
        return mContext.getResources().getDimensionPixelSize(R.dimen.abc_action_bar_default_height_material);
    }


    private void loadView() {
        //put ImageView in the this ArrayList and then check the Views has clicked on Android ScreenView
        for (ShockModeTag t : tags) {
            // Each tag's src_resId is a view id looked up in contentView, or in the Activity when
            // contentView is null, so mContext must then be an Activity.
            ImageView iv = getImageView(t, t.getSrc_resId());
            imgList.add(iv);
        }

        RelativeLayout relativeLayout = null;
        //将ImageView 加入contentView来进行管理
        if (contentView != null)
            relativeLayout = (RelativeLayout) contentView.findViewById(R.id.id_bf_shock_mode_layout);
        else
            relativeLayout = (RelativeLayout) ((Activity) mContext).findViewById(R.id.id_bf_shock_mode_layout);

        // The floating copy is added once, hidden, to id_bf_shock_mode_layout; during a drag its
        // left and top margins in that layout place it.
        motionImageView = getMotionImageView();
        motionImageView.setVisibility(View.GONE);
        relativeLayout.addView(motionImageView);
    }

    private ImageView getMotionImageView() {
        ImageView iv = new ImageView(mContext);
        RelativeLayout.LayoutParams params = getParams(modeHeight, 0, 0, true);
        iv.setLayoutParams(params);
        return iv;
    }

    private RelativeLayout.LayoutParams getParams(int size, int x, int y, boolean isSet) {
        // Builds square params of side size; margins are set only when isSet, and right and bottom
        // are zeroed so that only left and top position the view.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);

        if (isSet) {
            params.leftMargin = x;
            params.topMargin = y;
            params.bottomMargin = 0;
            params.rightMargin = 0;
        }
        return params;
    }

    private ImageView getImageView(ShockModeTag tag, int resId) {
        ImageView view = null;
        if (contentView != null)
            view = (ImageView) contentView.findViewById(resId);
        else
            view = (ImageView) ((Activity) mContext).findViewById(resId);

        // The click listener works alongside the touch listener because onTouch returns false, so
        // a press can still end as a click.
        if (listener != null) {
            view.setOnClickListener(listener);
        }

        view.setOnTouchListener(this);
        view.setTag(tag);
        return view;
    }


    @Override
    public boolean onTouch(View t, MotionEvent event) {
        //start move, intialize  xDelta and yDelta value

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // While paused no drag starts, but the down point is still kept for the move check
                // on release.
                if (state == 0) {
                    isMoveCircleMenuItem = false;
                    touchDown(t, event, modeHeight);
                }

                mx = event.getX();
                my = event.getY();

                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                touchUp();

                // While paused, a release more than 20dp from the down point on either axis shows
                // the cannot_move toast; for example, if dp2px(20) is 40 pixels, a 50-pixel move
                // shows it, while a shorter tap passes as a click.
                if (state == 1) {
                    if (bound(event.getX(), event.getY(), mx, my)) {
                        Toast.makeText(mContext, Utils.getText(R.string.cannot_move), Toast.LENGTH_SHORT).show();
                    }
                }

                // Drop is checked on every up or cancel in the operable state only, as no item is
                // picked while paused; the circle menu decides whether the point hits a slot.
                if (state == 0) {
                    checkLocation(event.getRawX(), event.getRawY());
                }
                isMoved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                isMoved = true;
                if (state == 0) {
                    touchMove(event, modeHeight);
                }
                break;
        }
        return false;
    }

    //判断移动的变化量
    private boolean bound(float x1, float y1, float x2, float y2) {
        float changeX = Math.abs(x2 - x1);
        float changeY = Math.abs(y2 - y1);

        if (changeX > mCircleMenuLayout.dp2px(20) || changeY > mCircleMenuLayout.dp2px(20))
            return true;
        return false;
    }

    /**
     * 调用mCircleMenuLayout中的checkLocation方法将拖动后的Item加入到选择区的View中去
     * @param x
     * @param y
     */
    private void checkLocation(float x, float y) {
        mCircleMenuLayout.setCheckLocation(x,y);
    }

    /**
     * 触摸按下后，执行当前ImageView的一些初始化值
     * @param t ImageView
     * @param event 当前触摸事件对象
     * @param size ImageView宽高
     */
    private void touchDown(View t, MotionEvent event, int size) {
        hasPressed = true;

        RelativeLayout.LayoutParams lParams = touchInit(t, size);

        // _xDelta and _yDelta are the finger's offset from the copy's top-left corner, and
        // touchMove subtracts them to keep that offset. For example, a down at raw x 300 with left
        // margin 260 gives 40, and a move to 350 sets the margin to 310.
        _xDelta = (int) (event.getRawX() - lParams.leftMargin);
        _yDelta = (int) (event.getRawY() - lParams.topMargin);
        touchX = event.getRawX();
        touchY = event.getRawY() - getToolbarheight();
    }

    /**
     * 触摸移动
     * @param event 当前触摸事件对象
     * @param size ImageView宽高
     */
    private void touchMove(MotionEvent event, int size) {
        RelativeLayout.LayoutParams params = getParams(size, (int) event.getRawX() - _xDelta, (int) event.getRawY() - _yDelta, true);
        motionImageView.setLayoutParams(params);
        touchX = event.getRawX();
        touchY = event.getRawY();
    }

    /**
     * 触摸抬起
     */
    private void touchUp() {
        // Hides the floating copy on every release, whether or not the drop reaches a slot.
        hasPressed = false;
        motionImageView.setVisibility(View.GONE);
    }

    /**
     * 触摸初始化，在DOWN事件执行后调用此方法，和触发了OnClick事件
     * @param t
     * @param size
     */
    private RelativeLayout.LayoutParams touchInit(View t, int size) {

        // The pressed view's tag must be a ShockModeTag.
        currentOperationTag = (ShockModeTag) t.getTag();

        // Source icons float their src drawable and circle items their des drawable; the choice
        // rests on isMoveCircleMenuItem, which each caller sets before touchDown.
        if (!isMoveCircleMenuItem)
            motionImageView.setImageResource(currentOperationTag.getSrc_drawableId());
        else
            motionImageView.setImageResource(currentOperationTag.getDes_drawableId());

        int[] locations = getWindowXY(t);
        // getLocationInWindow gives window coordinates; the action bar and status bar heights are
        // taken off Y before it is used as the top margin.
        locations[1] -= (BarUtils.getActionBarHeight()+BarUtils.getStatusBarHeight());
        RelativeLayout.LayoutParams params = getParams(size, locations[0], locations[1], true);

        motionImageView.setLayoutParams(params);

        motionImageView.setVisibility(View.VISIBLE);

        return params;
    }

    /**
     * 实现了该接口的方法，用它来实现将拖动的ImageView加入到圆形菜单中去
     * @param view
     * @param position
     */
    @Override
    public void onLocation(final View view, final int position) {

        // The update is posted to the handler instead of running inline. It hides the copy, shows
        // the slot view, gives the slot the dragged tag and its des drawable, and stores the tag
        // at select[position], so position must be within 0 to 4.
        handler.post(new Runnable() {
            @Override
            public void run() {
                motionImageView.setVisibility(View.GONE);
                ImageView iv = (ImageView) view;

                if (iv.getVisibility() == View.GONE)
                    iv.setVisibility(View.VISIBLE);

                iv.setTag(currentOperationTag);
                iv.setImageResource(currentOperationTag.getDes_drawableId());
                select[position] = currentOperationTag;

            }
        });
    }

    @Override
    public void cm_motionEvent(final int position, View view, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Picking up a placed item hides its slot view and clears its select entry before
                // the drag, so releasing it away from every slot leaves that slot empty.
                if (state == 0) {
                    topDownX = event.getRawX();
                    topDownY = event.getRawY();
                    isMoveCircleMenuItem = true;
                    view.setVisibility(View.GONE);
                    select[position] = null;
                    touchDown(view, event, mCircleMenuLayout.getItemHeight());
                } else
                    Toast.makeText(view.getContext(), "请先停止按摩", Toast.LENGTH_SHORT).show();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                topUpX = event.getRawX();
                topUpY = event.getRawY();
                // Distance is measured between the raw down and up points recorded in this
                // callback, separately from the source-icon path.
                float differX = Math.abs(topUpX - topDownX);
                float differY = Math.abs(topUpY - topDownY);
                // A move over 10 pixels on either axis counts as a drop, in the operable state
                // only, as nothing was picked up while paused.
                if (state == 0 && (differX > 10 || differY > 10)) {
                    checkLocation(event.getRawX(), event.getRawY());
                }
                touchUp();
                break;
            case MotionEvent.ACTION_MOVE:
                touchMove(event, mCircleMenuLayout.getItemHeight());
                break;
            default:
                break;
        }

    }

    /**
     * Returns the view's top-left corner in window coordinates as {x, y}.
     */
    public int[] getWindowXY(View v) {
        int[] locationXY = new int[2];
        v.getLocationInWindow(locationXY);

        return locationXY;
    }

    public int getState(){
        return state;
    }
    //返回封装了View默认坐标的list
    public List<CircleMenuParams> getViewList() {
        return mCircleMenuLayout.getViewList();
    }


    /**
     * Writes a slot directly without changing any view; position must be within 0 to 4.
     */
    public void addSelectView(int position, ShockModeTag tag) {
        this.select[position] = tag;
    }

}
