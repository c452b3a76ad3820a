/*
 * Shows a tip bubble by adding itself to a parent the caller supplies, placing its text and its up
 * or down arrow with layout margins, and hiding again after a delay or on touch. Each show method
 * picks the visible arrow and sets the text, detaches the view from any earlier parent and adds it
 * to the new one. It then waits for a global layout pass, when sizes are known, to compute
 * margins, re-add itself with the final params and drop the listener. The parent is remembered so
 * the hide runnable and removeTip can detach the view, and a Handler holds the pending hide.
 */
package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.utils.UIUtils;

public class BubbleTipView extends FrameLayout{
	private TextView mTipsTxt;
	private Animation mHideHorMenuAnimation;
	/**
	 * Posts mAutoHiderunnable. It is created once per instance in addView, so every show method
	 * and every touch schedules or cancels the same hide.
	 */
	protected Handler mHandler;
	private ImageView mArrowImg;
	private ImageView mArrowImgDown;
	/**
	 * Parent from the most recent show call; both hide paths remove the view from it.
	 */
	private ViewGroup mParentViewGroup;
	private Context mContext;
	/**
	 * Text size in pixels, read once after inflation so the drop-down methods can restore it after
	 * showBubbleTipByLocation has switched the text to 10 sp.
	 */
	private float mTipsTextSize;

	public BubbleTipView(Context context) {
		super(context);
		addView(context);
	}
	
