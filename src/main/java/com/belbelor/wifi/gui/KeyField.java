package com.belbelor.wifi.gui;

import java.awt.Font;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * Text field that accepts only hex digits, up to the number of digits the key width allows.
 */
public class KeyField extends JTextField
{

  /**
   * Filters every insertion: characters past the free room are cut, then non-hex characters are
   * dropped.
   */
  static class KeyDocument extends PlainDocument {

    private final KeyField keyField;

    KeyDocument(KeyField k) {
      keyField = k;
    }

    public void insertString(int offset, String s, AttributeSet attr) throws BadLocationException
    {
      if (s == null) {
        return;
      }
      StringBuffer newbuf = new StringBuffer();

      // The room is taken before filtering, so rejected characters still use up slots. With 2
      // digits free, "x1f" keeps only "1".
      int maxleft = keyField.maxwidth - getLength();
      int len = (maxleft > s.length()) ? s.length() : maxleft;

      for (int i = 0; i < len; i++) {
        int d = Character.digit(s.charAt(i), 16);
        if (d >= 0) {
          // forDigit gives lowercase, so "AB" is stored as "ab".
          newbuf.append(Character.forDigit(d, 16));
        }
      }
      super.insertString(offset, newbuf.toString(), attr);
    }
  }

  /** How wide are the keys? */
  private int bitwidth = 0;

  /** How many digits do I allow */
  private int maxwidth = 0;

  /**
   * Creates a new <code>KeyField</code> instance.
   *
   * @param bits an <code>int</code> value
   */
  public KeyField(int bits) {
    super();
    setFont(Font.decode("Monospaced"));
    setBits(bits);
  }

  /**
   * Sets the key width in bits and resizes the field to match.
   *
   * @param bitwidth an <code>int</code> value
   */
  public void setBits(int bitwidth) {

    // 64 and 128 map to 40 and 104, matching the "64(40)" and "128(104)" key strength labels.
    if (bitwidth == 64)
      bitwidth -= 24;
    else if (bitwidth == 128)
      bitwidth -= 24;

    // only reset the field when the width changes
    if (this.bitwidth != bitwidth) {
      try {
        // The field is cleared before the limit changes, so old text never exceeds the new width.
        // Clearing fires document events, so listeners see the key emptied.
        setText("");
        this.bitwidth = bitwidth;
        // One hex digit per 4 bits: 40 bits give 10 digits, 104 give 26.
        maxwidth = this.bitwidth / 4;
      } catch (Exception e) {
      }
    }

    // One spare column beyond the digit limit.
    setColumns(maxwidth+1);
    invalidate();
    // The parent is laid out again so the new column count shows at once.
    if (getParent() != null) {
      getParent().doLayout();
    }
  }

  /**
   * @return the key width in bits
   */
  public int getBits() {
    return bitwidth;
  }

  protected Document createDefaultModel() {
    return new KeyDocument(this);
  }

}
