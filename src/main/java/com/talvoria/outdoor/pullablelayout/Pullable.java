package com.talvoria.outdoor.pullablelayout;

/**
 * 可以pull/滑动的view应该实现的接口。当对应的view实现此接口时，{@link PullableLinearLayout},
 * {@link PullableRelativeLayout}才能下拉刷新和上拉加载更多
 */
public interface Pullable {
	/**
	 * 判断是否可以下拉，如果不需要下拉功能可以直接return false
	 * <p>
	 * 
	 * @return true如果可以下拉否则返回false
	 */
	boolean canPullDown();

	/**
	 * 判断是否可以上拉，如果不需要上拉功能可以直接return false
	 * <p>
	 * 
	 * @return true如果可以上拉否则返回false
	 */
	boolean canPullUp();

}
