/*
 * Text field in a monospaced font that accepts at most 32 characters and keeps only Basic Latin
 * ones.
 */
package com.belbelor.wifi.gui;

import java.awt.Font;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public class SSIDField extends JTextField {

  static class SSIDDocument extends PlainDocument {

    private final SSIDField ssidField;

    SSIDDocument(SSIDField s) {
      ssidField = s;
    }

    public void insertString(int offset, String s, AttributeSet attr) throws BadLocationException
    {
      if (s == null) {
        return;
      }
      StringBuffer newbuf = new StringBuffer();

      int maxleft = ssidField.maxwidth - getLength();
      // The cap counts input characters, not kept ones: with 30 already present and "abcde"
      // pasted, only "ab" is examined and inserted.
      int len = (maxleft > s.length()) ? s.length() : maxleft;

      for (int i = 0; i < len; i++) {
        char ch = s.charAt(i);
        // Characters above 0xFF are skipped outright; the Basic Latin test then keeps only those
        // up to 0x7F.
        if (ch > 0xFF)
          continue;
        if (Character.UnicodeBlock.of(ch) == Character.UnicodeBlock.BASIC_LATIN)
          newbuf.append(ch);
      }
      super.insertString(offset, newbuf.toString(), attr);
    }
  }

  /** How many characters do I allow */
  private int maxwidth = 32;

  /**
   * Creates a new <code>SSIDField</code> instance.
   *
   */
  public SSIDField() {
    super();
    setFont(Font.decode("Monospaced"));
    // One spare column is added beyond the 32-character cap.
    setColumns(maxwidth+1);
  }

  protected Document createDefaultModel() {
    return new SSIDDocument(this);
  }

}
