/*
 * Supplies the Universal Image Loader display settings for the app: one placeholder image for
 * loading, empty and failed loads, memory and disk caching, EXIF-aware orientation, stretching to
 * the target size and a 16-bit pixel format.
 */
package com.renrirex.vrbox.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.renrirex.vrbox.R;

public class ImageLoaderDisplayOptions {

	public static DisplayImageOptions options = null;
	
	public static DisplayImageOptions getOptions(){
		// While the field is null, a new options object is built on every call and returned
		// without being stored, so the field stays null.
		if(options == null){
				// RGB_565 uses half the memory of ARGB_8888 but drops alpha; each displayer call
				// replaces the previous one, so the simple displayer is used.
				return new DisplayImageOptions.Builder()
			    .showImageOnLoading(R.drawable.onloading2)
			    .showImageForEmptyUri(R.drawable.onloading2)
			    .showImageOnFail(R.drawable.onloading2)
			    .cacheInMemory(true)
			    .cacheOnDisc(true)
			    .considerExifParams(true)
			    .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
			    .bitmapConfig(Bitmap.Config.RGB_565)
			    .resetViewBeforeLoading(true)
			    .displayer(new RoundedBitmapDisplayer(0))
			    .displayer(new FadeInBitmapDisplayer(100))
			    .displayer(new SimpleBitmapDisplayer())
			    .build();
		}
		// Reached only when other code has assigned the public field.
		return options;
	}
	
}
