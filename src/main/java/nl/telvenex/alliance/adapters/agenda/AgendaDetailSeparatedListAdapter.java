package nl.telvenex.alliance.adapters.agenda;

import android.app.Activity;

import nl.telvenex.alliance.adapters.SeparatedListAdapter;

/**
 * The match detail's sections. A section with a blank title ("", " ", "   ": the DWF button and
 * the sponsor strips) gets no header row; its rows follow the previous section directly.
 */
public class AgendaDetailSeparatedListAdapter extends SeparatedListAdapter {

	public AgendaDetailSeparatedListAdapter(Activity context) {
		super(context);
	}

	@Override
	protected boolean hasHeader(String header) {
		return header != null && header.trim().length() > 0;
	}
}
