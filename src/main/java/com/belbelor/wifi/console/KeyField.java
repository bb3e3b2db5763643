package com.belbelor.wifi.console;

import charva.awt.Toolkit;
import charva.awt.event.ActionEvent;
import charva.awt.event.KeyEvent;

import charvax.swing.JTextField;

//------------------------------------------------------------------------
// A key field is a text field that accepts only hex digits and limits
// the key length. The length may be changed at any time by calling
// "setBits(n)". The value of n is either
//
// 64 	: 40 bit key
// 128	: 104 bit key
// ...  : any other bit length
//------------------------------------------------------------------------
public class KeyField extends JTextField{
  private int bitwidth = 0;

  // maximum number of hex digits
  private int maxwidth = 0;

  public KeyField( int bits ){ 
    setBits(bits);
  }

  /**
   * 64 and 128 become 40 and 104 key bits. Width is bits/4 hex digits, so 10 for 64 and 26 for
   * 128; 256 gives 64 digits.
   */
  public void setBits( int bits ){
    if(bits == 64) bits -= 24;
    else
    if(bits ==128) bits -= 24;

    // The text is cleared only when the width really changes.
    if(bitwidth != bits)
    try{
      setText("");
      bitwidth = bits;
      maxwidth = bitwidth / 4;
    }catch(Exception e){}
    setColumns(maxwidth);
    if(getParent() != null)
    getParent().doLayout();
  }

  /**
   * Printable non-action keys beyond the width limit, or that are not hex digits, are dropped.
   * Accepted digits are rewritten by forDigit, which gives lowercase. Every key posts an action
   * event.
   */
  public void processKeyEvent(KeyEvent e){
    if( e.getKeyCode() > 0x20 && !e.isActionKey() ){
      char c = (char)e.getKeyCode();
      if(getText().length() >= maxwidth)
      e.consume();
      else 
      {
        int value = Character.digit(c,16);
        if(value<0)
        e.consume();
        else
        e.setKeyCode( Character.forDigit( value, 16 ) );
      }
    }
    super.processKeyEvent(e);
    ActionEvent ev = new ActionEvent(this, this.getActionCommand());
    Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(ev);
  }

  /**
   * Returns the effective key bits, for example 40 after setBits(64).
   */
  public int getBits(){
    return bitwidth;
  }
}
