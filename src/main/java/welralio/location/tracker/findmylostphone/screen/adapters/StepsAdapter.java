/*
 * Shows route steps as rows, each with a distance, its unit, and a direction icon with a short
 * label. Each StepsOfRoute's distance text is split at spaces into a number and a unit. Its
 * instruction text is searched for "Turn right" or "Turn left", and any other text falls back to
 * going straight. getCount and getItem read the steps list handed to the constructor rather than
 * the base adapter's own storage.
 */
package welralio.location.tracker.findmylostphone.screen.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;

import welralio.location.tracker.findmylostphone.R;
import welralio.location.tracker.findmylostphone.models.StepsOfRoute;

public class StepsAdapter extends ArrayAdapter<StepsOfRoute> {


    ViewHolder holder;
    Context mContext;
    /**
     * The very list object the caller passed in, not a copy, so changes the caller makes to it
     * show up in getCount and getView.
     */
    ArrayList<StepsOfRoute> steps;

    public StepsAdapter(Context context, ArrayList<StepsOfRoute> data) {
        super(context, R.layout.steps_list_item);

        mContext = context;
        steps = data;

    }

    @Override
    public void addAll(Collection<? extends StepsOfRoute> collection) {
        super.addAll(collection);

        // Rows go both to the base adapter and to steps, and steps is also the caller's own list
        // object.
        steps.addAll(collection);
    }

    @Override
    public int getCount() {
        return steps.size();
    }

    @Override
    public StepsOfRoute getItem(int position) {
        return steps.get(position);
    }

    @Override
    public View getView(final int pos, View view, ViewGroup vg) {

        // A new holder is made on every call, but it is only filled and tagged for a new row. For
        // a recycled row it is replaced by the holder stored in the tag.
        holder = new ViewHolder();

        if (view == null) {
            LayoutInflater inflator = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            view = inflator.inflate(R.layout.steps_list_item, null, false);

            holder.details = (TextView) view.findViewById(R.id.details);
            holder.distance = (TextView) view.findViewById(R.id.distanceTv);
            holder.distanceUniteTv = (TextView) view.findViewById(R.id.distanceUniteTv);
            holder.signIV = (ImageView) view.findViewById(R.id.signIV);

            view.setTag(holder);
        } else
            holder = (ViewHolder) view.getTag();

        // Expects at least two space-separated parts: "0.3 km" gives "0.3" and "km". Text without
        // a space makes distanceParts[1] throw ArrayIndexOutOfBoundsException.
        String[] distanceParts = steps.get(pos).getDistance().split(" ");
        String distanceTxt = distanceParts[0];
        String unitTxt = distanceParts[1];

        holder.distance.setText(distanceTxt);
        holder.distanceUniteTv.setText(unitTxt);

        // Matching is case-sensitive, and right is tested first, so an instruction containing both
        // phrases shows as a right turn. Text containing neither phrase is shown as Go Straight.
        if (steps.get(pos).getInstruction().contains("Turn right")) {
            holder.details.setText("Turn right");
            holder.signIV.setImageResource(R.drawable.ic_marker_turn_right);
        } else if (steps.get(pos).getInstruction().contains("Turn left")) {
            holder.details.setText("Turn left");
            holder.signIV.setImageResource(R.drawable.ic_marker_turn_left);
        } else {
            holder.signIV.setImageResource(R.drawable.ic_marker_go_staright);
            holder.details.setText("Go Straight");
        }
        return view;
    }


    @Override
    public long getItemId(int index) {
        // The position is returned as the id.
        return index;
    }

    private class ViewHolder {
        TextView details;
        TextView distance;
        TextView distanceUniteTv;
        ImageView signIV;
    }


}
