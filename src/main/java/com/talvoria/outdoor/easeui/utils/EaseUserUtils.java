/*
 * Loads avatars and display names for chat participants into image and text views. Avatars come
 * from one of three sources. When MyApplication.chatType is 1, the application-wide avatar URLs
 * are used. Otherwise the avatar comes from the local database, keyed by chat user name. The
 * friends and club overloads use the cached MyApplication lists instead. Nicknames come from the
 * EaseUI profile provider held in a static field. Images load through xUtils BitmapUtils or
 * Picasso, and the bundled default drawables stand in when no avatar is found.
 */
package com.talvoria.outdoor.easeui.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.squareup.picasso.Picasso;
import com.talvoria.outdoor.R;
import com.talvoria.outdoor.activity.MyApplication;
import com.talvoria.outdoor.bean.ExploreClubBean;
import com.talvoria.outdoor.bean.FriendsItem;
import com.talvoria.outdoor.bean.UserInfoItem;
import com.talvoria.outdoor.easeui.controller.EaseUI;
import com.talvoria.outdoor.easeui.domain.EaseUser;

public class EaseUserUtils {

    /**
     * Read once, when the class is first initialised. If a provider is registered with EaseUI
     * after that, it is not seen here, and getUserInfo keeps returning null.
     */
    static EaseUI.EaseUserProfileProvider userProvider = EaseUI.getInstance().getUserProfileProvider();

    /**
     * Looks up the user profile through the registered provider.
     *
     * @param username
     * @return the user, or null when no provider is set
     */
    public static EaseUser getUserInfo(String username) {
        if (userProvider != null)
            return userProvider.getUser(username);

        return null;
    }

    /**
     * The source depends on MyApplication.chatType. When it is 1, the message direction alone
     * picks the current user's or the friend's stored avatar, and username is ignored. For any
     * other value, the avatar is looked up in the local database by chat user name.
     */
    public static void setUserAvatar(Context context, String username, ImageView imageView, EMMessage.Direct direct) {

        // A new BitmapUtils is built on every call and loads the URL branches. The default image
        // goes through Picasso.
        BitmapUtils bitmapUtils = new BitmapUtils(context);
        if (MyApplication.chatType == 1) {
            if (direct == EMMessage.Direct.SEND) {
                bitmapUtils.display(imageView, MyApplication.myAcatar);
            } else {
                bitmapUtils.display(imageView, MyApplication.friendsAcatar);
            }
        } else {
            try {
                UserInfoItem userInfoItem = (UserInfoItem) MyApplication.db.findFirst(Selector.from(UserInfoItem.class)
                        .where("hxUserName", "=", username));
                // A null row means no stored user has this chat name, so the default avatar is
                // shown instead.
                if (userInfoItem != null) {
                    bitmapUtils.display(imageView, userInfoItem.getAvatar());
                } else {
                    Picasso.with(context).load(R.drawable.ease_default_avatar).into(imageView);
                }

            } catch (DbException e) {
                // A database error is only printed, so the image view keeps whatever it showed
                // before.
                e.printStackTrace();
            }
        }
    }

    /**
     * Scans the whole friends list matching chat ids (hxUid) against username, so the last match
     * wins. No match or an empty avatar shows the default drawable.
     */
    public static void setUserAvatar(Context context, String username, ImageView imageView) {

        String headerImg = "";
        for (int i = 0; i < MyApplication.friendsList.size(); i++) {
            FriendsItem friendsItem = MyApplication.friendsList.get(i);
            // getHxUid is dereferenced, so every friend entry must have a non-null chat id. A null
            // username just never matches.
            if (friendsItem.getHxUid().equals(username)) {
                headerImg = friendsItem.getAvatar();
            }
        }

        if (!TextUtils.isEmpty(headerImg)) {
            // The default avatar shows as a placeholder while the remote image loads.
            Picasso.with(context).load(headerImg).placeholder(R.drawable.ease_default_avatar).into(imageView);
        } else {
            Picasso.with(context).load(R.drawable.ease_default_avatar).into(imageView);
        }
    }

    /**
     * Does the same as the friends lookup, but over MyApplication.clubList, matching clubHxUid and
     * taking icon. The last match wins, and a missing or empty icon shows the group drawable.
     */
    public static void setGroupAvatar(Context context, String username, ImageView imageView) {

        String headerImg = "";
        for (int i = 0; i < MyApplication.clubList.size(); i++) {
            ExploreClubBean exploreClubbean = MyApplication.clubList.get(i);
            if (exploreClubbean.clubHxUid.equals(username)) {
                headerImg = exploreClubbean.icon;
            }
        }

        if (!TextUtils.isEmpty(headerImg)) {
            Picasso.with(context).load(headerImg).placeholder(R.drawable.ease_groups_icon).into(imageView);
        } else {
            Picasso.with(context).load(R.drawable.ease_groups_icon).into(imageView);
        }
    }

    /**
     * Shows the user's nickname, or the username when no nickname is known.
     *
     * @param username
     */
    public static void setUserNick(String username, TextView textView) {
        // A null textView makes the call do nothing.
        if (textView != null) {
            EaseUser user = getUserInfo(username);
            // A null nick falls back to the username. An empty but non-null nick is still set, so
            // the view shows empty text.
            if (user != null && user.getNick() != null) {
                textView.setText(user.getNick());
            } else {
                textView.setText(username);
            }
        }

    }
}
