/*
 * On a long press, fills the owner's twenty expression slots from the shared formula history,
 * newest first, and shows them as the items of a titled dialog whose choice goes to an
 * AppendChoiceListener.
 */
package jp.Obmetra.PanecalST;

import calc.AppConfig;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

final class HistoryLongClickListener implements View.OnLongClickListener
{
    final MainActivity owner;
    final AlertDialog.Builder builder;
    final EditText text;
    
    HistoryLongClickListener(MainActivity owner, AlertDialog.Builder builder, EditText text)
    {
        this.owner   = owner;
        this.builder = builder;
        this.text    = text;
    }
    
    public final boolean onLongClick(View view)
    {
        int i, length;
        String[] pbHistoryArray = new String[20];
        length = AppConfig.formulaHistory.size();
        // The dialog always lists exactly 20 items: with 3 history entries, slots 0, 1 and 2 get
        // entries 2, 1 and 0, and slots 3 to 19 are blank.
        for (i=0; i < 20; i++){                                                                                                    
            if (length - i > 0) {                                                                                                  
                // Uses the full list size rather than historyIndex, so the previous-key position
                // has no effect here.
                owner.expressionSlots[i] = AppConfig.formulaHistory.get(length - i - 1).toString();                                                
            } else {                                                                                                               
                // Slots past the end of the history are cleared, so no text from an earlier long
                // press remains.
                owner.expressionSlots[i] = "";                                                                                 
            }                                                                                                                      
            pbHistoryArray[i] = owner.expressionSlots[i];                                                      
        }                                                                  
        builder.setTitle("Expressions history");  
        builder.setItems(pbHistoryArray, new AppendChoiceListener(this))
        .show();                                                                                                                   
        // Returning true consumes the long press, so no ordinary click follows on release.
        return true;
    }

}
