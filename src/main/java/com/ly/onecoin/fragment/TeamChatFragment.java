/*
 * Inflates the fragment_team_chat layout as its view and adds no other behavior.
 */
package com.ly.onecoin.fragment;

import com.ly.onecoin.R;

public class TeamChatFragment extends BaseFragment {

    @Override
    protected void initViews() {
        v = inflater.inflate(R.layout.fragment_team_chat, null);
    }
}
