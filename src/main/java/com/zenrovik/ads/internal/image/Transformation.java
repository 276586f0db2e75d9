package com.zenrovik.ads.internal.image;

import android.graphics.Bitmap;

public interface Transformation {
    Bitmap transform(Bitmap source);
}
