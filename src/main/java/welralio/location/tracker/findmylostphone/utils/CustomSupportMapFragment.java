/*
 * Wraps the map's view in onCreateView with a touch listener that calls the registered callback on
 * each ACTION_DOWN, so a screen can tell when the user starts touching the map.
 */
package welralio.location.tracker.findmylostphone.utils;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.SupportMapFragment;

/**
 * A map fragment that tells its listener when a touch goes down on the map.
 */
public class CustomSupportMapFragment extends SupportMapFragment {

    private OnTouchListener mListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // No callback runs until setListener has been called. Move and up events are
                // ignored.
                if (event.getAction() == MotionEvent.ACTION_DOWN && mListener != null)
                    mListener.onTouch();
                // Returning false leaves the event unconsumed, so the map still pans and zooms.
                return false;
            }
        });
        return view;
    }

    public void setListener(OnTouchListener listener) {
        mListener = listener;
    }

    public interface OnTouchListener {
        void onTouch();
    }
}
