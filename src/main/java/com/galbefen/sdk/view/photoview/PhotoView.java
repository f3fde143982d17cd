/*
 * ImageView subclass with no added behaviour. The one-argument constructor delegates with null
 * attributes.
 */
package com.galbefen.sdk.view.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 大图预览用的图片控件，默认按比例完整显示图片（FIT_CENTER）
 */
public class PhotoView extends ImageView {

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
