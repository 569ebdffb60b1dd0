package com.telralor.game.ui.common.view;

import android.view.View;

class RetryClickListener implements android.view.View.OnClickListener {
	
	final LoadingImageView owner;

	RetryClickListener(LoadingImageView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// Reopens the owner's images in the pager fragment.
		owner.reloadImages();
	}
}
