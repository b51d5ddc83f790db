/*
 * Fills a list of friends for live location, one row per FriendDataModel, each showing a name and
 * a thumbnail loaded with Glide. The adapter keeps its own copy of the rows in mFriendsList, and
 * getCount, getItem and getView all read that copy. Rows added later must therefore go through
 * addAll to appear. The row whose email matches the signed-in user's email is labelled as the
 * user's own phone instead of with a name.
 */
package welralio.location.tracker.findmylostphone.screen.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.Collection;

import welralio.location.tracker.findmylostphone.R;
import welralio.location.tracker.findmylostphone.models.FriendDataModel;
import welralio.location.tracker.findmylostphone.prefrences.AppPreferences;

public class LiveFriendsAdapter extends ArrayAdapter<FriendDataModel> {


    Context mContext;
    /**
     * Private copy read by getCount, getItem and getView. The constructor copies the incoming
     * elements, so later structural changes to the caller's list are not seen here.
     */
    ArrayList<FriendDataModel> mFriendsList = new ArrayList<>();

    public LiveFriendsAdapter(Context context, ArrayList<FriendDataModel> data) {
        super(context, R.layout.live_frnds_list_item_lay, data);
        mContext = context;
        mFriendsList.addAll(data);
    }



    @Override
    public void addAll(Collection<? extends FriendDataModel> collection) {
        super.addAll(collection);
        // Appends to the private list as well. Without this, new rows would reach the base adapter
        // but not getCount or getView.
        mFriendsList.addAll(collection);
    }

    @Override
    public int getCount() {
        return mFriendsList.size();
    }

    @Override
    public FriendDataModel getItem(int position) {
        return mFriendsList.get(position);
    }

    @Override
    public View getView(int pos, View view, ViewGroup vg) {
        ViewHolder holder;
        // A recycled row already carries its ViewHolder in its tag, so inflation and view lookups
        // run only for newly created rows.
        if (view == null) {
            LayoutInflater inflator = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            view = inflator.inflate(R.layout.live_frnds_list_item_lay, null, false);
            holder = new ViewHolder();

            holder.nameTv = (TextView) view.findViewById(R.id.nameTv);
            holder.DpIv = (ImageView) view.findViewById(R.id.dpIV);

            view.setTag(holder);
        } else
            holder = (ViewHolder) view.getTag();

        try {

            // A null anywhere along the details/email chain, or no stored user, throws into the
            // catch. The catch then labels the row "No Name".
            if(mFriendsList.get(pos).getDetails().getEmail().equalsIgnoreCase(AppPreferences.getUser(mContext).getEmail())){
                holder.nameTv.setText("Your Phone Location");
            }else{
                holder.nameTv.setText(mFriendsList.get(pos).getDetails().getName());
            }
            Glide.with(mContext)
                    .load(mFriendsList.get(pos).getDetails().getThumbnail())
                    .apply(new RequestOptions().placeholder(R.drawable.user))
                    .into(holder.DpIv);

        } catch (Exception e) {
            holder.nameTv.setText("No Name");
        }

        return view;
    }


    @Override
    public long getItemId(int index) {
        // The position doubles as the id, so an id follows its position rather than its friend
        // when the order changes.
        return index;
    }

    private class ViewHolder {
        TextView nameTv;
        ImageView DpIv;
    }


}
