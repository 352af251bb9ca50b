// Stand-in for the RongCloud IM library: a user's name and avatar, as a UserInfoProvider answers
// (the app answers null, so nothing more is needed here; no chat server).
package io.rong.imlib.model;

public class UserInfo {
}
