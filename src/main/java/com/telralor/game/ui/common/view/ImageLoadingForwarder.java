/*
 * Adapts Universal Image Loader callbacks for one LoadingImageView. Each callback first updates
 * the owner's picture and status label, then passes the same arguments on to the owner's
 * loadingListener if one is set. Completion is the only path that stores the bitmap on the owner,
 * restores its chosen scale type and refreshes its count label.
 */
package com.telralor.game.ui.common.view;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.telralor.game.zhibo.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class ImageLoadingForwarder implements ImageLoadingListener {
	
	final LoadingImageView owner;
	
	ImageLoadingForwarder(LoadingImageView owner) {
		this.owner = owner;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		// CENTER_INSIDE applies only while loading; onLoadingComplete switches back to the owner's
		// scaleType.
		owner.picView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		owner.loadingText.setText("加载中...");
		owner.loadingText.setVisibility(View.VISIBLE);
		
		if (owner.loadingListener != null) {
			owner.loadingListener.onLoadingStarted(imageUri, view);
		}
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		// The grey colour replaces the picture, and the loading label stays visible to show a
		// message chosen from the fail type.
		owner.picView.setImageResource(R.color.bg_grey);
		owner.loadingText.setText(owner.getErrorMessage(failReason));
		
		if (owner.loadingListener != null) {
			owner.loadingListener.onLoadingFailed(imageUri, view, failReason);
		}
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		owner.loadingText.setVisibility(View.GONE);
		owner.picView.setScaleType(owner.scaleType);
		owner.picView.setImageBitmap(loadedImage);
		owner.bitmap = loadedImage;
		owner.updateCountText();
		
		if (owner.loadingListener != null) {
			owner.loadingListener.onLoadingComplete(imageUri, view, loadedImage);
		}
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		// Cancellation only hides the label; the picture keeps whatever it was showing.
		owner.loadingText.setVisibility(View.GONE);
		
		if (owner.loadingListener != null) {
			owner.loadingListener.onLoadingCancelled(imageUri, view);
		}
	}
}
