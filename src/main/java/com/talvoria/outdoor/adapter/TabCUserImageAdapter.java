/*
 * Feeds the image grid inside a TabCAdapter post row with that post's image URLs. For each URL it
 * loads a thumbnail by appending ".thumb" and showing it through the ImageLoader passed in. Each
 * cell is 105 density-scaled pixels tall, or three times that when the list holds only one image.
 * TabCAdapter sets a single grid column in that case, so the lone image fills the row.
 */
package com.talvoria.outdoor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvoria.outdoor.R;
import com.talvoria.outdoor.activity.MyApplication;

import java.util.List;

public class TabCUserImageAdapter extends BaseAdapter {
    private List<String> homeItemsList;
    /**
     * Supplied by the caller rather than fetched here; TabCAdapter passes the shared ImageLoader
     * instance.
     */
    private ImageLoader mImageLoader;
    private Context context = null;
    private LayoutInflater inflater = null;

    public TabCUserImageAdapter(Context context, List<String> listData, ImageLoader mImageLoader) {
        this.context = context;
        this.mImageLoader = mImageLoader;
        this.homeItemsList = listData;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return homeItemsList.size();
    }

    @Override
    public Object getItem(int position) {
        return homeItemsList.get(position);
    }

    @Override
    public long getItemId(int id) {
        return 0;
    }

    /**
     * Layout params are reset on every bind, so a recycled cell never keeps the height it had for
     * a list of another size.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        Holder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.tab_c_list_grid_image_item, null);
            holder = new Holder();
            holder.ivImage = (ImageView) convertView.findViewById(R.id.ItemImage);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // a single image is shown three times as tall
        if (homeItemsList.size() == 1) {
            // The + 0.5 rounds to the nearest pixel before the int cast truncates. Example: at
            // density 2.0 the height is 105 × 3 × 2 = 630 pixels; at density 1.5 a normal cell is
            // 157.5 + 0.5, which gives 158.
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int) (MyApplication.screenDensity * 105 * 3 + 0.5));
            holder.ivImage.setLayoutParams(param);
        } else {
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int) (MyApplication.screenDensity * 105 + 0.5));
            holder.ivImage.setLayoutParams(param);
        }
        // A URL u is requested as u.thumb, while the image pager opened from TabCAdapter receives
        // the plain URLs.
        mImageLoader.displayImage(homeItemsList.get(position) + ".thumb", holder.ivImage);

        return convertView;
    }

    private class Holder {
        ImageView ivImage = null;
    }

}
