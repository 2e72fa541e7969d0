/*
 * Routes lifecycle events from a LifecycleOwner to a BillingClientLifeCycle: ON_CREATE calls
 * create, ON_RESUME calls onResume, ON_DESTROY calls destroy, and every other event does nothing.
 */
package inc.ag.sabithblogfeedapp.subscription;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class BillingClientLifeCycle_LifecycleAdapter implements GeneratedAdapter {
  final BillingClientLifeCycle mReceiver;

  BillingClientLifeCycle_LifecycleAdapter(BillingClientLifeCycle receiver) {
    this.mReceiver = receiver;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
      MethodCallsLogger logger) {
    boolean hasLogger = logger != null;
    // The receiver has no handler that takes every event, so calls flagged onAny return at once.
    if (onAny) {
      return;
    }
    if (event == Lifecycle.Event.ON_CREATE) {
      // With a logger present, the method runs only if the logger approves it by name; without a
      // logger it always runs.
      if (!hasLogger || logger.approveCall("create", 1)) {
        mReceiver.create();
      }
      return;
    }
    if (event == Lifecycle.Event.ON_DESTROY) {
      if (!hasLogger || logger.approveCall("destroy", 1)) {
        mReceiver.destroy();
      }
      return;
    }
    if (event == Lifecycle.Event.ON_RESUME) {
      if (!hasLogger || logger.approveCall("onResume", 1)) {
        mReceiver.onResume();
      }
      return;
    }
  }
}
