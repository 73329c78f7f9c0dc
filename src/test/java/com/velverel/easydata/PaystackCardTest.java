/*
 * Tests the in-app card form, which previews what is typed onto a card image and charges through
 * Paystack. cardForm saves a user profile and launches the form with the amount, reference and
 * narration extras a payment screen would pass. The charges are expected to fail here, so the
 * tests check the error, reference and verification texts the form shows. They also check that a
 * failed start leaves no progress dialog.
 */
package com.velverel.easydata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.velverel.easydata.paystack.MainActivity;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class PaystackCardTest extends BackendTest {

    private MainActivity cardForm(String amount) {
        savedUser(Map.of("user_name", "ada", "email", "ada@example.com", "phoneno", "08031234567"));
        return launch(MainActivity.class, new Intent().putExtra("amount", amount).putExtra("ref", "ref-515").putExtra("nar", "ada buy m1"));
    }

    private static String text(MainActivity form, int id) {
        return ((TextView) form.findViewById(id)).getText().toString();
    }

    @Test
    public void previewGroupsTheCardNumberInFours() {
        MainActivity form = cardForm("515");
        // Digits are grouped four at a time with single spaces and no trailing space, so 19 digits
        // end with a group of three.
        String[][] cases = {{"5060", "5060"}, {"50606", "5060 6"}, {"506066660000", "5060 6666 0000"},
                {"5060666600001111222", "5060 6666 0000 1111 222"}};
        for (String[] c : cases) {
            type(form, R.id.edit_card_number, c[0]);
            assertEquals(c[1], text(form, R.id.card_number));
        }
        type(form, R.id.edit_card_number, "");
        // An empty number brings back the masked placeholder.
        assertEquals("**** **** **** ****", text(form, R.id.card_number));
        type(form, R.id.edit_cvc, "123");
        type(form, R.id.edit_expiry_month, "09");
        type(form, R.id.edit_expiry_year, "30");
        assertEquals("123 09 30", text(form, R.id.card_cvv) + " " + text(form, R.id.card_expireMM) + " " + text(form, R.id.card_expireYY));
        type(form, R.id.edit_cvc, "");
        // An emptied CVC shows "xxx".
        assertEquals("xxx", text(form, R.id.card_cvv));
        // The amount extra is shown with a # prefix.
        assertEquals("#515", text(form, R.id.eAmount));
    }

    @Test
    public void chargeIsRefusedAndItsReferenceVerified() {
        MainActivity form = cardForm("515");
        type(form, R.id.edit_card_number, "5060666600001111");
        form.findViewById(R.id.button_perform_local_transaction).performClick();
        // The reference and the charge error are set at once, while the backend verification text
        // arrives later, hence the wait.
        assertEquals("Reference: ref-515", text(form, R.id.textview_reference));
        assertTrue(text(form, R.id.textview_error).startsWith("ref-515  concluded with error"));
        waitFor(() -> text(form, R.id.textview_backend_message).equals("Gateway response: ref-515: no payment received"));

        form.findViewById(R.id.button_perform_transaction).performClick();
        // The other button starts the Paystack-hosted transaction, which is reported as
        // unavailable.
        waitFor(() -> text(form, R.id.textview_error).startsWith("Error: Exception The Paystack payment service"));
    }

    @Test
    public void unreadableAmountLeavesNoProgressDialog() {
        // "515.50" is not a whole number, so parsing the amount fails before any charge.
        MainActivity form = cardForm("515.50");
        form.findViewById(R.id.button_perform_local_transaction).performClick();
        assertTrue(text(form, R.id.textview_error).startsWith("An error occurred while charging card: NumberFormatException"));
        // No progress dialog stays showing after the parse error.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
