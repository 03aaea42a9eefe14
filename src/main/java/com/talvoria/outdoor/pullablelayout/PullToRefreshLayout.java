/*
 * Pull-to-refresh container. It shifts one content child, with a header TextView above it and a
 * footer TextView below it, by pullDownY or pullUpY. dispatchTouchEvent turns finger movement into
 * these distances and steps the state from INIT to RELEASE_TO_REFRESH or RELEASE_TO_LOAD, then to
 * REFRESHING or LOADING on release, calling the listener. onLayout places the three views from the
 * distances. backStep, run on a main-thread handler, animates them back, holding at the threshold
 * while work is in progress. refreshFinish and loadmoreFinish set DONE, show the result for a
 * second, then retract to INIT.
 */
package com.talvoria.outdoor.pullablelayout;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的布局。布局里放一个实现 Pullable 的控件（如 PullableListView），
 * 头部和底部的提示由本控件自己加上。内容能下拉时拉过头部高度松手即刷新，能上拉时拉过底部高度松手即加载，
 * 结束后调用 refreshFinish / loadmoreFinish（SUCCEED 0 成功，FAIL 1 失败）
 */
public class PullToRefreshLayout extends RelativeLayout {

	/** 初始状态 */
	public static final int INIT = 0;
	/** 释放刷新 */
	public static final int RELEASE_TO_REFRESH = 1;
	/** 正在刷新 */
	public static final int REFRESHING = 2;
	/** 释放加载 */
	public static final int RELEASE_TO_LOAD = 3;
	/** 正在加载 */
	public static final int LOADING = 4;
	/** 操作完毕 */
	public static final int DONE = 5;

	/** 刷新或加载成功 */
	public static final int SUCCEED = 0;
	/** 刷新或加载失败 */
	public static final int FAIL = 1;

	/** 结果停留的时间（毫秒） */
	private static final int RESULT_SHOW_TIME = 1000;
	/** 回弹每一步的间隔（毫秒） */
	private static final int BACK_STEP_TIME = 10;

	/**
	 * Always changed through changeState, so the header and footer text matches the state.
	 */
	private int state = INIT;
	private OnRefreshListener mListener;

	/** 下拉的距离（正数） */
	private float pullDownY = 0;
	/** 上拉的距离（负数） */
	private float pullUpY = 0;
	/** 松手刷新的距离 */
	private float refreshDist;
	/** 松手加载的距离 */
	private float loadmoreDist;

	/**
	 * Y of the previous event; each move adds the difference since then.
	 */
	private float lastY;
	/** 手指移动距离和拉动距离的比例 */
	private float radio = 2;
	/** 刷新、加载中时又拉动的，松手后只回到悬停位置 */
	private boolean isTouch = false;
	/** 多点触控时忽略这次移动 */
	private int mEvents;
	/**
	 * Reset on every ACTION_DOWN. When a pull in one direction is pushed back past zero, that
	 * direction is blocked for the rest of the gesture and the opposite one is allowed.
	 */
	private boolean canPullDown = true;
	private boolean canPullUp = true;

	private TextView refreshView;
	private TextView loadmoreView;
	private View pullableView;

	/**
	 * Uses the main looper, so backStep runs on the UI thread and may call requestLayout.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	/** 一步一步收回头部或底部 */
	private final Runnable backStep = new Runnable() {
		@Override
		public void run() {
			// Step size grows with distance. At rest it is 8 px; at half the view height
			// tan(π/4)=1 gives 13 px; near full height it grows without bound. Steps repeat every
			// BACK_STEP_TIME (10 ms).
			float speed = (float) (8 + 5 * Math.tan(Math.PI / 2 / getMeasuredHeight() * (pullDownY + Math.abs(pullUpY))));
			if (!isTouch) {
				// 正在刷新、加载时只收回到悬停位置
				if (state == REFRESHING && pullDownY <= refreshDist) {
					pullDownY = refreshDist;
					requestLayout();
					return;
				} else if (state == LOADING && -pullUpY <= loadmoreDist) {
					pullUpY = -loadmoreDist;
					requestLayout();
					return;
				}
			}
			if (pullDownY > 0) {
				pullDownY -= speed;
			} else if (pullUpY < 0) {
				pullUpY += speed;
			}
			// Clamps the last step's overshoot so the view ends exactly at 0.
			if (pullDownY < 0) {
				pullDownY = 0;
			}
			if (pullUpY > 0) {
				pullUpY = 0;
			}
			requestLayout();
			// Once fully back, the state returns to INIT unless work is still running, and no
			// further step is posted.
			if (pullDownY == 0 && pullUpY == 0) {
				if (state != REFRESHING && state != LOADING) {
					changeState(INIT);
				}
				return;
			}
			handler.postDelayed(this, BACK_STEP_TIME);
		}
	};

