/*
 * An ImageView subclass that passes the context and layout attributes through to ImageView and
 * adds no behaviour of its own.
 */
package com.solvivo.hantaremotecontrol;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image used as a remote control key.
 */
public class ImageViewOpaque extends ImageView {

	public ImageViewOpaque(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
