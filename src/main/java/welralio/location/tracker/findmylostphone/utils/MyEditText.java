/*
 * An AppCompatEditText that adds no behaviour; its one constructor is the one XML inflation calls.
 */
package welralio.location.tracker.findmylostphone.utils;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

public class MyEditText extends AppCompatEditText {

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
