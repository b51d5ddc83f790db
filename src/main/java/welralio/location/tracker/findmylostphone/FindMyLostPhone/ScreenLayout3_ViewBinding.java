/*
 * Binds four RelativeLayout views in a ScreenLayout3 view hierarchy to that activity's fields and
 * click methods, using the Butter Knife binding pattern. The constructor finds each view by id,
 * casts it into the matching target field, keeps it in a private field and attaches a debouncing
 * listener that calls a target method. unbind reverses every step and works only once per
 * instance.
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

public class ScreenLayout3_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a null value means the bindings are already cleared.
   */
  private ScreenLayout3 target;

  /**
   * The bound views are kept here so unbind can detach their listeners after the target's own
   * fields have been nulled.
   */
  private View securitySettingsView;
  private View trackPhoneBtnView;
  private View trackFriendsBtnView;
  private View trackkidsBtnView;

  @UiThread
  public ScreenLayout3_ViewBinding(ScreenLayout3 target) {
    // Uses the window's decor view as the search root, so the activity's content view must be set
    // before this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScreenLayout3_ViewBinding(final ScreenLayout3 target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent, and the description string names the field
    // and method in that error.
    view = Utils.findRequiredView(source, R.id.securitySettings, "field 'securitySettingsLayout' and method 'LiveTrackBtnLayout'");
    target.securitySettingsLayout = Utils.castView(view, R.id.securitySettings, "field 'securitySettingsLayout'", RelativeLayout.class);
    securitySettingsView = view;
    // The debouncing listener passes only one of several rapid taps through to doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The securitySettings view is wired to LiveTrackBtnLayout, not to a method named after
        // the view.
        target.LiveTrackBtnLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.TrackPhoneBtn, "field 'TrackPhoneBtnLayout' and method 'TrackPhoneBtnLayout'");
    target.TrackPhoneBtnLayout = Utils.castView(view, R.id.TrackPhoneBtn, "field 'TrackPhoneBtnLayout'", RelativeLayout.class);
    trackPhoneBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.TrackPhoneBtnLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.TrackFriendsBtn, "field 'TrackFriendsBtnLayout' and method 'TrackFriendsBtnLayout'");
    target.TrackFriendsBtnLayout = Utils.castView(view, R.id.TrackFriendsBtn, "field 'TrackFriendsBtnLayout'", RelativeLayout.class);
    trackFriendsBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.TrackFriendsBtnLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.TrackkidsBtn, "field 'TrackkidsBtnLayout' and method 'TrackkidsBtnLayout'");
    target.TrackkidsBtnLayout = Utils.castView(view, R.id.TrackkidsBtn, "field 'TrackkidsBtnLayout'", RelativeLayout.class);
    trackkidsBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.TrackkidsBtnLayout();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reads the target into a local, so a second call hits the null check and throws instead of
    // touching fields that are already cleared.
    ScreenLayout3 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.securitySettingsLayout = null;
    target.TrackPhoneBtnLayout = null;
    target.TrackFriendsBtnLayout = null;
    target.TrackkidsBtnLayout = null;

    // Removing the listeners drops the anonymous classes' references to the target activity.
    securitySettingsView.setOnClickListener(null);
    securitySettingsView = null;
    trackPhoneBtnView.setOnClickListener(null);
    trackPhoneBtnView = null;
    trackFriendsBtnView.setOnClickListener(null);
    trackFriendsBtnView = null;
    trackkidsBtnView.setOnClickListener(null);
    trackkidsBtnView = null;
  }
}