	public PullToRefreshLayout(Context context) {
		super(context);
		initView(context);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		float density = getResources().getDisplayMetrics().density;
		// Both thresholds are 60 dp. Header and footer are the same height, so they are fully
		// revealed exactly at the release point.
		refreshDist = 60 * density;
		loadmoreDist = 60 * density;

		refreshView = new TextView(context);
		refreshView.setGravity(Gravity.CENTER);
		refreshView.setTextColor(Color.parseColor("#666666"));
		refreshView.setHeight((int) refreshDist);
		loadmoreView = new TextView(context);
		loadmoreView.setGravity(Gravity.CENTER);
		loadmoreView.setTextColor(Color.parseColor("#666666"));
		loadmoreView.setHeight((int) loadmoreDist);
		// Sets the initial hint texts before the views are added to the layout.
		changeState(INIT);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// 布局里的内容控件：第一个实现 Pullable 的，没有就用第一个子控件
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof Pullable) {
				pullableView = getChildAt(i);
				break;
			}
		}
		if (pullableView == null && getChildCount() > 0) {
			pullableView = getChildAt(0);
		}
		addView(refreshView, new LayoutParams(LayoutParams.MATCH_PARENT, (int) refreshDist));
		addView(loadmoreView, new LayoutParams(LayoutParams.MATCH_PARENT, (int) loadmoreDist));
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	/** 当前状态 */
	public int getState() {
		return state;
	}

	private void changeState(int to) {
		state = to;
		switch (state) {
		case INIT:
			refreshView.setText("下拉刷新");
			loadmoreView.setText("上拉加载更多");
			break;
		case RELEASE_TO_REFRESH:
			refreshView.setText("释放立即刷新");
			break;
		case REFRESHING:
			refreshView.setText("正在刷新...");
			break;
		case RELEASE_TO_LOAD:
			loadmoreView.setText("释放立即加载");
			break;
		case LOADING:
			loadmoreView.setText("正在加载...");
			break;
		case DONE:
			break;
		}
	}

	/**
	 * 刷新结束
	 *
	 * @param refreshResult SUCCEED 0 成功，FAIL 1 失败
	 */
	public void refreshFinish(int refreshResult) {
		// Any value other than SUCCEED shows the failure text.
		refreshView.setText(refreshResult == SUCCEED ? "刷新成功" : "刷新失败");
		finish();
	}

	/**
	 * 加载结束
	 *
	 * @param refreshResult SUCCEED 0 成功，FAIL 1 失败
	 */
	public void loadmoreFinish(int refreshResult) {
		loadmoreView.setText(refreshResult == SUCCEED ? "加载成功" : "加载失败");
		finish();
	}

	/** 显示结果一会儿，再收回 */
	private void finish() {
		// DONE sets no text, so the result text stays visible until the next state change.
		changeState(DONE);
		handler.removeCallbacks(backStep);
		// If the content is still shifted, the result stays shown for RESULT_SHOW_TIME before
		// retracting; otherwise the hint text is reset at once.
		if (pullDownY > 0 || pullUpY < 0) {
			handler.postDelayed(backStep, RESULT_SHOW_TIME);
		} else {
			changeState(INIT);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Content that does not implement Pullable can never be pulled, but its events are still
		// dispatched.
		Pullable pullable = pullableView instanceof Pullable ? (Pullable) pullableView : null;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			handler.removeCallbacks(backStep);
			// mEvents 0 means single-finger tracking. A second pointer going down or up sets -1,
			// so the next move only updates lastY and the offset does not jump.
			mEvents = 0;
			canPullDown = true;
			canPullUp = true;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
			mEvents = -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mEvents == 0 && pullable != null) {
				// Once the header is out, moves keep driving it either way so the user can push it
				// back. Starting a pull-down is refused while LOADING.
				if (pullDownY > 0 || (pullable.canPullDown() && canPullDown && state != LOADING)) {
					// 下拉
					pullDownY = pullDownY + (ev.getY() - lastY) / radio;
					if (pullDownY < 0) {
						pullDownY = 0;
						canPullDown = false;
						canPullUp = true;
					}
					// Capped at the view height, which keeps the tangent arguments in backStep and
					// radio at most π/2.
					if (pullDownY > getMeasuredHeight()) {
						pullDownY = getMeasuredHeight();
					}
					if (state == REFRESHING) {
						isTouch = true;
					}
				} else if (pullUpY < 0 || (pullable.canPullUp() && canPullUp && state != REFRESHING)) {
					// 上拉
					pullUpY = pullUpY + (ev.getY() - lastY) / radio;
					if (pullUpY > 0) {
						pullUpY = 0;
						canPullDown = true;
						canPullUp = false;
					}
					if (pullUpY < -getMeasuredHeight()) {
						pullUpY = -getMeasuredHeight();
					}
					if (state == LOADING) {
						isTouch = true;
					}
				}
			} else {
				mEvents = 0;
			}
			lastY = ev.getY();
			// 拉得越远越难拉
			radio = (float) (2 + 2 * Math.tan(Math.PI / 2 / getMeasuredHeight() * (pullDownY + Math.abs(pullUpY))));
			if (pullDownY > 0 || pullUpY < 0) {
				requestLayout();
			}
			if (pullDownY > 0) {
				// Pushing back inside the threshold returns to INIT, from DONE as well, so a new
				// pull shows the pull hint instead of the old result.
				if (pullDownY <= refreshDist && (state == RELEASE_TO_REFRESH || state == DONE)) {
					changeState(INIT);
				}
				if (pullDownY >= refreshDist && state == INIT) {
					changeState(RELEASE_TO_REFRESH);
				}
			} else if (pullUpY < 0) {
				if (-pullUpY <= loadmoreDist && (state == RELEASE_TO_LOAD || state == DONE)) {
					changeState(INIT);
				}
				if (-pullUpY >= loadmoreDist && state == INIT) {
					changeState(RELEASE_TO_LOAD);
				}
			}
			// 拉动中不让内容控件收到点击、长按
			if (pullDownY + Math.abs(pullUpY) > 8) {
				ev.setAction(MotionEvent.ACTION_CANCEL);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isTouch = false;
			// The listener is called once per release. It must later call refreshFinish or
			// loadmoreFinish, or the view stays held at the threshold.
			if (state == RELEASE_TO_REFRESH) {
				changeState(REFRESHING);
				if (mListener != null) {
					mListener.onRefresh(this);
				}
			} else if (state == RELEASE_TO_LOAD) {
				changeState(LOADING);
				if (mListener != null) {
					mListener.onLoadMore(this);
				}
			}
			handler.removeCallbacks(backStep);
			// Retraction always starts on release, whatever the state, replacing any pending step.
			handler.post(backStep);
			break;
		}
		super.dispatchTouchEvent(ev);
		// Always true, so this layout gets the rest of every gesture even when no child takes
		// ACTION_DOWN.
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (pullableView == null) {
			return;
		}
		// Normally only one distance is non-zero; positive shifts down, negative shifts up. With
		// pullDownY 90 the header spans 90 minus its height to 90, with its bottom on the
		// content's top edge.
		int offset = (int) (pullDownY + pullUpY);
		int width = r - l;
		refreshView.layout(0, offset - refreshView.getMeasuredHeight(), width, offset);
		// The content keeps its own left edge and measured size but moves vertically; the footer
		// sits directly below it.
		pullableView.layout(pullableView.getLeft(), offset, pullableView.getLeft() + pullableView.getMeasuredWidth(),
				offset + pullableView.getMeasuredHeight());
		loadmoreView.layout(0, offset + pullableView.getMeasuredHeight(), width,
				offset + pullableView.getMeasuredHeight() + loadmoreView.getMeasuredHeight());
	}

	/**
	 * 刷新、加载监听
	 */
	public interface OnRefreshListener {
		/** 刷新 */
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		/** 加载更多 */
		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}
}
