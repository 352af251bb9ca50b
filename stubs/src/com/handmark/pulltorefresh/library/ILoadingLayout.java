// Stand-in for the pull-to-refresh library: the loading layout's settable parts (own small code).
package com.handmark.pulltorefresh.library;

import android.graphics.drawable.Drawable;

public interface ILoadingLayout {
    void setLoadingDrawable(Drawable drawable);

    void setPullLabel(CharSequence label);

    void setReleaseLabel(CharSequence label);
}
