/*
 * Text field that accepts only digits up to a maximum length and keeps the last parsed integer in
 * val. It posts an action event after every key, so listeners can read getValue().
 */
package com.belbelor.wifi.console;

import charva.awt.Toolkit;
import charva.awt.event.ActionEvent;
import charva.awt.event.KeyEvent;

import charvax.swing.JTextField;

//------------------------------------------------------------------------
// A number field only accepts typed digits [0-9]
//------------------------------------------------------------------------
public class NumberField extends JTextField{
  private int maxwidth = 6;
  private int val = 0;

  public NumberField( int w ){
    super(w);
    maxwidth = w;
  }
  
  public NumberField(){
    setColumns(maxwidth);
  }

  public int getValue(){
    return val;
  }

  /**
   * The text is rewritten only when the value changes, so setting an equal value leaves the field
   * untouched.
   */
  public void setValue(int v){ 
    if( val != v){
      val = v; 
      super.setText( Integer.toString(v));
    }
  }

  /**
   * Text that can't be parsed, such as an empty field after every digit is deleted, keeps the
   * previous val.
   */
  protected void updateValue()
  {
    try{
    val = Integer.parseInt(super.getText());
  }catch( NumberFormatException e ){}
  }

  public void setText(String s ){
    super.setText( s );
    updateValue();
  }

  public void processKeyEvent(KeyEvent e){
    // key typed
    if( e.getID() == KeyEvent.KEY_TYPED ){
      char c = e.getKeyChar();
      if(getText().length() >= maxwidth){
      e.consume();
      Toolkit.getDefaultToolkit().beep();
      }
      else if( c < '0' || c > '9'){
        e.consume();
        Toolkit.getDefaultToolkit().beep();
      }
    }

    super.processKeyEvent(e);
    updateValue();
    ActionEvent ev = new ActionEvent(this, this.getActionCommand());
    Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(ev);
  }
}
