/*
 * Connects MainActivity's annotated fields to views in its layout and routes clicks on seven
 * buttons to onViewClicked; unbind reverses all of it. Each required lookup throws, naming the
 * field or method, if the id is missing or the view has the wrong type, so a layout mismatch shows
 * up at bind time. The buttons are looked up twice: once as plain views kept here so their
 * listeners can later be removed, and once as Buttons collected into buttonList.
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

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound. unbind clears it, and a second unbind then throws.
   */
  private MainActivity target;

  /**
   * These references exist only so that unbind can detach the click listeners.
   */
  private View buttonInstructionsView;
  private View buttonPageDeveloperView;
  private View buttonPolicyView;
  private View buttonNextView;
  private View buttonShareView;
  private View buttonAboutView;
  private View buttonGetBonusView;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Binds against the window's decor view, so setContentView must run first, as it does in
    // MainActivity.onCreate.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // The string argument only labels the error that is thrown when the view is missing or has the
    // wrong class.
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
    target.layoutAdView = Utils.findRequiredViewAsType(source, R.id.layoutAdView, "field 'layoutAdView'", LinearLayout.class);
    target.aviProgress = Utils.findRequiredViewAsType(source, R.id.aviProgress, "field 'aviProgress'", AVLoadingIndicatorView.class);
    view = Utils.findRequiredView(source, R.id.buttonInstructions, "method 'onViewClicked'");
    buttonInstructionsView = view;
    // DebouncingOnClickListener hands a click to doClick and drops repeated clicks that arrive in
    // quick succession.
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
    view = Utils.findRequiredView(source, R.id.buttonPolicy, "method 'onViewClicked'");
    buttonPolicyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonNext, "method 'onViewClicked'");
    buttonNextView = view;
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
    view = Utils.findRequiredView(source, R.id.buttonAbout, "method 'onViewClicked'");
    buttonAboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonGetBonus, "method 'onViewClicked'");
    buttonGetBonusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // The list order follows the @BindViews order; onShow goes through every entry, so order
    // matters only to code that indexes the list.
    target.buttonList = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.buttonInstructions, "field 'buttonList'", Button.class), 
        Utils.findRequiredViewAsType(source, R.id.buttonPageDeveloper, "field 'buttonList'", Button.class), 
        Utils.findRequiredViewAsType(source, R.id.buttonPolicy, "field 'buttonList'", Button.class), 
        Utils.findRequiredViewAsType(source, R.id.buttonNext, "field 'buttonList'", Button.class), 
        Utils.findRequiredViewAsType(source, R.id.buttonShare, "field 'buttonList'", Button.class), 
        Utils.findRequiredViewAsType(source, R.id.buttonAbout, "field 'buttonList'", Button.class), 
        Utils.findRequiredViewAsType(source, R.id.buttonGetBonus, "field 'buttonList'", Button.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // Stops a second unbind from running against fields that have already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.text = null;
    target.layoutAdView = null;
    target.aviProgress = null;
    target.buttonList = null;

    // Removing the listeners drops the anonymous classes that hold the activity, so the views no
    // longer refer to it.
    buttonInstructionsView.setOnClickListener(null);
    buttonInstructionsView = null;
    buttonPageDeveloperView.setOnClickListener(null);
    buttonPageDeveloperView = null;
    buttonPolicyView.setOnClickListener(null);
    buttonPolicyView = null;
    buttonNextView.setOnClickListener(null);
    buttonNextView = null;
    buttonShareView.setOnClickListener(null);
    buttonShareView = null;
    buttonAboutView.setOnClickListener(null);
    buttonAboutView = null;
    buttonGetBonusView.setOnClickListener(null);
    buttonGetBonusView = null;
  }
}
