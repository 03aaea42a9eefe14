/*
 * Shows project attribute choices using exactly the cells, selection highlight and recycling of
 * ExploreLocationAdapter, and adds nothing beyond its own type.
 */
package com.talvoria.outdoor.adapter;

import android.content.Context;

import com.talvoria.outdoor.bean.ExploreConfigBean.ExploreConfigItemBean;

import java.util.List;

/**
 * 项目属性(陆地/海洋/空中)选择格子，选中的高亮；与目的地格子相同
 */
public class ExploreProjectAttributeAdapter extends ExploreLocationAdapter {

	public ExploreProjectAttributeAdapter(Context context, List<ExploreConfigItemBean> data) {
		super(context, data);
	}
}
