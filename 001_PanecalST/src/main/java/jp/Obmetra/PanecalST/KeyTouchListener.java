/*
 * Passes each touch on its button to the owner's shared key-touch handler with the strings "keypb"
 * and "keypbon", leaving the event unconsumed.
 */
package jp.Obmetra.PanecalST;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

final class KeyTouchListener implements View.OnTouchListener
{
    final MainActivity owner;
    final EditText text;
    final Button button;    
                 
    KeyTouchListener(MainActivity  owner, EditText  text, Button button)
    {
        this.owner    = owner;
        this.text     = text;
        this.button   = button;
    }
    
    public final boolean onTouch(View view, MotionEvent event)
    {
        owner.handleKeyTouch(text, view, event, button, "keypb", "keypbon");
        // False lets the view's normal touch processing, and so its click listener, still run.
        return false;
    }

}
