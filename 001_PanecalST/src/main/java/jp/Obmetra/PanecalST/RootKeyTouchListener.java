/*
 * Hands each touch on its button to the owner's shared key-touch handler with the strings
 * "keyroot" and "keyrooton", without consuming the event.
 */
package jp.Obmetra.PanecalST;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

final class RootKeyTouchListener implements View.OnTouchListener
{
    final MainActivity owner;
    final EditText text;
    final Button button;    
                 
    RootKeyTouchListener(MainActivity owner, EditText text, Button button)
    {
        this.owner  = owner;
        this.text   = text;
        this.button = button;
    }

    public final boolean onTouch(View view, MotionEvent event)
    {
        owner.handleKeyTouch(text, view, event, button, "keyroot", "keyrooton");
        // Returning false keeps the button's own touch and click handling active after the shared
        // handler.
        return false;
    }


}
