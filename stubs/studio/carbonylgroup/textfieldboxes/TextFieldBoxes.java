/*
 * Stand-in for the TextFieldBoxes library view (not served), as TrackMyPhoneOffline uses it: a
 * text field whose label text is what the user types, with its error shown on the field.
 */
package studio.carbonylgroup.textfieldboxes;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class TextFieldBoxes extends EditText {
    public TextFieldBoxes(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getLabelText() {
        return getText().toString();
    }

    public void setLabelText(String labelText) {
        setText(labelText);
    }

    public void setError(String errorText, boolean giveFocus) {
        setError(errorText);
        if (giveFocus) {
            requestFocus();
        }
    }
}
