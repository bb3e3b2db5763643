/*
 * Checks the input filters of the key, SSID and number fields in both the Swing and the terminal
 * versions. Swing fields get text through their Document, inserted at the end as typing would;
 * terminal fields get one KeyEvent per character, built from Lanterna key strokes and passed
 * straight to processKeyEvent, so no screen is needed. Each check shows which characters are
 * dropped, how letters are cased and where the length stops.
 */
package com.belbelor.wifi;

import static org.junit.Assert.assertEquals;

import charva.awt.event.KeyEvent;

import com.googlecode.lanterna.input.KeyStroke;
import com.googlecode.lanterna.input.KeyType;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.junit.Test;

/** The key, SSID and number fields' filters, in the window and in the terminal. */
public class FieldFiltersTest {

  private static void insert(Document d, String s) throws BadLocationException {
    d.insertString(d.getLength(), s, null);
  }

  @Test
  public void windowKeyFieldKeepsHexDigitsWithinTheKeyWidth() throws BadLocationException {
    com.belbelor.wifi.gui.KeyField k = new com.belbelor.wifi.gui.KeyField(64);
    // The non-hex x is dropped and A and B are lowered: "x1fAB" gives "1fab".
    insert(k.getDocument(), "x1fAB");
    assertEquals("1fab", k.getText());
    insert(k.getDocument(), "0123");
    insert(k.getDocument(), "x12");
    assertEquals("1fab01231", k.getText());
    insert(k.getDocument(), "99");
    // At the 64-bit width the field stops at 10 hex digits.
    assertEquals(10, k.getText().length());
    // Changing the width clears the field; at 128 bits the 28 digits below are cut to 26.
    k.setBits(128);
    assertEquals("", k.getText());
    insert(k.getDocument(), "0123456789abcdef0123456789ff");
    assertEquals(26, k.getText().length());
  }

  @Test
  public void windowSSIDFieldKeepsThirtyTwoBasicLatinCharacters() throws BadLocationException {
    com.belbelor.wifi.gui.SSIDField f = new com.belbelor.wifi.gui.SSIDField();
    // é lies outside Basic Latin and is dropped, leaving "Caf"; the 40 x's that follow fill the
    // field only up to 32 characters.
    insert(f.getDocument(), "Café");
    assertEquals("Caf", f.getText());
    insert(f.getDocument(), "x".repeat(40));
    assertEquals(32, f.getText().length());
  }

  private static void type(charvax.swing.JTextField f, String keys) {
    for (char c : keys.toCharArray()) f.processKeyEvent(new KeyEvent(new KeyStroke(c, false, false)));
  }

  @Test
  public void terminalFieldsDropKeysTheyDoNotTake() {
    com.belbelor.wifi.console.KeyField k = new com.belbelor.wifi.console.KeyField(64);
    // "Ag1x" gives "a1": A is lowered, g and x are dropped.
    type(k, "Ag1x");
    assertEquals("a1", k.getText());
    // Only eight of the nine digits fit, bringing the key to its 10-digit limit.
    type(k, "234567890");
    assertEquals("a123456789", k.getText());

    com.belbelor.wifi.console.SSIDField s = new com.belbelor.wifi.console.SSIDField();
    type(s, "y".repeat(40));
    assertEquals(32, s.getText().length());

    com.belbelor.wifi.console.NumberField n = new com.belbelor.wifi.console.NumberField();
    // Letters are dropped and at most six digits are kept: "12a3456789" gives "123456".
    type(n, "12a3456789");
    assertEquals("123456", n.getText());
    assertEquals(123456, n.getValue());
    for (int i = 0; i < 6; i++) n.processKeyEvent(new KeyEvent(new KeyStroke(KeyType.Backspace)));
    assertEquals("", n.getText());
    // An empty number field reads as 1, not 0.
    assertEquals(1, n.getValue());
  }
}
