/*
 * Base fragment implementing ScrollTabHolderRecyclerView that stores a holder from
 * setScrollTabHolder for subclasses to use through mScrollTabHolder.
 */
package kr.co.dalvatix.fragment;

import androidx.fragment.app.Fragment;

import kr.co.dalvatix.interfaces.ScrollTabHolderRecyclerView;

public abstract class ScrollTabHolderFragment extends Fragment implements ScrollTabHolderRecyclerView {

	protected ScrollTabHolderRecyclerView mScrollTabHolder;
	
	public void setScrollTabHolder(ScrollTabHolderRecyclerView scrollTabHolder) {
		mScrollTabHolder = scrollTabHolder;
	}

}
