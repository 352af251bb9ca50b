// Stand-in for the RongCloud IM library: a message in a conversation (no chat server here).
package io.rong.imlib.model;

public class Message {
    private static int sNextId = 1;

    private final int messageId = sNextId++;
    private final Conversation.ConversationType conversationType;
    private final String targetId;
    private final MessageContent content;

    public Message(Conversation.ConversationType conversationType, String targetId, MessageContent content) {
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.content = content;
    }

    /** Grows with each message made, so a larger id is newer. */
    public int getMessageId() {
        return messageId;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public MessageContent getContent() {
        return content;
    }

    /** The row text in ConversationFragment. */
    @Override
    public String toString() {
        return String.valueOf(content);
    }
}
