/*
 * Shows network images in views through the Universal Image Loader singleton, checking a shared
 * map from url to soft-referenced bitmap before any load. The public ImageView methods store the
 * url in the view's tag. They then show a cached bitmap at once, or show a placeholder and start
 * an asynchronous load whose completion callback fills the map. While a list is flinging they only
 * cancel and show the cached bitmap or placeholder, never starting a load. The cover and normal
 * methods use a view-less load and apply the result as image content for an ImageView and as
 * background for other views.
 */
package com.talvoria.outdoor.utils;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.talvoria.outdoor.R;
import com.talvoria.outdoor.activity.MyApplication;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class ImageLoaderUtil {
	/**
	 * Keyed by url, with no locking. The garbage collector may clear a soft reference under memory
	 * pressure. Entries are dropped only when getCachedBitmap finds them cleared, so keys for live
	 * bitmaps accumulate.
	 */
	private static HashMap<String, SoftReference<Bitmap>> mImageCache = new HashMap<String, SoftReference<Bitmap>>();
	/**
	 * 加载图片
	 * 
	 * @param url
	 * @param imageView
	 * @param isListScrolling 是否fling状态
	 */
	public static void displayImage(String url, ImageView imageView, boolean isListScrolling) {
		// During a fling no load is started, so the row shows only what is already cached. Calling
		// again with false after scrolling stops is what fetches missing images.
		if (isListScrolling) {
			// A recycled row may still be loading its previous url: cancel it so it cannot land here.
			ImageLoader.getInstance().cancelDisplayTask(imageView);
			Bitmap bitmap = getCachedBitmap(url);
			if (bitmap == null) {
				imageView.setImageResource(R.drawable.img_default_load);
			} else {
				imageView.setImageBitmap(bitmap);
			}
		} else {
			displayImage(url, imageView, R.drawable.img_default_load);
		}
	}
	
	public static void displayImage(String url, ImageView mageView) {
		
		displayImage(url, mageView, R.drawable.img_default_load);
	}
	
	public static void displayImage(String url, ImageView mageView, final ImageLoadingListener listener) {
		
		// The wrapper caches the bitmap before forwarding, so the caller's listener may be null.
		// On a cache hit only onLoadingComplete reaches it, with no onLoadingStarted. For an empty
		// url no callback is made at all.
		displayImage(url, mageView, R.drawable.img_default_load, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				if (listener != null) {
					listener.onLoadingStarted(imageUri, view);
				}
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				if (listener != null) {
					listener.onLoadingFailed(imageUri, view, failReason);
				}
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// On a cache hit this also runs and replaces the entry with a fresh soft reference
				// to the same bitmap.
				cacheImage(imageUri, loadedImage);
				if (listener != null) {
					listener.onLoadingComplete(imageUri, view, loadedImage);
				}
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				if (listener != null) {
					listener.onLoadingCancelled(imageUri, view);
				}
			}
		});
	}
	
	/**
	 * 加载图片
	 * 
	 * @param url
	 * @param imageView
	 * @param isListScrolling 是否fling状态
	 */
	public static void displayAvatarImage(String url, ImageView imageView, boolean isListScrolling) {
		// Same as the scrolling-aware displayImage, but with the avatar placeholder img_default.
		if (isListScrolling) {
			ImageLoader.getInstance().cancelDisplayTask(imageView);
			Bitmap bitmap = getCachedBitmap(url);
			if (bitmap == null) {
				imageView.setImageResource(R.drawable.img_default);
			} else {
				imageView.setImageBitmap(bitmap);
			}
		} else {
			displayImage(url, imageView, R.drawable.img_default);
		}
	}
	
	public static void displayAvatarImage(String url, ImageView mageView) {
		
		displayImage(url, mageView, R.drawable.img_default);
	}
	
	public static void displayAvatarImage(String url, ImageView mageView, final ImageLoadingListener listener) {
		
		displayImage(url, mageView, R.drawable.img_default, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				if (listener != null) {
					listener.onLoadingStarted(imageUri, view);
				}
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				if (listener != null) {
					listener.onLoadingFailed(imageUri, view, failReason);
				}
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				cacheImage(imageUri, loadedImage);
				if (listener != null) {
					listener.onLoadingComplete(imageUri, view, loadedImage);
				}
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				if (listener != null) {
					listener.onLoadingCancelled(imageUri, view);
				}
			}
		});
	}
	
	/**
	 * Cover and normal images take the same path: an empty url leaves the view untouched, a cached
	 * bitmap is applied at once, and otherwise a background load sets it later.
	 */
	public static void displayCoverImage(final String url, final View view) {
		loadImage(url, view);
	}
	
	public static void displayNormalImage(final String url, final View view) {
		
		loadImage(url, view);
	}
	
	private static void cacheImage(String imageUri, Bitmap loadedImage) {
		mImageCache.put(imageUri, new SoftReference<Bitmap>(loadedImage));
	}
	
	private static void loadImage(String url, final View loadedView) {
		
		// A null or empty url returns with the view unchanged, unlike the ImageView path, which
		// shows a placeholder.
		if (!TextUtils.isEmpty(url)) {
			Bitmap bitmap = getCachedBitmap(url);
			if (bitmap != null) {
				setViewBackground(loadedView, bitmap);
				return;
			}
			// With no target view the library cannot cancel this load, and no tag is compared, so
			// the result is applied to loadedView whenever it arrives. Failure or cancellation
			// leaves the view as it was.
			ImageLoader.getInstance().loadImage(url, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					cacheImage(imageUri, loadedImage);
					setViewBackground(loadedView, loadedImage);
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});
		}
	}
	
	public static void displayImage(String url, ImageView imageView, int defRID, boolean isListScrolling) {
		if (isListScrolling) {
			ImageLoader.getInstance().cancelDisplayTask(imageView);
			Bitmap bitmap = getCachedBitmap(url);
			if (bitmap == null) {
				imageView.setImageResource(defRID);
			} else {
				imageView.setImageBitmap(bitmap);
			}
		} else {
			displayImage(url, imageView, defRID);
		}
	}
	
	public static void displayImage(String url, ImageView mageView, final int defRID) {
		
		// The completion check guards recycled views. If a view was tagged "a" and then rebound to
		// "b" before the "a" load finished, the tag "b" no longer equals "a", so the placeholder
		// is shown instead of the stale image.
		displayImage(url, mageView, defRID, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// The bitmap is cached even when it is not shown, so a later request for that url
				// is a hit.
				cacheImage(imageUri, loadedImage);
				String url = (String) view.getTag();
				if (TextUtils.isEmpty(url) || !url.equals(imageUri)) {
					((ImageView) view).setImageResource(defRID);
				} else {
					((ImageView) view).setImageBitmap(loadedImage);
				}
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				
			}
		});
	}
	
	private static void displayImage(String url, ImageView mageView, int defRID, ImageLoadingListener listener) {
		// The tag must be set before any load, so that the completion check compares against the
		// url most recently asked for.
		mageView.setTag(url);
		if (TextUtils.isEmpty(url)) {
			mageView.setImageResource(defRID);
		} else {
			Bitmap bitmap = getCachedBitmap(url);
			if (bitmap != null) {
				mageView.setImageBitmap(bitmap);
				if (listener != null) {
					// Cache hits call the listener synchronously, before this method returns,
					// while loads report later.
					listener.onLoadingComplete(url, mageView, bitmap);
				}
			} else {
				// The placeholder covers the view during the load, so a recycled view does not
				// keep showing its previous image meanwhile.
				mageView.setImageResource(defRID);
				ImageLoader.getInstance().displayImage(url, mageView, listener);
			}
		}
	}
	
	/**
	 * The bitmap is wrapped with the application's resources so its target density matches the
	 * screen. setBackground exists only from API 16, so older versions fall back to
	 * setBackgroundDrawable.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private static void setViewBackground(View view, Bitmap bm) {
		if (view instanceof ImageView) {
			((ImageView) view).setImageBitmap(bm);
		} else {
			BitmapDrawable bd =
				new BitmapDrawable(MyApplication.getContext().getResources(), bm);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				view.setBackground(bd);
			} else {
				view.setBackgroundDrawable(bd);
			}
		}
	}
	
	/**
	 * Returns the live bitmap or null. An entry whose reference is null or cleared is removed, so
	 * containsKey is false for that url next time.
	 */
	private static Bitmap getCachedBitmap(String url) {
		if (mImageCache.containsKey(url)) {
			SoftReference<Bitmap> softReference = mImageCache.get(url);
			Bitmap bitmap = null;
			if (softReference != null) {
				bitmap = softReference.get();
			} else {
				mImageCache.remove(url);
			}
			if (bitmap != null) {
				return bitmap;
			} else {
				mImageCache.remove(url);
			}
		}
		return null;
	}
	
}
