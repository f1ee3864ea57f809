/*
 * Checks the registration form's address field against ReplacementServer: typing part of a place
 * name fills the field's adapter with matches, every match contains the typed text, and picking
 * the first entry from the drop-down writes that entry into the field.
 */
package com.lorrerix;

import static com.lorrerix.AppHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Address suggestions in the registration form, from the places service over HTTPS. */
@RunWith(RobolectricTestRunner.class)
public class AddressSuggestionTest {

    @Before
    public void startService() throws Exception {
        ReplacementServer.start();
    }

    @Test
    public void typedAddressShowsMatchesAndAPickFillsTheField() {
        RegistrationActivity screen = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        AutoCompleteTextView address = (AutoCompleteTextView) screen.findViewById(R.id.address_value);
        // The field gets focus as it would before a user types.
        address.requestFocus();
        address.setText("goonel");
        ListAdapter suggestions = address.getAdapter();
        // Matches arrive from background work, so the looper is run until the adapter holds at
        // least one.
        waitUntil(() -> suggestions.getCount() > 0, "the suggestions");
        for (int i = 0; i < suggestions.getCount(); i++) {
            assertTrue(suggestions.getItem(i).toString().toLowerCase().contains("goonel"));
        }

        String first = suggestions.getItem(0).toString();
        address.showDropDown();
        // Running the looper lets the drop-down lay out its rows before one is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        // the user's tap on the first suggestion of the drop-down
        ListPopupWindow dropDown = ReflectionHelpers.getField(address, "mPopup");
        // Clicks row 0 of the popup's list, which should replace the typed text with the first
        // entry's string.
        dropDown.performItemClick(0);
        assertEquals(first, address.getText().toString());
    }
}
