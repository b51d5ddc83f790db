/*
 * Connects SecurePhoneActivity's three @BindView fields and @OnClick methods to its layout. The
 * constructor looks up each view by id and casts it to RelativeLayout. It stores the view on the
 * activity and keeps its own reference. unbind later uses those references to remove the click
 * listeners and clear both sides.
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

public class SecurePhoneActivity_ViewBinding implements Unbinder {
  private SecurePhoneActivity target;

  private View getLostPhoneView;
  private View ringSilentPhoneView;
  private View antiTheftSecurityView;

  @UiThread
  public SecurePhoneActivity_ViewBinding(SecurePhoneActivity target) {
    // Uses the window's decor view as the root for the lookups, so the content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SecurePhoneActivity_ViewBinding(final SecurePhoneActivity target, View source) {
    this.target = target;

    View view;
    // Fails with an exception whose message names this field and method when the id is absent from
    // the layout.
    view = Utils.findRequiredView(source, R.id.getlostphone, "field 'getLostPhonelayOut' and method 'getLostPhone'");
    target.getLostPhonelayOut = Utils.castView(view, R.id.getlostphone, "field 'getLostPhonelayOut'", RelativeLayout.class);
    getLostPhoneView = view;
    // The debouncing listener ignores a second click that arrives before the first one has been
    // handled, so a double tap opens one screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.getLostPhone();
      }
    });
    view = Utils.findRequiredView(source, R.id.ringSilentPhone, "field 'ringSilentPhoneLayout' and method 'ringSilentPhoneLayout'");
    target.ringSilentPhoneLayout = Utils.castView(view, R.id.ringSilentPhone, "field 'ringSilentPhoneLayout'", RelativeLayout.class);
    ringSilentPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.ringSilentPhoneLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.antiTheftSecurity, "field 'antiTheftSecurityLayout' and method 'antiTheftSecurityLayout'");
    target.antiTheftSecurityLayout = Utils.castView(view, R.id.antiTheftSecurity, "field 'antiTheftSecurityLayout'", RelativeLayout.class);
    antiTheftSecurityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.antiTheftSecurityLayout();
      }
    });
  }

  /**
   * Clearing target first makes a second call throw instead of touching views that were already
   * released. The fields and listeners are dropped so the views no longer refer to the activity.
   */
  @Override
  @CallSuper
  public void unbind() {
    SecurePhoneActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.getLostPhonelayOut = null;
    target.ringSilentPhoneLayout = null;
    target.antiTheftSecurityLayout = null;

    getLostPhoneView.setOnClickListener(null);
    getLostPhoneView = null;
    ringSilentPhoneView.setOnClickListener(null);
    ringSilentPhoneView = null;
    antiTheftSecurityView.setOnClickListener(null);
    antiTheftSecurityView = null;
  }
}
