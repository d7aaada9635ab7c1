/*
 * Holds the views of a card list: a root LinearLayout, a card, a title, a RecyclerView, a progress
 * bar and a message text, all handed in by the caller with no lookups.
 */
package app.binding;

import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

public final class CardListBinding {
    public final LinearLayout rootLayout;
    public final CardView cardView;
    public final ProgressBar progressBar;
    public final RecyclerView recyclerView;

    public final TextView messageView;
    public final TextView titleView;

    /**
     * Arguments come in a different order from the fields: the third is the title and the last is
     * the message text.
     */
    public CardListBinding(LinearLayout linearLayout, CardView cardView, TextView tvTitle, RecyclerView rvBenefits, ProgressBar progressBar, TextView textView) {
        this.rootLayout = linearLayout;
        this.cardView = cardView;
        this.titleView = tvTitle;
        this.recyclerView = rvBenefits;
        this.progressBar = progressBar;
        this.messageView = textView;
    }

}
