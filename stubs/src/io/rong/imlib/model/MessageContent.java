// Stand-in for the RongCloud IM library: base of a message's content (no chat server here).
package io.rong.imlib.model;

public abstract class MessageContent {
}
