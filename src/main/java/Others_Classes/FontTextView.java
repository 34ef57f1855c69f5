/*
 * A TextView that applies Global_Class.getFont to itself on creation, including when inflated from
 * XML.
 */
package Others_Classes;

import EvbeTro.Global_Class;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** A TextView in the app's font. */
public class FontTextView extends TextView {

    public FontTextView(Context context) {
        // Delegates with null attributes so that both constructors set the typeface.
        this(context, null);
    }

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Global_Class.getFont(context));
    }
}
