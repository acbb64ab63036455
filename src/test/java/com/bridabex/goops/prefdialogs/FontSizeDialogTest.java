/*
 * Checks the print font-size preference dialog against stored preferences. The dialog's layout is
 * inflated and bound by hand, field values are typed, and the dialog is closed with or without
 * confirming. Only a confirmed close writes sizes, and each field is checked and stored
 * separately.
 */
package com.bridabex.goops.prefdialogs;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.bridabex.goops.R;
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The print font sizes dialog: what is confirmed is stored, and the next opening shows it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FontSizeDialogTest {

    private final Application context = ApplicationProvider.getApplicationContext();

    /**
     * Inflates the dialog's layout and binds it, as happens when the dialog opens, then returns
     * the view so its fields can be reached.
     */
    private View open(FontSizeDialog dialog) {
        View view = LayoutInflater.from(context).inflate(R.layout.multi_edittext_pref, null);
        dialog.onBindDialogView(view);
        return view;
    }

    @Test
    public void confirmedSizeIsStoredEachFieldOnItsOwnAndShownNextTime() {
        FontSizeDialog dialog = new FontSizeDialog(context, Robolectric.buildAttributeSet().build());
        View view = open(dialog);
        EditText small = view.findViewById(R.id.etFirstEdittext);
        EditText large = view.findViewById(R.id.etSecondEdittext);
        // With nothing stored yet, the small field shows 1 and the large field shows 3.
        assertEquals("1", small.getText().toString());
        assertEquals("3", large.getText().toString());

        small.setText("5");
        large.setText("9");
        // Closing without confirming stores nothing, so the small size is still 1.
        dialog.onDialogClosed(false);
        assertEquals(1, AppSharedPreferences.Companion.getInstance(context).getPrintSmallFontSize());

        small.setText("2");
        // "4x" is not a number: the large size keeps 3, while the small size 2 is stored on its
        // own.
        large.setText("4x");
        dialog.onDialogClosed(true);
        AppSharedPreferences prefs = AppSharedPreferences.Companion.getInstance(context);
        assertEquals(2, prefs.getPrintSmallFontSize());
        assertEquals(3, prefs.getPrintLargeFontSize());

        // Binding again reads the sizes that were stored.
        View reopened = open(dialog);
        assertEquals("2", ((TextView) reopened.findViewById(R.id.etFirstEdittext)).getText().toString());
    }
}
