package mehdi.sakout.fancybuttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Stand-in for the fancybuttons library, which no registry serves: a plain Button that shows the
 * icon text given to setIconResource before its text.
 */
public class FancyButton extends Button {
    private String icon = "";
    private String text;

    public FancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        text = String.valueOf(getText());
    }

    public void setText(String text) {
        this.text = text;
        super.setText(icon + text);
    }

    public void setIconResource(String icon) {
        // The icon becomes prefixed label text, not the library's separate icon view.
        this.icon = icon + " ";
        setText(text);
    }
}
