// Stand-in for the Maps v2 library (the map renderer): it keeps markers, camera and listeners
// and draws nothing.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

	BitmapDescriptor() {
	}
}
