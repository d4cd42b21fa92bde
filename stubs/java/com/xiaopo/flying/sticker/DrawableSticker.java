// Stand-in for the sticker library's drawable sticker, which is not served: it holds the drawable
// that StickerView shows.
package com.xiaopo.flying.sticker;

import android.graphics.drawable.Drawable;

public class DrawableSticker {
    final Drawable drawable;

    public DrawableSticker(Drawable drawable) {
        this.drawable = drawable;
    }
}
