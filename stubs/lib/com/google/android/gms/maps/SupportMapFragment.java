// Stand-in for the Maps v2 library (the map renderer): it keeps markers, camera and listeners
// and draws nothing.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {

	private final GoogleMap map = new GoogleMap();

	public final GoogleMap getMap() {
		return map;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout view = new FrameLayout(inflater.getContext());
		view.setBackgroundColor(0xFFDDE8D0);
		return view;
	}
}
