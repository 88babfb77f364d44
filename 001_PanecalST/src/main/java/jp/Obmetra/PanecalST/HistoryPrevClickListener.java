/*
 * Steps one entry back through the shared formula history on each click, showing that entry with
 * the cursor at its end.
 */
package jp.Obmetra.PanecalST;

import calc.AppConfig;

import android.view.View;
import android.widget.EditText;

final class HistoryPrevClickListener implements View.OnClickListener
{
    final MainActivity owner;
    final EditText text;
        
    HistoryPrevClickListener(MainActivity owner, EditText text)
    {
      this.owner = owner;
      this.text  = text;
    }
    
    public final void onClick(View view)
    {
        // Acts only while historyPrevDisabled is false and earlier entries remain.
        if (!owner.historyPrevDisabled && owner.historyIndex > 0) {
            AppConfig.resultPosition = 0;
            // The pre-decrement moves historyIndex onto the entry shown: with historyIndex 3,
            // entry 2 is displayed and the index becomes 2, so the next click shows entry 1.
            text.setText(AppConfig.formulaHistory.get(--owner.historyIndex).toString());
            text.setSelection(text.getText().length());
        }
    }
    
}
