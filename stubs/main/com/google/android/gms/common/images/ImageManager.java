package com.google.android.gms.common.images;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

/**
 * Stand-in for Google Play services' ImageManager: with no image service, the view shows the
 * placeholder.
 */
public class ImageManager {
	public static ImageManager create(Context context) {
		return new ImageManager();
	}

	public void loadImage(ImageView imageView, Uri uri, int defaultResId) {
		imageView.setImageResource(defaultResId);
	}
}
