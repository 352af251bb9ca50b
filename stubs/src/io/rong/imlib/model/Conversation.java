// Stand-in for the RongCloud IM library: conversation kinds (no chat server here).
package io.rong.imlib.model;

import java.util.Locale;

public class Conversation {

    public enum ConversationType {
        PRIVATE, DISCUSSION, GROUP, CHATROOM, CUSTOMER_SERVICE, SYSTEM, APP_PUBLIC_SERVICE, PUBLIC_SERVICE;

        /** The lower-case name used as the conversation uri's path segment. */
        public String getName() {
            return name().toLowerCase(Locale.ROOT);
        }
    }
}
