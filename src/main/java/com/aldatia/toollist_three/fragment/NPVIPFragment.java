package com.aldatia.toollist_three.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.aldatia.toollist_three.view.NPVIPNewsPage;

/**
 * The tool list's VIP tab: the VIP news page (NPVIPNewsPage) in the banner area. The arguments
 * give the banner size, the orientation (1 portrait, 2 landscape) and, under "VIP", the tab's
 * title. refreshPage reloads the news.
 */
public class NPVIPFragment extends Fragment {
    private FrameLayout vipFragmentLayout = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        vipFragmentLayout = new FrameLayout(getActivity());
        showNewsPage();
        return vipFragmentLayout;
    }

    public void refreshPage() {
        if (vipFragmentLayout != null) {
            showNewsPage();
        }
    }

    private void showNewsPage() {
        Activity act = getActivity();
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        int bannerWidth = args.getInt("bannerWidth");
        int bannerHeight = args.getInt("bannerHeight");
        int orientation = args.getInt("npToolListOrientation", NPVIPNewsPage.NP_LANDSCAPE_ORIENTATION);
        NPVIPNewsPage newsPage = new NPVIPNewsPage(act, orientation,
                Math.min(bannerWidth, bannerHeight), Math.max(bannerWidth, bannerHeight),
                args.getString("VIP", ""), new NPVIPNewsPage.OnNewsWindowsStateListener() {
            @Override
            public void onEvent(int type, String msg) {
                // The page's back button: the tab has nowhere to go back to, so it reloads.
                refreshPage();
            }
        });
        vipFragmentLayout.removeAllViews();
        View page = newsPage.createNewsView();
        vipFragmentLayout.addView(page, new FrameLayout.LayoutParams(bannerWidth, bannerHeight));
    }
}
