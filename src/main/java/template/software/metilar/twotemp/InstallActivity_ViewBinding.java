/*
 * Connects InstallActivity to its layout. The constructor looks up four views and nine buttons
 * under a root view, writes them into the activity's fields, and sends every button click to the
 * activity's single onViewClicked method. unbind undoes that work by clearing the activity's
 * fields and detaching the listeners, and it can run only once per binding. The binding's own
 * button references exist only so that unbind can reach those views again.
 */
package template.software.metilar.twotemp;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.wang.avi.AVLoadingIndicatorView;

public class InstallActivity_ViewBinding implements Unbinder {
  private InstallActivity target;

  /**
   * Kept only so unbind can remove the click listener set on each button; the activity never sees
   * these references.
   */
  private View buttonAboutView;
  private View buttonWhereFilesView;
  private View buttonShareView;
  private View buttonPrevView;
  private View buttonInstallView;
  private View buttonPageDeveloperView;
  private View buttonGetBonus2View;
  private View buttonWriteUsView;
  private View buttonRateView;

  /**
   * Uses the window's decor view as the lookup root, so every id below is searched in the whole
   * window.
   */
  @UiThread
  public InstallActivity_ViewBinding(InstallActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InstallActivity_ViewBinding(final InstallActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws when the id is absent or has another type, and the quoted text
    // names the member in that error. The activity's fields are written directly from this class,
    // so they cannot be private.
    target.layoutAdView = Utils.findRequiredViewAsType(source, R.id.layoutAdView, "field 'layoutAdView'", LinearLayout.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.aviProgress = Utils.findRequiredViewAsType(source, R.id.aviProgress, "field 'aviProgress'", AVLoadingIndicatorView.class);
    view = Utils.findRequiredView(source, R.id.buttonAbout, "method 'onViewClicked'");
    buttonAboutView = view;
    // The debouncing listener drops a click that arrives while an earlier click's reset is still
    // waiting on the main thread, so a quick double tap runs onViewClicked once. All nine buttons
    // call the same method, which must tell them apart by the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonWhereFiles, "method 'onViewClicked'");
    buttonWhereFilesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonShare, "method 'onViewClicked'");
    buttonShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonPrev, "method 'onViewClicked'");
    buttonPrevView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonInstall, "method 'onViewClicked'");
    buttonInstallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonPageDeveloper, "method 'onViewClicked'");
    buttonPageDeveloperView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonGetBonus2, "method 'onViewClicked'");
    buttonGetBonus2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonWriteUs, "method 'onViewClicked'");
    buttonWriteUsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonRate, "method 'onViewClicked'");
    buttonRateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // Gathers the same nine buttons again, in a different order from their listener setup: index 0
    // is buttonShare and index 8 is buttonAbout. Each button is found twice, once as a plain View
    // for its listener and once as a Button for this list.
    target.buttonList = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.buttonShare, "field 'buttonList'", Button.class), 
        Utils.findRequiredViewAsType(source, R.id.buttonPrev, "field 'buttonList'", Button.class), 
        Utils.findRequiredViewAsType(source, R.id.buttonInstall, "field 'buttonList'", Button.class), 
        Utils.findRequiredViewAsType(source, R.id.buttonPageDeveloper, "field 'buttonList'", Button.class), 
        Utils.findRequiredViewAsType(source, R.id.buttonWhereFiles, "field 'buttonList'", Button.class), 
        Utils.findRequiredViewAsType(source, R.id.buttonWriteUs, "field 'buttonList'", Button.class), 
        Utils.findRequiredViewAsType(source, R.id.buttonRate, "field 'buttonList'", Button.class), 
        Utils.findRequiredViewAsType(source, R.id.buttonGetBonus2, "field 'buttonList'", Button.class), 
        Utils.findRequiredViewAsType(source, R.id.buttonAbout, "field 'buttonList'", Button.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing target before anything else makes a second call throw at the null check instead of
    // repeating the work.
    InstallActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields keeps it from holding these views after the binding is
    // released.
    target.layoutAdView = null;
    target.text = null;
    target.image = null;
    target.aviProgress = null;
    target.buttonList = null;

    // Each listener captures the target activity, so it is removed before the view reference is
    // dropped.
    buttonAboutView.setOnClickListener(null);
    buttonAboutView = null;
    buttonWhereFilesView.setOnClickListener(null);
    buttonWhereFilesView = null;
    buttonShareView.setOnClickListener(null);
    buttonShareView = null;
    buttonPrevView.setOnClickListener(null);
    buttonPrevView = null;
    buttonInstallView.setOnClickListener(null);
    buttonInstallView = null;
    buttonPageDeveloperView.setOnClickListener(null);
    buttonPageDeveloperView = null;
    buttonGetBonus2View.setOnClickListener(null);
    buttonGetBonus2View = null;
    buttonWriteUsView.setOnClickListener(null);
    buttonWriteUsView = null;
    buttonRateView.setOnClickListener(null);
    buttonRateView = null;
  }
}
