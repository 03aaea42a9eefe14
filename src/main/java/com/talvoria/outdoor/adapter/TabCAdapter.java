/*
 * Binds each row of a feed of OutDoorItem posts: the post text, the author's nickname, avatar and
 * relative time, and a delete button shown only when the author's uid matches the stored user id.
 * Each bind also rebuilds three nested areas: comment rows, a horizontal strip of "up" avatars,
 * and a grid of post images. Avatar, delete and comment clicks are forwarded to the
 * CommentCallback set through setUpdateCallback, with the row position and, for nested items, an
 * index; with no callback set these clicks do nothing. A tap on a grid image opens
 * ImagePagerActivity with the post's URL list and the tapped index.
 */
package com.talvoria.outdoor.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvoria.outdoor.R;
import com.talvoria.outdoor.activity.ImagePagerActivity;
import com.talvoria.outdoor.bean.OutDoorItem;
import com.talvoria.outdoor.bean.UserInfoItem;
import com.talvoria.outdoor.interf.CommentCallback;
import com.talvoria.outdoor.utils.ShareData;
import com.talvoria.outdoor.utils.TimeAgo;
import com.talvoria.outdoor.view.MyGridView;
import com.talvoria.outdoor.view.RoundImageView;
import com.talvoria.outdoor.view.TitlePopup;

import java.util.ArrayList;
import java.util.List;

public class TabCAdapter extends BaseAdapter {

    private List<OutDoorItem> homeItemsList;
    private Context context = null;
    private LayoutInflater inflater = null;
    /**
     * Replaced on every setUserImageData call, so it only refers to the grid adapter built by the
     * latest bind.
     */
    private TabCUserImageAdapter tabCUserImageAdapter;
    private TabCUPsImageAdapter tabCUpsImageAdapter;
    private TitlePopup titlePopup;
    private CommentCallback updateCallback;
    private float density;
    private int width;

    public CommentCallback getUpdateCallback() {
        return updateCallback;
    }

    public void setUpdateCallback(CommentCallback updateCallback) {
        this.updateCallback = updateCallback;
    }

