/*
 * Wraps a RoundImageView with a loading label and a count label, and loads images asynchronously
 * through Universal Image Loader. It can also open a full-screen image pager, either pushed as an
 * ImagePagerFgt or launched through CommonFragmentActivity. displayImage hands an
 * ImageLoadingForwarder to the loader, and the forwarder writes the bitmap, label text and count
 * back into the package-private fields here. Click preview relies on state set earlier: the
 * fragment from enableClickPreview, and either the uris from setUris or the currentUri left by
 * displayImage.
 */
package com.telralor.game.ui.common.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telralor.game.CommonFragmentActivity;
import com.telralor.game.util.FragmentNavigator;
import com.telralor.game.ui.imageshare.ImagePagerFgt;
import com.telralor.game.ui.imageshare.ImageShareModel.ImageShareItem;
import com.telralor.game.zhibo.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class LoadingImageView extends RelativeLayout {

	private boolean showCount = false;
	private TextView countText;
	private String countFormat;

	/**
	 * This is the full set of URIs for the count label and the preview pager; null means a single
	 * image.
	 */
	private String[] uris;
	private String currentUri;

	RoundImageView picView;
	TextView loadingText;

	/**
	 * This scale type is applied once a load completes; the forwarder uses CENTER_INSIDE while
	 * loading.
	 */
	ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
	ImageLoadingListener loadingListener = null;
	/**
	 * The options are built lazily on the first displayImage call and reused after that.
	 */
	DisplayImageOptions displayOptions = null;

	Bitmap bitmap;
	private Fragment fragment = null;
	
	public LoadingImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		
		initViews(context);
	}

	public LoadingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initViews(context);
	}

	public LoadingImageView(Context context) {
		super(context);
		
		initViews(context);
	}

	private void initViews(Context context) {
		
		View.inflate(context, R.layout.loading_image_view, this);
		
		picView = (RoundImageView) this.findViewById(R.id.pic_view_display);
		loadingText = (TextView) this.findViewById(R.id.pic_view_loading_tv);
		
		countText = (TextView) this.findViewById(R.id.pic_view_count_tv);
		// The count label's initial text from the layout is kept as a String.format pattern, later
		// filled with 1 and the total.
		countFormat = countText.getText().toString();				
	}

	public ImageView getPicView() {
		return picView;
	}
	
	final void updateCountText() {
		if (picView == null) {
			return;
		}
		
		// Without uris the total is 1; with three uris the pattern is filled with (1, 3). The
		// first argument is always 1.
		int count = uris == null ? 1 : uris.length;
		String countInfo = String.format(countFormat, 1, count);
		countText.setText(countInfo);
		if (showCount) {
			countText.setVisibility(View.VISIBLE);
		} else {
			countText.setVisibility(View.GONE);			
		}		
	}

	public void setImageResource(int resId) {
		// INVISIBLE keeps the label's space in the layout, unlike the GONE used after a load
		// completes.
		loadingText.setVisibility(View.INVISIBLE);
		picView.setImageResource(resId);
	
		updateCountText();
	}

	public void setPicScaleType(ImageView.ScaleType scaleType) {
		this.scaleType = scaleType;
		picView.setScaleType(scaleType);
	}
	
	public void setPicsShape(int type)
	{
		if (picView != null)
		{
			picView.setType(type);
		}
	}
	
	public void setShowCountInfo(boolean show) {
		showCount = show;
		updateCountText();
	}

	String getErrorMessage(FailReason failReason) {
		// A null reason, or a fail type not listed below, keeps this generic message.
		String message = "图片加载失败";
		if (failReason != null) {
			FailReason.FailType type = failReason.getType();
			if (type == FailReason.FailType.IO_ERROR) {
				message = "图片下载失败";
			} else if (type == FailReason.FailType.DECODING_ERROR) {
				message = "图片解析错误";
			} else if (type == FailReason.FailType.NETWORK_DENIED) {
				message = "网络传输错误";
			} else if (type == FailReason.FailType.OUT_OF_MEMORY) {
				message = "内存不足";
			}
		}
		
		return message;
	}
	
	public void setLoadingListener(ImageLoadingListener l) {
		loadingListener = l;
	}
	
	public void displayImage(String uri, boolean storeToSDCard) {
		if (uri.startsWith("/")) {
			uri = "file://" + uri;
		}
		currentUri = uri;
		
		// The options are built only once, so storeToSDCard takes effect only on the first call
		// for this view.
		if (displayOptions == null) {
			DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
			builder.cacheInMemory(false);
			if (storeToSDCard) {
				builder.cacheOnDisk(true);
			}
			builder.bitmapConfig(Bitmap.Config.RGB_565);
			builder.imageScaleType(ImageScaleType.IN_SAMPLE_INT);
			displayOptions = builder.build();
			
		}
		
		// The grey placeholder shows until the forwarder reports completion or failure.
		picView.setImageResource(R.color.bg_grey);
		
		ImageSize imageSize = new ImageSize(0, 0);
		// The loader gets a NonViewAware rather than picView, so it never sets the image itself;
		// the forwarder's onLoadingComplete puts the bitmap into picView.
		NonViewAware imageAware = new NonViewAware(imageSize, ViewScaleType.CROP);
		
		ImageLoader.getInstance().displayImage(uri, imageAware, displayOptions, new ImageLoadingForwarder(this), null);
		
	}
	
	public Bitmap getBitmap() {
		return bitmap;
	}
	
	public void clearBitmap() {
		bitmap = null;
	}

	/**
	 * Passing false leaves any existing click listener in place. The fragment is kept for
	 * previewImages.
	 */
	public void enableClickPreview(Fragment fragment, boolean enable) {
		if (enable) {
			this.fragment = fragment;
			picView.setOnClickListener(new PreviewClickListener(this));
		}
	}

	@Override
	public void setTag(Object tag) {
		picView.setTag(tag);
	}
	
	@Override
	public void setOnClickListener(View.OnClickListener listener) {
		picView.setOnClickListener(listener);
	}
	
	public static void showImages(Fragment fragment, String[] uris, int curIndex, boolean isShareImage) {
		// When isShareImage is true, a separate pager activity is launched; otherwise the pager
		// fragment is pushed from the given fragment.
		if (isShareImage ) {
			launchPagerActivity(fragment, uris, curIndex, null);
		} else {
			showInPagerFragment(fragment, uris, curIndex, null);
		}
	}
	
	public static void showImages(Fragment fragment, ArrayList<String> images, int curIndex, boolean isShareImage) {

			// The list is copied into an array so both overloads share the same two paths.
			String[] uris = new String[images.size()];
			for (int i = 0; i < images.size(); ++i) {
				uris[i] = images.get(i);
			}

			if (isShareImage ) {
				launchPagerActivity(fragment, uris, curIndex, null);
			} else {
				showInPagerFragment(fragment, uris, curIndex, null);
			}

	}
	
	public static void showInPagerFragment(Fragment fragment, String[] uris, int curIndex, ImageView.ScaleType scaleType) {

		// Null uris do nothing. Otherwise each URI becomes one ImageShareItem, curIndex picks the
		// first page shown, and scaleType is applied only when it is non-null.
		if(uris != null) {
			List<ImageShareItem> tempImages = new ArrayList<ImageShareItem>();
			for (int i = 0; i < uris.length; ++i) {
				ImageShareItem image = new ImageShareItem();
				image.url = uris[i];	
				tempImages.add(image);
			}
			
			ImagePagerFgt fgt = new ImagePagerFgt();
			fgt.setImages(tempImages, curIndex);
			if (scaleType != null) {
				fgt.setScaleType(scaleType);
			}
			FragmentNavigator.startFragment(fragment, fgt, 0, false);
		}
	}
	
	public static void launchPagerActivity(Fragment fragment, String[] uris, int curIndex, ImageView.ScaleType scaleType) {
	
		if(uris != null) {
			// The URIs are joined with ";" into a single extra; for example {"a", "b"} becomes
			// "a;b".
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < uris.length; ++i) {
				if (i == 0) {
					sb.append(uris[i]);
				} else {
					sb.append(";");
					sb.append(uris[i]);
				}

			}
			Intent intent = new Intent();
			intent.setClass(fragment.getActivity(), ImagePagerFgt.class);
			intent.putExtra("state_by_active", true);
			intent.putExtra("image_urls", sb.toString());
			intent.putExtra("STATE_POSITION", curIndex);
			CommonFragmentActivity.startFragment(fragment.getActivity(), null, 121, ImagePagerFgt.class.getName(), intent);
		}

	}
	
	final void previewImages() {
		// uris take priority and open at the first page. Otherwise the last displayed URI is shown
		// alone, and nothing opens if no URI was displayed or it is empty.
		if (uris != null) {
			showInPagerFragment(fragment, uris, 0, ImageView.ScaleType.FIT_CENTER);
		} else if (currentUri != null && !currentUri.equals("")) {
			String[] currentUris = new String[1];
			currentUris[0] = currentUri;
			showInPagerFragment(fragment, currentUris, 0, ImageView.ScaleType.FIT_CENTER);
		}
	}	
	
	public String getCurrentUri() {
		return currentUri;
	}

	public void setUris(String[] uris) {
		// The count label is refreshed right away, so its total follows the new array.
		this.uris = uris;
		updateCountText();
	}
}
