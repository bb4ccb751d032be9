package com.telneria.ristv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The first-run setup: the registration screen, language and time, network, and the box's registration. */
public class SetupTest extends HotelCase {
	RisActivity activity;

	RisActivity start() {
		activity = Robolectric.buildActivity(RisActivity.class).setup().get();
		return activity;
	}

	View view(int id) {
		return activity.findViewById(id);
	}

	/** Clicks the view that shows this text, as the user does. */
	void click(int string) {
		java.util.ArrayList<View> found = new java.util.ArrayList<>();
		activity.getWindow().getDecorView().findViewsWithText(found, app.getString(string), View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, found.size());
		found.get(0).performClick();
	}

	String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	@Test
	public void firstStartShowsRegistrationScreen() {
		start();
		assertEquals(app.getString(R.string.registerboxtoorganisation), text(R.id.registerOrganisationIdandGetRoomstypes));
		assertEquals(app.getString(R.string.already_registered), text(R.id.getboxdata));
		assertTrue(view(R.id.etab_id) instanceof EditText);
		assertTrue(view(R.id.localservertogglebutton) instanceof ToggleButton);
		assertTrue(view(R.id.local_server_ip) instanceof EditText && view(R.id.local_server_port) instanceof EditText);
		assertTrue(view(R.id.roomgroupspinner) instanceof Spinner && view(R.id.room_id) instanceof EditText);
		assertEquals(View.GONE, ((LinearLayout) view(R.id.linearlayoutroomgconfig)).getVisibility());
		assertFalse(((Button) view(R.id.continueandlaunchapplication)).isEnabled());
		// its back handler leads to the connectivity screen, and that one's back to the language and time screen
		click(R.string.setup2back);
		assertNotNull(view(R.id.connectivitystatus));
		click(R.string.setup2back);
		assertNotNull(view(R.id.localtimespinner));
	}
}
