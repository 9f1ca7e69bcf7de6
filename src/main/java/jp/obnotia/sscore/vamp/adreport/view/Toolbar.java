/*
 * Builds a full-width header row with a bold black title centred both ways and a BackButton pinned
 * to the left edge, vertically centred. All padding is a dp amount multiplied by the caller's
 * scale. The title's generated id lets the button's layout rules refer to it, and setTitle is the
 * only way to change the text afterwards.
 */
package jp.obnotia.sscore.vamp.adreport.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class Toolbar extends RelativeLayout {

    /**
     * Package-private, so other classes in this package can reach the button, for example to
     * attach a click handler.
     */
    final BackButton backButton;
    private final TextView title;

    public Toolbar(Context context, float scale) {
        super(context);
        setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        ));
        // Padding is 16 times scale, truncated to int: a scale of 2.625 gives 42 px on each side.
        setPadding((int) (16 * scale), (int) (16 * scale), (int) (16 * scale), (int) (16 * scale));

        title = new TextView(context);
        title.setTextSize(20);
        title.setTextColor(Color.BLACK);
        title.setTextAlignment(TEXT_ALIGNMENT_CENTER);
        RelativeLayout.LayoutParams titleLP = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        titleLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleLP.addRule(RelativeLayout.CENTER_VERTICAL);
        title.setLayoutParams(titleLP);
        // The id must be set before the back button's LEFT_OF rule reads it below; without it
        // getId() returns View.NO_ID and the rule has no anchor.
        title.setId(View.generateViewId());
        title.setPadding(
                (int) (8 * scale),
                (int) (8 * scale),
                (int) (8 * scale),
                (int) (8 * scale)
        );
        title.setTypeface(Typeface.DEFAULT_BOLD);
        addView(title);

        backButton = new BackButton(context);
        RelativeLayout.LayoutParams backButtonLP = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        backButtonLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backButtonLP.addRule(RelativeLayout.CENTER_VERTICAL);
        backButtonLP.addRule(RelativeLayout.LEFT_OF, title.getId());
        backButton.setLayoutParams(backButtonLP);
        addView(backButton);
    }

    public final void setTitle(String titleText) {
        title.setText(titleText);
    }
}
