/*
 * An LruCache that weighs each bitmap by its pixel memory, so the size given to the constructor is
 * a byte budget.
 */
package com.brarelor.app;

import android.graphics.Bitmap;
import android.util.LruCache;

final class BitmapLruCache extends LruCache
{
	BitmapLruCache(int size)
	{
		super(size);
	}
	
	protected final int sizeOf(Object obj, Object obj1)
	{
		// Weight is row bytes times height: 100 rows of 400 bytes weigh 40000.
		obj1 = (Bitmap)obj1;
	    return ((Bitmap) (obj1)).getRowBytes() * ((Bitmap) (obj1)).getHeight();
	}
}
