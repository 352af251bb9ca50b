// Stand-in for the RongCloud IM library: a group's name and avatar, as a GroupInfoProvider answers
// (the app answers null, so nothing more is needed here; no chat server).
package io.rong.imlib.model;

public class Group {
}
