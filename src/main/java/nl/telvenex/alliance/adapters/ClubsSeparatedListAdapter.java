package nl.telvenex.alliance.adapters;

import android.content.Context;
import android.widget.SectionIndexer;

import java.util.HashMap;
import java.util.Map;

/**
 * Letter sections for a fast-scrolling list. The caller fills sectionHeaders (the letters in
 * order) and alphaIndexer (each letter's header position) while adding the sections.
 */
public class ClubsSeparatedListAdapter extends SeparatedListAdapter implements SectionIndexer {

	public Map<String, Integer> alphaIndexer = new HashMap<String, Integer>();
	public String[] sectionHeaders = new String[0];

	public ClubsSeparatedListAdapter(Context context) {
		super(context);
	}

	@Override
	public Object[] getSections() {
		return sectionHeaders;
	}

	@Override
	public int getPositionForSection(int section) {
		if (sectionHeaders.length == 0) {
			return 0;
		}
		section = Math.max(0, Math.min(section, sectionHeaders.length - 1));
		Integer position = alphaIndexer.get(sectionHeaders[section]);
		return position == null ? 0 : position;
	}

	@Override
	public int getSectionForPosition(int position) {
		int section = 0;
		for (int i = 0; i < sectionHeaders.length; i++) {
			Integer start = alphaIndexer.get(sectionHeaders[i]);
			if (start != null && start <= position) {
				section = i;
			}
		}
		return section;
	}
}
