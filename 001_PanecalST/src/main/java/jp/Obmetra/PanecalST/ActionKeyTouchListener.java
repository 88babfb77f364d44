/*
 * Forwards every touch on its button to the owner's shared key-touch handler, tagged with the
 * strings "keykakkor" and "keykakkoron", and never consumes the event.
 */
package jp.Obmetra.PanecalST;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

final class ActionKeyTouchListener implements View.OnTouchListener
{
    final MainActivity owner;
    final EditText text;
    final Button button;    
                 
    ActionKeyTouchListener(MainActivity owner, EditText text, Button button)
    {
        this.owner  = owner;
        this.text   = text;
        this.button = button;
    }

    public final boolean onTouch(View view, MotionEvent event)
    {        
        owner.handleKeyTouch(text, view, event, button, "keykakkor", "keykakkoron");
        // Returning false leaves the event unconsumed, so the view's own touch handling, including
        // click detection, still runs.
        return false;
    }

}