    public TabCAdapter(Context context, List<OutDoorItem> listData) {
        this.context = context;
        this.homeItemsList = listData;
        this.inflater = LayoutInflater.from(context);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        density = dm.density; // 屏幕密度（像素比例：0.75/1.0/1.5/2.0）
        width = dm.widthPixels; // 屏幕宽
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
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        Holder holder = null;
        // Read before view binding and held final, so the click listeners below act on this post
        // even after the row is recycled.
        final OutDoorItem outItem = homeItemsList.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.tab_c_list_item, null);
            holder = new Holder();
            holder.outDoorsImage = (RoundImageView) convertView.findViewById(R.id.roundImage_network);
            holder.ivAddComment = (ImageView) convertView.findViewById(R.id.iv_add_comment);
            holder.tvDeleteOutDoor = (TextView) convertView.findViewById(R.id.tv_delete_outdoor);
            holder.tvOutdoorame = (TextView) convertView.findViewById(R.id.tv_outdoor_name);
            holder.tvOutdoorTime = (TextView) convertView.findViewById(R.id.tv_outdoor_time);
            holder.tvOutdoorContent = (TextView) convertView.findViewById(R.id.tv_outdoor_content);
            holder.llAddComment = (LinearLayout) convertView.findViewById(R.id.ll_add_comment);
            holder.gridView = (GridView) convertView.findViewById(R.id.grid);
            holder.gvImages = (MyGridView) convertView.findViewById(R.id.gv_images);
            holder.hsUps = (HorizontalScrollView) convertView.findViewById(R.id.hs_ups);
            holder.ll = (LinearLayout) convertView.findViewById(R.id.ll_ups);
            holder.etComment = (EditText) convertView.findViewById(R.id.et_comment);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
            convertView.setTag(holder);
        }
        // Content is expected to be Base64; decode throws on invalid input, and the catch then
        // shows the stored text unchanged.
        try {
            holder.tvOutdoorContent.setText(new String(Base64.decode(outItem.getContent().getBytes(), Base64.DEFAULT)));
        } catch (Exception e) {
            holder.tvOutdoorContent.setText(outItem.getContent());
        }
        Log.e("getNickName()====", "" + outItem.getUserInfoItem().getUserName());
        Log.e("getNickName()====", "" + outItem.getUserInfoItem().getUid());
        // Visibility is set in both branches because a recycled row may still show the button from
        // another post.
        if (outItem.getUserInfoItem().getUid().equalsIgnoreCase(ShareData.getUserIdNum(context))) {
            holder.tvDeleteOutDoor.setVisibility(View.VISIBLE);
        } else {
            holder.tvDeleteOutDoor.setVisibility(View.GONE);
        }

        // Re-attached on every bind so the listener carries this row's position and this post's
        // uid (the post's, not the author's).
        holder.tvDeleteOutDoor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (updateCallback != null) {
                    updateCallback.deleteOutDoor(outItem.getUid(), position);
                }
            }
        });

        holder.tvOutdoorame.setText(outItem.getUserInfoItem().getNickName());
        holder.tvOutdoorTime.setText(new TimeAgo(context).timeAgo(outItem.getCreatedate()));


        ImageLoader.getInstance().displayImage(outItem.getUserInfoItem().getAvatar(), holder.outDoorsImage);

        holder.outDoorsImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (updateCallback != null) {
                    updateCallback.userAvatarClick(position);
                }
            }
        });
      // Final copies let the anonymous listener reach this row; the Holder is read from the view's
      // tag at click time, so the callback gets the row's comment box and lists.
      final View finalConvertView = convertView;
        final Holder holder1 = holder;
        holder.ivAddComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (updateCallback != null) {
                    updateCallback.commentClick(holder1.ivAddComment, position, (Holder) finalConvertView.getTag());
                }
            }
        });

        setCommentData(outItem, holder.llAddComment, position);
        setUpsData(holder.hsUps, holder.ll, position, outItem.getUpslist());
        // One image gets a single column; zero or several get three. TabCUserImageAdapter makes a
        // lone image three times as tall to match.
        if (outItem.getImageslist().size() == 1) {
            holder.gvImages.setNumColumns(1);
        } else {
            holder.gvImages.setNumColumns(3);
        }
        setUserImageData(holder.gvImages, outItem.getImageslist());

        return convertView;
    }

    /**
     * Clears the container first so a recycled row drops the previous post's comments, then
     * inflates one row per comment. Tapping a comment avatar reports the container, the post
     * position and the comment's index. A null or empty comment list leaves the container empty.
     */
    public void setCommentData(final OutDoorItem outItem, final LinearLayout llAddComment, final int position) {
        llAddComment.removeAllViews();
        if (outItem.getCommentsitemlist() != null && outItem.getCommentsitemlist().size() > 0) {
            for (int i = 0; i < outItem.getCommentsitemlist().size(); i++) {
                View comment_item = LayoutInflater.from(context).inflate(R.layout.tab_c_list_comment_item, null);
                RoundImageView icon = (RoundImageView) comment_item.findViewById(R.id.roundImage_network);
                final int finalI = i;
                icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        if (updateCallback != null) {
                            updateCallback.commentAvatarClick(llAddComment , position, finalI);
                        }
                    }
                });
                TextView textView = (TextView) comment_item.findViewById(R.id.tv_comments);
                try {
                    // Same Base64 decode with raw-text fallback as the post content.
                    textView.setText(new String(Base64.decode(outItem.getCommentsitemlist().get(i).getComment().getBytes(), Base64.DEFAULT)));
                } catch (Exception e) {
                    textView.setText(outItem.getCommentsitemlist().get(i).getComment());
                }
                ImageLoader.getInstance().displayImage(outItem.getCommentsitemlist().get(i).getCommentUserInfoItem().getAvatar(), icon);
                llAddComment.addView(comment_item);
            }
        }
    }

    /**
     * Reused as a scratch reference inside setUpsData; after a call it holds only the last slot
     * inflated.
     */
    View ups_image_item;

    /**
     * For n users it builds n + 1 slots: slot 0 is the up icon, and slot i shows user i - 1.
     * Example: two users give three slots, and tapping slot 2 reports index 1. An empty list only
     * hides the strip; its old children stay in ll until a later non-empty bind clears them.
     */
    public void setUpsData(final HorizontalScrollView hsUps, final LinearLayout ll, final int position, final List<UserInfoItem> userInfoItemList) {
        if (userInfoItemList.size() > 0) {
            hsUps.setVisibility(View.VISIBLE);
            ll.removeAllViews();
            // the first slot shows the "up" icon, the rest show the avatars
            for (int i = 0; i < userInfoItemList.size() + 1; i++) {
                ups_image_item = LayoutInflater.from(context).inflate(R.layout.tab_c_list_ups_image_item, null);
                ImageView icon = (ImageView) ups_image_item.findViewById(R.id.roundImage_network);
                if (i == 0) {
                    icon.setImageResource(R.drawable.icon_up);
                } else {
                    ImageLoader.getInstance().displayImage(userInfoItemList.get(i - 1).getAvatar(), icon);
                }

                final int finalI = i;
                icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        // The icon slot has no user behind it, so a tap on slot 0 reports nothing,
                        // and the offset of one is removed before reporting.
                        if (updateCallback != null && finalI != 0) {
                            updateCallback.upAvatarClick(hsUps , position, finalI - 1);
                        }
                    }
                });
                ll.addView(ups_image_item);
            }

        } else {
            hsUps.setVisibility(View.GONE);
        }
    }

    /**
     * A new adapter and click listener are made on every bind, so the grid always shows and opens
     * this post's URLs.
     */
    private void setUserImageData(GridView gridView, final ArrayList<String> imageUrls) {
        tabCUserImageAdapter = new TabCUserImageAdapter(context, imageUrls, ImageLoader.getInstance());
        gridView.setAdapter(tabCUserImageAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                imageBrower(position, imageUrls);
            }
        });
    }

    /**
     * The pager receives the full URL list under "image_urls" and the tapped index under
     * "image_index". The grid itself loads the ".thumb" variants.
     */
    protected void imageBrower(final int position, final ArrayList<String> urls2) {
        final Intent intent = new Intent(context, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls2);
        intent.putExtra("image_index", position);
        context.startActivity(intent);
    }

    /**
     * Static and public because it is passed out through CommentCallback.commentClick; only its
     * public fields can be read from outside this package.
     */
    public static class Holder {
        ImageView ivAddComment;
        RoundImageView outDoorsImage;
        TextView tvDeleteOutDoor;
        TextView tvOutdoorame;
        TextView tvOutdoorTime;
        TextView tvOutdoorContent;
        public LinearLayout llAddComment;
        public GridView gridView;
        public HorizontalScrollView hsUps;
        public LinearLayout ll;
        public EditText etComment;

        MyGridView gvImages = null;
    }

}