    public BubbleTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addView(context);
    }

    public BubbleTipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addView(context);
    }

    /**
     * Setup shared by all constructors: it loads the hide animation and inflates the bubble layout
     * into this view, so the text and arrow views can be found by id.
     */
    private void addView(Context context) {
    	mContext = context;
    	mHandler = new Handler();
    	mHideHorMenuAnimation = AnimationUtils.loadAnimation(context, R.anim.alpha_over);
        LayoutInflater inflate=LayoutInflater.from(context);
        inflate.inflate(R.layout.bubble_tip_layout,this);
        initViews();
    }
    
    private void initViews() {
    	mTipsTxt = (TextView) findViewById(R.id.bubble_tip_txt);
    	mTipsTextSize = mTipsTxt.getTextSize();
    	mArrowImg = (ImageView) findViewById(R.id.arrorw_img);
    	mArrowImgDown = (ImageView) findViewById(R.id.arrorw_img_down);
    }
    
    /**
     * Cancelling first keeps at most one hide pending, so a new show or a touch restarts the delay
     * instead of queueing a second hide.
     */
    private void startAutoHide(long delay) {
    	cancelAutoHide();
    	mHandler.postDelayed(mAutoHiderunnable, delay);
    }
    
    /**
     * Hides the bubble, plays the animation loaded from alpha_over and detaches the bubble from
     * the remembered parent, if there is one.
     */
    private Runnable mAutoHiderunnable  = new Runnable() {
        @Override
        public void run() {
            setVisibility(View.GONE);
            startAnimation(mHideHorMenuAnimation);
            if (null != mParentViewGroup) {
                mParentViewGroup.removeView(BubbleTipView.this);
            }
        }
    };
    
    public void cancelAutoHide() {
    	mHandler.removeCallbacks(mAutoHiderunnable);
    }
    
    public void removeTip() {
    	setVisibility(View.GONE);
    	if (null != mParentViewGroup) {
    		mParentViewGroup.removeView(BubbleTipView.this);
    	}
    }

    public void showBubbleTipAsDropDown(String tip, final ViewGroup parentViewGroup, final int relateViewId) {
    	mArrowImg.setVisibility(VISIBLE);
    	mArrowImgDown.setVisibility(GONE);
    	mTipsTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTipsTextSize);
    	mParentViewGroup = parentViewGroup;
    	mTipsTxt.setText(tip);
    	// The view must leave any current parent first, because adding a view that already has a
    	// parent throws IllegalStateException.
    	if (null != getParent()) {
    		((ViewGroup) getParent()).removeView(BubbleTipView.this);
    	}
    	parentViewGroup.addView(BubbleTipView.this);
    	// Sizes and screen positions are only valid after layout, so placement runs in the first
    	// global layout callback after the add. The callback then unregisters itself; otherwise
    	// re-adding the view below would run it again on every later layout pass.
    	getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
		        View relateView = parentViewGroup.findViewById(relateViewId);
		        int location[] = {0, 0};
		        int left = 0;
		        int top = 0;
		        int[] centerLocation = new int[]{0,0};
		        // If no view with relateViewId exists under the parent, every offset stays 0 and
		        // the bubble goes to the parent's top-left corner.
		        if (null != relateView) {
		            relateView.getLocationOnScreen(location);
		            int[] parentLocation = {0, 0};
		            parentViewGroup.getLocationOnScreen(parentLocation);
		            // Converts the anchor from screen coordinates to the parent's coordinates,
		            // matching the margins set below.
		            location[0] -= parentLocation[0];
		            location[1] -= parentLocation[1];
		            // Example: an anchor at parent-relative x 200, y 100, 80 by 40 px, with a
		            // bubble 160 px wide and 20 dp = 40 px. The point becomes (220, 120), left =
		            // 200 - 80 - 40 = 80 and top = 120.
		            centerLocation[0] = location[0] + relateView.getWidth()/4;
		            centerLocation[1] = location[1] + relateView.getHeight()/2;
		            left = location[0] - BubbleTipView.this.getWidth()/2 - UIUtils.dip2px(getContext(), 20) ;
		            top = centerLocation[1];
		            // An anchor at the parent's top puts the bubble just below the anchor instead of
		            // at its centre line.
		            if (location[1] == 0) {
		                top = relateView.getHeight();
		            }
		        }
		        
		        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		        layoutParams.leftMargin = left;
		        layoutParams.topMargin = top;
		        
		        parentViewGroup.removeView(BubbleTipView.this);
		        parentViewGroup.addView(BubbleTipView.this, layoutParams);
		        
		        LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) mArrowImg.getLayoutParams();
		        // The arrow margin counts from the bubble's left edge. In the example it is 220 -
		        // 80 = 140, which puts the arrow over the point a quarter of the way into the
		        // anchor.
		        params.leftMargin = centerLocation[0] - left;
		        mArrowImg.setLayoutParams(params);
		        
		        setVisibility(View.VISIBLE);
		        startAutoHide(5*1000);
		        
		        getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});
    }
    
    /**
     * Full-screen variant: the bubble fills the parent and the arrow and text are offset by
     * margins inside it instead of moving the whole view: the arrow under the anchor's middle, the
     * text under it, centred on the anchor as far as the parent's edges let it be, so that the tip
     * stays inside the parent and covers neither the anchor nor the controls beside it.
     */
    public void showBubbleTipAsDropDownFullScreen(String tip, final ViewGroup parentViewGroup, final int relateViewId) {
    	mArrowImg.setVisibility(VISIBLE);
    	mArrowImgDown.setVisibility(GONE);
    	mTipsTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTipsTextSize);
    	mParentViewGroup = parentViewGroup;
    	mTipsTxt.setText(tip);
    	if (null != getParent()) {
    		((ViewGroup) getParent()).removeView(BubbleTipView.this);
    	}
    	parentViewGroup.addView(BubbleTipView.this);
    	getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
    		@Override
    		public void onGlobalLayout() {
    			View relateView = parentViewGroup.findViewById(relateViewId);
    			int location[] = {0, 0};
    			int left = 0;
    			int top = 0;
    			int[] centerLocation = new int[]{0,0};
    			if (null != relateView) {
    				relateView.getLocationOnScreen(location);
    				// The margins apply inside the parent, so the anchor is taken in its coordinates.
    				int[] parentLocation = {0, 0};
    				parentViewGroup.getLocationOnScreen(parentLocation);
    				location[0] -= parentLocation[0];
    				location[1] -= parentLocation[1];
    				centerLocation[0] = location[0] + relateView.getWidth()/2;
    				centerLocation[1] = location[1] + relateView.getHeight();
    				// The text is centred under the anchor and then clamped to the parent. With a
    				// parent 1080 wide and text 400 wide, an anchor centre at 1000 gives 800, cut
    				// to 1080 - 400 = 680, and a centre at 100 gives -100, raised to 0.
    				left = Math.max(0, Math.min(centerLocation[0] - mTipsTxt.getWidth()/2, parentViewGroup.getWidth() - mTipsTxt.getWidth()));
    				// Top is the anchor's bottom edge, capped so that text and arrow still fit
    				// above the parent's bottom, and never below 0.
    				top = Math.max(0, Math.min(centerLocation[1], parentViewGroup.getHeight() - mTipsTxt.getHeight() - mArrowImg.getHeight()));
    			}
    			
    			// The bubble now fills the parent, so the margins below act as coordinates inside
    			// the parent.
    			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    			
    			parentViewGroup.removeView(BubbleTipView.this);
    			parentViewGroup.addView(BubbleTipView.this, layoutParams);
    			
    			LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) mArrowImg.getLayoutParams();
    			// Centres the arrow on the anchor's centre x, but never gives it a negative
    			// margin.
    			params.leftMargin = Math.max(0, centerLocation[0] - mArrowImg.getWidth()/2);
    			params.topMargin = top;
    			mArrowImg.setLayoutParams(params);
    			
    			LinearLayout.LayoutParams leftMargintxtParams = (android.widget.LinearLayout.LayoutParams) mTipsTxt.getLayoutParams();
    			leftMargintxtParams.leftMargin = left;
    			mTipsTxt.setLayoutParams(leftMargintxtParams);
    			
    			setVisibility(View.VISIBLE);
    			startAutoHide(5*1000);
    			
    			getViewTreeObserver().removeGlobalOnLayoutListener(this);
    		}
    	});
    }
    
    /**
     * Places the bubble at a point the caller gives, using the down arrow. It sets the text to 10
     * sp and schedules no auto-hide, so the bubble stays until removeTip is called or it is
     * touched.
     */
    public void showBubbleTipByLocation(String tip, final ViewGroup parentViewGroup, final int[] pos, final int rightArrowMargin) {
    	mArrowImg.setVisibility(GONE);
    	mArrowImgDown.setVisibility(VISIBLE);
    	mTipsTxt.setText(tip);
    	mTipsTxt.setTextSize(10);
    	mParentViewGroup = parentViewGroup;
    	if (null != getParent()) {
    		((ViewGroup) getParent()).removeView(BubbleTipView.this);
    	}
    	parentViewGroup.addView(BubbleTipView.this);
    	getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
    		@SuppressWarnings("deprecation")
			@Override
    		public void onGlobalLayout() {
    			
    			// Margins go into LinearLayout params. Example: pos (300, 900) with a 60 px status
    			// bar gives left 300 and top 840, and rightArrowMargin is used unchanged as the
    			// down arrow's left margin.
    			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    			layoutParams.leftMargin = pos[0];
    			layoutParams.topMargin = pos[1] - UIUtils.getStatusBarHeight(mContext);
    			parentViewGroup.removeView(BubbleTipView.this);
    			parentViewGroup.addView(BubbleTipView.this, layoutParams);
    			
    			LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) mArrowImgDown.getLayoutParams();
    			params.leftMargin = rightArrowMargin;
    			mArrowImgDown.setLayoutParams(params);
    			
    			setVisibility(View.VISIBLE);
    			getViewTreeObserver().removeGlobalOnLayoutListener(this);
    		}
    	});
    }
    
    /**
     * 显示气泡
     * @param tip 提示文字
     * @param parentViewGroup 气泡的父布局
     * @param dividerNumber 屏幕宽度除以该值得到气泡的水平位置
     * @param leftOffset 箭头相对气泡左边的偏移(dp)
     * @param bottomOffsetDP 气泡距离父布局底部的距离(dp)
     */
    public void showBubbleTipAsMarginBottom(String tip, final ViewGroup parentViewGroup, final int dividerNumber, final int leftOffset, final int bottomOffsetDP) {
    	mArrowImg.setVisibility(GONE);
    	mArrowImgDown.setVisibility(VISIBLE);
    	mParentViewGroup = parentViewGroup;
    	mTipsTxt.setText(tip);
    	if (null != getParent()) {
    		((ViewGroup) getParent()).removeView(BubbleTipView.this);
    	}
    	parentViewGroup.addView(BubbleTipView.this);
    	getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				WindowManager wm = (WindowManager)BubbleTipView.this.getContext().getSystemService("window");
				DisplayMetrics dm = new DisplayMetrics();
		        wm.getDefaultDisplay().getMetrics(dm);
		        int width = dm.widthPixels;
		        // This is integer division, so a dividerNumber of zero throws ArithmeticException.
		        // Example: a 1080 px screen, dividerNumber 4 and leftOffset worth 60 px give a
		        // bubble left margin of 270 - 60 = 210.
		        final int DISTANCE_LEFT = width / dividerNumber - UIUtils.dip2px(mContext, leftOffset);
		        
		        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		        layoutParams.setMargins(DISTANCE_LEFT, 0, 0, UIUtils.dip2px(mContext, bottomOffsetDP));
		        
		        parentViewGroup.removeView(BubbleTipView.this);
		        parentViewGroup.addView(BubbleTipView.this, layoutParams);
		        
		        LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) mArrowImgDown.getLayoutParams();
		        // With a 20 px arrow the margin is 60 - 10 = 50, so the arrow's centre lands at
		        // 210 + 50 + 10 = 270, measured from the parent's left edge.
		        params.leftMargin = UIUtils.dip2px(mContext, leftOffset)-mArrowImgDown.getWidth()/2;
		        mArrowImgDown.setLayoutParams(params);
		        
		        setVisibility(View.VISIBLE);
		        startAutoHide(5*1000);
		        
		        getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});
    }
    
    /**
     * 显示气泡
     * @param tip 提示文字
     * @param parentViewGroup 气泡的父布局
     * @param dividerNumber 屏幕宽度除以该值得到箭头的水平位置
     * @param leftOffset 文字相对箭头向左的偏移(dp)
     * @param bottomOffsetDP 气泡距离父布局底部的距离(dp)
     */
    public void showBubbleTipAsMarginBottomFullScreen(String tip, final ViewGroup parentViewGroup, final int dividerNumber, final int leftOffset, final int bottomOffsetDP) {
    	mArrowImg.setVisibility(GONE);
    	mArrowImgDown.setVisibility(VISIBLE);
    	mParentViewGroup = parentViewGroup;
    	mTipsTxt.setText(tip);
    	if (null != getParent()) {
    		((ViewGroup) getParent()).removeView(BubbleTipView.this);
    	}
    	parentViewGroup.addView(BubbleTipView.this);
    	getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
    		@SuppressWarnings("deprecation")
			@Override
    		public void onGlobalLayout() {
    			WindowManager wm = (WindowManager)BubbleTipView.this.getContext().getSystemService("window");
    			DisplayMetrics dm = new DisplayMetrics();
    			wm.getDefaultDisplay().getMetrics(dm);
    			int width = dm.widthPixels;
    			// Here the width fraction marks the arrow's centre, and leftOffset shifts only the
    			// text to the left of it rather than the whole bubble.
    			int DISTANCE_LEFT = width / dividerNumber;
    			
    			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    			
    			parentViewGroup.removeView(BubbleTipView.this);
    			parentViewGroup.addView(BubbleTipView.this, layoutParams);
    			
    			LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) mArrowImgDown.getLayoutParams();
    			// Example: a 1080 px screen, dividerNumber 4 and a 20 px arrow give an arrow
    			// margin of 270 - 10 = 260. With leftOffset worth 60 px, the text margin is 270 -
    			// 60 = 210.
    			params.leftMargin = DISTANCE_LEFT - mArrowImgDown.getWidth()/2;
    			mArrowImgDown.setLayoutParams(params);
    			
    			LinearLayout.LayoutParams leftMargintxtParams = (android.widget.LinearLayout.LayoutParams) mTipsTxt.getLayoutParams();
    			int parentHeight = parentViewGroup.getHeight();
    			int textHeight = mTipsTxt.getHeight();
    			int arrowHeight = mArrowImgDown.getHeight();
    			leftMargintxtParams.leftMargin = DISTANCE_LEFT - UIUtils.dip2px(mContext, leftOffset);
    			// Heights come from the layout pass just finished. Example: a parent 1920 high,
    			// text 100, arrow 20 and a bottom offset worth 40 px give a top margin of 1760.
    			leftMargintxtParams.topMargin = parentHeight - textHeight - arrowHeight - UIUtils.dip2px(mContext, bottomOffsetDP);
    			mTipsTxt.setLayoutParams(leftMargintxtParams);
    			setVisibility(View.VISIBLE);
    			startAutoHide(5*1000);
    			
    			getViewTreeObserver().removeGlobalOnLayoutListener(this);
    		}
    	});
    }
    
    /**
     * Same as showBubbleTipAsMarginBottom, except that the screen width is first reduced by the
     * left_menu_width dimension.
     */
    public void showBubbleTipAsMarginBottomPad(String tip, final ViewGroup parentViewGroup, final int dividerNumber, final int leftOffset, final int bottomOffsetDP) {
    	mArrowImg.setVisibility(GONE);
    	mArrowImgDown.setVisibility(VISIBLE);
    	mParentViewGroup = parentViewGroup;
    	mTipsTxt.setText(tip);
    	if (null != getParent()) {
    		((ViewGroup) getParent()).removeView(BubbleTipView.this);
    	}
    	parentViewGroup.addView(BubbleTipView.this);
    	getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				WindowManager wm = (WindowManager)BubbleTipView.this.getContext().getSystemService("window");
				DisplayMetrics dm = new DisplayMetrics();
		        wm.getDefaultDisplay().getMetrics(dm);
		        int width = dm.widthPixels;
		        // Example: a 2048 px screen, a 448 px menu, dividerNumber 4 and leftOffset worth
		        // 60 px give (2048 - 448) / 4 - 60 = 340.
		        final int DISTANCE_LEFT = (width - getResources().getDimensionPixelSize(R.dimen.left_menu_width)) / dividerNumber - UIUtils.dip2px(mContext, leftOffset);
		        
		        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		        layoutParams.setMargins(DISTANCE_LEFT, 0, 0, UIUtils.dip2px(mContext, bottomOffsetDP));
		        
		        parentViewGroup.removeView(BubbleTipView.this);
		        parentViewGroup.addView(BubbleTipView.this, layoutParams);
		        
		        LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) mArrowImgDown.getLayoutParams();
		        params.leftMargin = UIUtils.dip2px(mContext, leftOffset)-mArrowImgDown.getWidth()/2;
		        mArrowImgDown.setLayoutParams(params);
		        
		        setVisibility(View.VISIBLE);
		        startAutoHide(5*1000);
		        
		        getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});
    }
    
    /**
     * Any down, move, up or cancel schedules the hide with no delay. The hide still runs later
     * from the Handler's queue, and the event passes on to the children unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
    	// ACTION_MASK strips the pointer index, so pointer-down and pointer-up events fall through
    	// to the default case.
    	switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			startAutoHide(0);
			break;
		default:
			break;
		}
    	return super.dispatchTouchEvent(ev);
    }
}
