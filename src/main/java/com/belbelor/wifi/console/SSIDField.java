/*
 * Text field limited to 32 characters that posts an action event after every key event, so
 * listeners see the text as it is typed.
 */
package com.belbelor.wifi.console;

import charva.awt.Toolkit;
import charva.awt.event.ActionEvent;
import charva.awt.event.KeyEvent;

import charvax.swing.JTextField;

//------------------------------------------------------------------------
// An SSID field is simply a text field that restricts SSID's to 32
// characters or less
//------------------------------------------------------------------------
public class SSIDField extends JTextField{
  private int maxwidth = 32;

  public SSIDField(){
    setColumns(maxwidth);
  }

  public void processKeyEvent(KeyEvent e){
    // Non-action keys with codes above 0x20 are dropped once 32 characters are present. Action
    // keys and keys with codes of 0x20 or below still pass through.
    if( e.getKeyCode() > 0x20 && !e.isActionKey() ){
      if(getText().length() >= maxwidth)
      e.consume();
    }
    super.processKeyEvent(e);
    ActionEvent ev = new ActionEvent(this, this.getActionCommand());
    Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(ev);
  }
}
