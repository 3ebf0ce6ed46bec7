/*
 * Shows MODAL_DIALOG as its own activity and checks the word each button or Back leaves in its
 * result; the data extra picks the question, and no extra gives the yes/no one.
 */
package com.allevel.ADV_DR_05;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ModalDialogTest {

	/** Shows MODAL_DIALOG with this "data" extra, presses a button (or "back") and returns the "return" extra. */
	private static String answer(String data, String button) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MODAL_DIALOG.class);
		if (data != null) intent.putExtra("data", data);
		// setup runs the activity through create, start and resume, so its alert dialog is showing
		// before a button is pressed.
		MODAL_DIALOG dialog = Robolectric.buildActivity(MODAL_DIALOG.class, intent).setup().get();
		Host.press(ShadowAlertDialog.getLatestAlertDialog(), button);
		assertTrue(dialog.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
		return shadowOf(dialog).getResultIntent().getStringExtra("return");
	}

	@Test
	public void everyButtonAndBackAnswerWithTheirWord() {
		// the suspend dialog: Back counts as はい
		assertEquals("true", answer(null, "はい"));
		assertEquals("false", answer(null, "いいえ"));
		assertEquals("true", answer(null, "back"));
		// the linked title's saves
		assertEquals("auto", answer("select", "オートセーブ"));
		assertEquals("books", answer("select", "手帳データ"));
		assertEquals("cansel", answer("select", "キャンセル"));
		// Back on either save question answers false, unlike its cancel button, while on the
		// yes/no question Back answers like はい.
		assertEquals("false", answer("select", "back"));
		// its notebooks
		assertEquals("book1", answer("select2", "手帳データ1"));
		assertEquals("book2", answer("select2", "手帳データ2"));
		assertEquals("b_cansel", answer("select2", "キャンセル"));
		assertEquals("false", answer("select2", "back"));
	}
}
