/*
 * Connects LivePhoneTrackActivity to its layout. It finds the three button layouts, stores them in
 * the activity's fields and routes each one's clicks to the matching activity method. Each view is
 * also kept here so that unbind can remove its click listener and clear the activity fields
 * afterwards.
 */
package welralio.location.tracker.findmylostphone.FindMyLostPhone;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import welralio.location.tracker.findmylostphone.R;

public class LivePhoneTrackActivity_ViewBinding implements Unbinder {
  private LivePhoneTrackActivity target;

  private View liveTrackBtnView;

  private View trackLiveFrndsBtnView;

  private View trackLiveFamilyBtnView;

  @UiThread
  public LivePhoneTrackActivity_ViewBinding(LivePhoneTrackActivity target) {
    // Uses the window's decor view as the root, so the IDs are searched across the whole activity
    // content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LivePhoneTrackActivity_ViewBinding(final LivePhoneTrackActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the ID is absent from the layout. The message string names the
    // field and method that needed it.
    view = Utils.findRequiredView(source, R.id.LiveTrackbtn, "field 'LiveTrackbtnLayout' and method 'LiveTrackBtnLayout'");
    target.LiveTrackbtnLayout = Utils.castView(view, R.id.LiveTrackbtn, "field 'LiveTrackbtnLayout'", RelativeLayout.class);
    // Kept so that unbind can detach the listener from this exact view later.
    liveTrackBtnView = view;
    // The debouncing listener drops a second click that arrives in quick succession, so one tap
    // does not open the screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.LiveTrackBtnLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.TrackLiveFrndsBtn, "field 'TrackLiveFrndsBtnLayout' and method 'TrackLiveFrndsBtnLayout'");
    target.TrackLiveFrndsBtnLayout = Utils.castView(view, R.id.TrackLiveFrndsBtn, "field 'TrackLiveFrndsBtnLayout'", RelativeLayout.class);
    trackLiveFrndsBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.TrackLiveFrndsBtnLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.TrackLiveFamilyBtn, "field 'TrackLiveFamilyBtnLayout' and method 'TrackLiveFamilyBtnLayout'");
    target.TrackLiveFamilyBtnLayout = Utils.castView(view, R.id.TrackLiveFamilyBtn, "field 'TrackLiveFamilyBtnLayout'", RelativeLayout.class);
    trackLiveFamilyBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.TrackLiveFamilyBtnLayout();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LivePhoneTrackActivity target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.LiveTrackbtnLayout = null;
    target.TrackLiveFrndsBtnLayout = null;
    target.TrackLiveFamilyBtnLayout = null;

    // Removing the listeners drops the views' references to the activity through the anonymous
    // click listeners.
    liveTrackBtnView.setOnClickListener(null);
    liveTrackBtnView = null;
    trackLiveFrndsBtnView.setOnClickListener(null);
    trackLiveFrndsBtnView = null;
    trackLiveFamilyBtnView.setOnClickListener(null);
    trackLiveFamilyBtnView = null;
  }
}
