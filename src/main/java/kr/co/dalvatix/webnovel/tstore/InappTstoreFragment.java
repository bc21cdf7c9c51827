/*
 * Shows a fixed in-app store layout as a fragment that has no logic of its own.
 */
package kr.co.dalvatix.webnovel.tstore;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import kr.co.dalvatix.webnovel.R;

public class InappTstoreFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_inapp_tstore, container, false);

        // Inflate the layout for this fragment
        return rootView;

    }

}
