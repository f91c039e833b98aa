/*
 * Supplies the fourth configuration page as a fragment whose whole content is an inflated layout.
 */
package it.milevia.vac66;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ConfigFragment4 extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Passing false leaves attaching to the fragment framework; container only supplies layout
		// parameters.
		return inflater.inflate(R.layout.fragment_config4, container, false);
	}
}
