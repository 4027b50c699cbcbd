/*
 * Binds WriteUsActivity's message box and routes its Send and Prev clicks to onViewClicked; unbind
 * reverses both steps, once.
 */
package template.software.metilar.twotemp;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class WriteUsActivity_ViewBinding implements Unbinder {
  private WriteUsActivity target;

  /**
   * Held only so unbind can detach the listeners these buttons get.
   */
  private View buttonSendView;
  private View buttonPrevView;

  @UiThread
  public WriteUsActivity_ViewBinding(WriteUsActivity target) {
    // Searches the ids under the window's decor view, so the content view must already be set when
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WriteUsActivity_ViewBinding(final WriteUsActivity target, View source) {
    this.target = target;

    View view;
    // Throws when editMessage is absent or is not an EditText, and the quoted text names the field
    // in that error.
    target.editMessage = Utils.findRequiredViewAsType(source, R.id.editMessage, "field 'editMessage'", EditText.class);
    view = Utils.findRequiredView(source, R.id.buttonSend, "method 'onViewClicked'");
    buttonSendView = view;
    // Both buttons share one handler, which tells them apart by view id. The debouncing wrapper
    // ignores a second tap that comes before the first has been handled.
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
  }

  @Override
  @CallSuper
  public void unbind() {
    WriteUsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a second unbind fails at the check above.
    this.target = null;

    target.editMessage = null;

    buttonSendView.setOnClickListener(null);
    buttonSendView = null;
    buttonPrevView.setOnClickListener(null);
    buttonPrevView = null;
  }
}
