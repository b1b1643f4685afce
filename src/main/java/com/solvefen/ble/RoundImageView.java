/*
 * Draws a stroked ring with a filled ball on it and can spin the ball around the ring. Radii and
 * colour come from XML attributes in the constructor, and onMeasure sizes the view as a square
 * slightly larger than the ring. startAnimation drives angle from 0 to 360 every two seconds and
 * redraws on each frame, and onDraw places the ball from that angle.
 */
package com.solvefen.ble;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.solvefen.ble.R;

public class RoundImageView extends View {

	private String TAG = "RoundImageView";

	/* 实心小球半径*/
	private float smallBallRadius = 5;
	/**
	 * Ring radius in pixels, which sets both the drawn ring and the measured size.
	 */
	private int r = 0;
	private int colorId;
    private int strokeWidth=3;
    private Paint circleRing;
    private float angle=0;
    private float width=0;
    private boolean isDrawPoint=false;
    private ValueAnimator animator;



    public RoundImageView(Context context) {
		this(context,null);
	}
	

	public RoundImageView(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
        // Both radii default to 50 px when the attribute is absent, and the colour defaults to
        // main_color.
        smallBallRadius = a.getDimension(R.styleable.RoundImageView_ball_radiu, 50);
        r = (int)a.getDimension(R.styleable.RoundImageView_circle_radiu, 50);
        colorId = a.getResourceId(R.styleable.RoundImageView_circle_color, R.color.main_color);
        initDrawable();
        }

    public void initDrawable(){
			circleRing=new Paint();
    }

	@Override
	protected void onDraw(Canvas canvas) {
        circleRing.setColor(getResources().getColor(colorId));
        circleRing.setStyle(Paint.Style.STROKE);
        circleRing.setAntiAlias(true);
        circleRing.setStrokeWidth(strokeWidth);
        // getWidth is used for both centre coordinates, which matches the square size set in
        // onMeasure.
        canvas.drawCircle(getWidth()/2, getWidth()/2, r,circleRing);
        MathDisc(canvas);
	}
    private void MathDisc(Canvas canvas){
        canvas.save();
        canvas.translate(getWidth()/2,getWidth()/2);
        // The copy keeps the ring's colour and anti-aliasing, and only the style changes to fill.
        Paint mPaint = new Paint(circleRing);
        mPaint.setStyle(Paint.Style.FILL);
        // Angle 0 gives (0, r), below the centre since canvas y grows downward, and 90 gives (r,
        // 0), so a rising angle moves the ball counter-clockwise on screen.
        float radian = (float) (angle*(Math.PI/180));
        //x=r*sin
        float x = (float) (Math.sin(radian)*r);
        //y=r*cos
        float y= (float) (Math.cos(radian)*r);
        canvas.drawCircle(x, y, smallBallRadius, mPaint);
        canvas.restore();
    }
    public boolean isDrawPoint() {
        return isDrawPoint;
    }

    public void setDrawPoint(boolean drawPoint) {
        isDrawPoint = drawPoint;
    }

    public void startAnimation(){
        setDrawPoint(true);
        animator=ValueAnimator.ofFloat(0, 1);
        animator.setDuration(2000);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value= (float) animation.getAnimatedValue();
                // The linear 0..1 value maps to degrees, e.g. at 1 s the value 0.5 gives 180, the
                // top of the ring.
                angle=value*360;
                invalidate();
            }
        });
        animator.start();
    }
    public void stopAnimation(){
        // This needs a prior startAnimation, since it cancels the animator that call created, and
        // the ball stays at its last angle.
        animator.cancel();
        animator = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Integer maths, e.g. r = 50 gives 100 + 12 = 112 px per side, whatever size the parent
        // offered.
        setMeasuredDimension(r*2 + r/4 ,   r*2 + r/4);
    }
}
