// Stand-in for the RongCloud IM kit: base of the conversation input area's providers (no chat server here).
package io.rong.imkit.widget.provider;

import io.rong.imkit.RongContext;

public abstract class InputProvider {
    protected final RongContext mContext;

    protected InputProvider(RongContext context) {
        mContext = context;
    }

    /** An extra action offered in the input area (image, camera, call). */
    public abstract static class ExtendProvider extends InputProvider {
        protected ExtendProvider(RongContext context) {
            super(context);
        }
    }
}
