/*
 * Inflates the fragment_onecoin_old layout as its view and adds nothing else.
 */
package com.ly.onecoin.fragment;

import com.ly.onecoin.R;

public class OneCoinFragmentOld extends BaseFragment {

    @Override
    protected void initViews() {
        v = inflater.inflate(R.layout.fragment_onecoin_old, null);
    }

}
