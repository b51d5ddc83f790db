/*
 * A demo screen that shows a StateProgressBar labelled with five tiers and draws a price text with
 * a line through it.
 */
package welralio.location.tracker.findmylostphone;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.kofigyan.stateprogressbar.StateProgressBar;

public class MainActivity2 extends AppCompatActivity {




    StateProgressBar stateProgressBar;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.demo_hair);

        String[] titles = {"All", "Bronz", "Silver", "Gold", "Platinum"};

        stateProgressBar = (StateProgressBar) findViewById(R.id.securitProgress);
        // Labels are given in order, one per state of the bar. Enabling animation makes the bar
        // animate toward its current state.
        stateProgressBar.setStateDescriptionData(titles);
        stateProgressBar.enableAnimationToCurrentState(true);




        TextView textView=(TextView)findViewById(R.id.original_price);
        // OR-ing in STRIKE_THRU_TEXT_FLAG adds the line-through while keeping the paint flags the
        // TextView already had.
        textView.setPaintFlags(textView.getPaintFlags()| Paint.STRIKE_THRU_TEXT_FLAG);



    }




}
