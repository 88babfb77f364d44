/*
 * Deletes the character just before the cursor when the backspace key goes down, then reformats
 * the whole expression and puts the cursor back at the matching place. The shared key-touch
 * handler runs first for every touch action. Reformatting can add or remove separators ahead of
 * the cursor, so the separator counts before and after it are compared to shift the cursor.
 */
package jp.Obmetra.PanecalST;

import format.NumberFormatter;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

final class BackspaceTouchListener implements View.OnTouchListener
{
    final MainActivity owner;
    final EditText text;
    final Button button;    
                 
    BackspaceTouchListener(MainActivity owner, EditText text, Button button)
    {
        this.owner  = owner;
        this.text   = text;
        this.button = button;
    }

    
    public final boolean onTouch(View view, MotionEvent event)
    {
        String sec1, sec2, exptext;
        int    position, decreaseLength, decreaseLength1;
        
        owner.handleKeyTouch(text, view, event, button, "keybs", "keybson");                               
        if (event.getAction() == MotionEvent.ACTION_DOWN) {                                                                        
            position       = text.getSelectionStart(); // position of the cursor           
            exptext        = text.getText().toString(); // expression text
            // A position of 0 means nothing lies before the cursor to delete, and a negative value
            // from getSelectionStart is skipped as well.
            if (position > 0) {                                                                                                        
                // make two text sections for each before/after the position of the cursor.              
                sec1 = exptext.substring(0, position - 1);
                sec2 = exptext.substring(position, exptext.length());
                // separators in the section before the cursor, before reformatting
                decreaseLength = owner.calcDisplay().countSeparators(sec1); 
                // reformat the expression without the deleted character
                exptext = NumberFormatter.formatText(sec1 + sec2);
                // When the reformatted text is shorter than position - 1, substring(0, position -
                // 1) would throw, so the whole text is counted instead.
                if (exptext.length() < position - 1) {
                    // separators after reformatting
                    decreaseLength1 = owner.calcDisplay().countSeparators(exptext.substring(0, exptext.length()));          
                } else {                                                                            
                    decreaseLength1 = owner.calcDisplay().countSeparators(exptext.substring(0, position - 1));            
                }
                // show the reformatted expression
                text.setText(exptext);                                                              
                // Example: with the cursor at 5, one separator before it originally and none after
                // reformatting, the cursor goes to 5 - 1 - (1 - 0) = 3; setSelection throws on an
                // index outside the text, and the catch then puts the cursor at the end.
                try {
                    // set the new position of the cursor.            
                    text.setSelection(position - 1 - (decreaseLength - decreaseLength1));
                } catch (Exception ex) {                                                                                   
                    // out of range: put the cursor at the end
                    text.setSelection(text.length());                                         
                }                                                                                                                      
            }                                                                                                                          
        }            
        // Not consuming the event lets the button's own touch handling continue.
        return false;
    }

}
