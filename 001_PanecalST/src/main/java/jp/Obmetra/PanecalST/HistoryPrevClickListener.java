package jp.Obmetra.PanecalST;

import android.view.View;
import android.widget.EditText;

final class HistoryPrevClickListener implements View.OnClickListener
{
    final PanecalST owner;
    final EditText text;
        
    HistoryPrevClickListener(PanecalST owner, EditText text)
    {
      this.owner = owner;
      this.text  = text;
    }
    
    public final void onClick(View view)
    {
        // Acts only while unusedD is false and earlier entries remain.
        if (!owner.unusedD && owner.historySize > 0) {
            owner.caretPosition = 0;
            // Pre-decrement reads the newest unread entry and moves the count back; the list
            // itself is unchanged.
            text.setText(owner.pbHistory.get(--owner.historySize));
            text.setSelection(text.getText().length());
        }
    }
    
}
