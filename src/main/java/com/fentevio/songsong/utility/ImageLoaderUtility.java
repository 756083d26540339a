/*
 * Wraps Universal Image Loader behind static display methods. The first call to any of them
 * creates one shared instance, which initializes the global ImageLoader with the default
 * configuration. Each method picks one placeholder drawable for loading, empty URI and failure,
 * with memory and disk caching and EXIF orientation. Every method passes the same listener, which
 * fades an image in only the first time its URI finishes loading.
 */
package com.fentevio.songsong.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.fentevio.songsong.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ImageLoaderUtility {

	private ImageLoader mImageLoder;
	/**
	 * Options for displayImage, built once in the constructor; the other methods build fresh
	 * options on every call.
	 */
	private DisplayImageOptions mOptions;
	/**
	 * Set by the first display call and never reset afterwards.
	 */
	private static ImageLoaderUtility sInstence;
	/**
	 * Shared by every display call, so the record of already-shown URIs covers the whole app.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	/**
	 * @param context
	 *            ImageLoader just need bind once, Do not make one usually
	 */
	public ImageLoaderUtility(Context context) {
		// init gets a default configuration built from the given context.
		mImageLoder = ImageLoader.getInstance();
		mImageLoder.init(ImageLoaderConfiguration.createDefault(context));
		mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.demo_default)
				.showImageForEmptyUri(R.drawable.demo_default)
				.showImageOnFail(R.drawable.demo_default)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.build();
	}

	public static void displayImage(Context context, String imgUri,
			ImageView imgView) {
		if (sInstence == null) {
			sInstence = new ImageLoaderUtility(context);
		}
		sInstence.mImageLoder.displayImage(imgUri, imgView, sInstence.mOptions,
				sInstence.animateFirstListener);
	}

	public static void displayUserHeadImage(Context context, String imgUri,
			ImageView imgView) {
		if (sInstence == null) {
			sInstence = new ImageLoaderUtility(context);
		}
		// Head images use touxiang_circle as the placeholder for all three states.
		DisplayImageOptions mHeadOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.touxiang_circle)
				.showImageForEmptyUri(R.drawable.touxiang_circle)
				.showImageOnFail(R.drawable.touxiang_circle)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.build();
		sInstence.mImageLoder.displayImage(imgUri, imgView, mHeadOptions,
				sInstence.animateFirstListener);
	}
	public static void displayUserBgImage(Context context, String imgUri,
										  ImageView imgView) {
		if (sInstence == null) {
			sInstence = new ImageLoaderUtility(context);
		}
		// Profile backgrounds fall back to userdefault_bg.
		DisplayImageOptions mHeadOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.userdefault_bg)
				.showImageForEmptyUri(R.drawable.userdefault_bg)
				.showImageOnFail(R.drawable.userdefault_bg)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.build();
		sInstence.mImageLoder.displayImage(imgUri, imgView, mHeadOptions,
				sInstence.animateFirstListener);
	}
	public static void displayUserHeadImage2(Context context, String imgUri,
											ImageView imgView) {
		if (sInstence == null) {
			sInstence = new ImageLoaderUtility(context);
		}
		// Same as displayUserHeadImage, but with the touxiang_rect placeholder.
		DisplayImageOptions mHeadOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.touxiang_rect)
				.showImageForEmptyUri(R.drawable.touxiang_rect)
				.showImageOnFail(R.drawable.touxiang_rect)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.build();
		sInstence.mImageLoder.displayImage(imgUri, imgView, mHeadOptions,
				sInstence.animateFirstListener);
	}

	public static void displayFriendImage(Context context, String imgUri,
			ImageView imgView) {
		if (sInstence == null) {
			sInstence = new ImageLoaderUtility(context);
		}
		// Friend images fall back to contact_default_bg.
		DisplayImageOptions mHeadOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.contact_default_bg)
				.showImageForEmptyUri(R.drawable.contact_default_bg)
				.showImageOnFail(R.drawable.contact_default_bg)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.build();
		sInstence.mImageLoder.displayImage(imgUri, imgView, mHeadOptions,
				sInstence.animateFirstListener);
	}
	public static void displayHomeImage(Context context, String imgUri,
			ImageView imgView) {
		if (sInstence == null) {
			sInstence = new ImageLoaderUtility(context);
		}
		// Uses the same placeholder as displayImage, but builds new options on each call.
		DisplayImageOptions mHeadOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.demo_default)
				.showImageForEmptyUri(R.drawable.demo_default)
				.showImageOnFail(R.drawable.demo_default)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.build();
		sInstence.mImageLoder.displayImage(imgUri, imgView, mHeadOptions,
				sInstence.animateFirstListener);
	}
	public static void displayMadeGiftImage(Context context, String imgUri,
			ImageView imgView) {
		if (sInstence == null) {
			sInstence = new ImageLoaderUtility(context);
		}
		// Made-gift images fall back to greeting_cards.
		DisplayImageOptions mHeadOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.greeting_cards)
				.showImageForEmptyUri(R.drawable.greeting_cards)
				.showImageOnFail(R.drawable.greeting_cards).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.build();
		sInstence.mImageLoder.displayImage(imgUri, imgView, mHeadOptions,
				sInstence.animateFirstListener);
	}

	/**
	 * A non-static inner class, so it holds a reference to the outer instance.
	 */
	public class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Grows by one entry for each distinct URI for the life of the instance. contains scans it
		 * linearly, and the synchronized wrapper guards the list if callbacks arrive on different
		 * threads.
		 */
		public final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A null bitmap is skipped. The cast relies on every display method passing an
			// ImageView. When the same URI loads again later, for example from cache, it appears
			// without the 500 ms fade.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
