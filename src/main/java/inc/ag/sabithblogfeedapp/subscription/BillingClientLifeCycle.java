/*
 * Tracks whether the user holds an active subscription through the Play Billing client and
 * launches the purchase flow for Config.productIdSubscription. One shared instance observes a
 * lifecycle owner: create builds the client and connects, onResume re-queries or reconnects, and
 * destroy closes the connection. Setup and resume run checkQueryPurchase, which publishes the
 * result through the isActiveSubscription LiveData, while new purchases arrive in
 * onPurchasesUpdated and are acknowledged by handlePurchase. create must run before the billing
 * methods, since billingClient is null until then.
 */
package inc.ag.sabithblogfeedapp.subscription;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.OnLifecycleEvent;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import inc.ag.sabithblogfeedapp.Config;

import java.util.ArrayList;
import java.util.List;

public class BillingClientLifeCycle implements LifecycleObserver,
        PurchasesUpdatedListener, AcknowledgePurchaseResponseListener {

    /**
     * volatile lets the double-checked lock in getInstance publish the fully built object to other
     * threads.
     */
    private static volatile BillingClientLifeCycle single_instance = null;
    private static String tag = "BillingClientInstance";

    /**
     * Context of whichever caller first created the instance; later getInstance calls ignore their
     * argument. It builds the client and shows toasts.
     */
    private Context context;
    private BillingClient billingClient;
    /**
     * Code from the last onBillingSetupFinished; -1 means setup has not finished, which keeps
     * initiateSubscriptionProcess from doing anything.
     */
    private int billingStartConnectionResponseCode = -1;
    private MutableLiveData<Boolean> isActiveSubscription;

    private BillingClientLifeCycle(Context context) {
        this.context = context;
        isActiveSubscription = new MutableLiveData<>();
        isActiveSubscription.setValue(false);
    }

    public static BillingClientLifeCycle getInstance(Context context) {
        if (single_instance == null) {
            synchronized (BillingClientLifeCycle.class) {
               if (single_instance == null) {
                   single_instance = new BillingClientLifeCycle(context);
               }
            }
        }
        return single_instance;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void create() {
        Log.d(tag, "OnCreate");
        // Registering this object as listener routes results of launchBillingFlow to
        // onPurchasesUpdated; enablePendingPurchases lets the client accept purchases that
        // complete later.
        billingClient = BillingClient.newBuilder(context).setListener(this).
                enablePendingPurchases().build();

        // A freshly built client is not yet connected, so this normally falls through to
        // startBillingConnection, whose setup callback then queries purchases.
        if (billingClient.isReady()) {
            checkQueryPurchase();
        }
        else {
            startBillingConnection();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void destroy() {
        Log.d(tag, "OnDestroy");
        if (billingClient.isReady()) {
            billingClient.endConnection();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        Log.d(tag, "OnResume");
        // Re-querying on each resume updates the published status with purchases made while the
        // owner was paused.
        if (billingClient.isReady()) {
            checkQueryPurchase();
        }
        else {
            startBillingConnection();
        }
    }

    public void initiateSubscriptionProcess(Activity activity) {
        // Both a ready client and a successful setup code are required; otherwise the call returns
        // with no feedback to the user.
        if (billingClient.isReady() && billingStartConnectionResponseCode == BillingClient.BillingResponseCode.OK) {
            List<String> list = new ArrayList<>();
            list.add(Config.productIdSubscription);
            SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(list).setType(BillingClient.SkuType.SUBS).build();
            billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                    // Only the first SkuDetails is used, matching the single id queried above; a
                    // null or empty list shows a retry toast instead of launching the flow.
                    if (list != null && list.size() != 0) {
                        SkuDetails details = list.get(0);
                        Log.d(tag, "Sku Details " + details.getSku());
                        BillingFlowParams builder = BillingFlowParams.newBuilder().setSkuDetails(details).build();
                        billingClient.launchBillingFlow(activity, builder);
                    }
                    else {
                        Toast.makeText(activity, "Failed to Fetch Subscription Details\nTry Again", Toast.LENGTH_SHORT).show();
                    }
                    Log.d(tag, billingResult.getResponseCode() + " Size of List " + (list == null ? 0 : list.size()));
                }
            });
        }
    }

    public LiveData<Boolean> getSubscriptionStatus() {
        return isActiveSubscription;
    }

    /**
     * The result arrives asynchronously in onBillingSetupFinished, which records the code and
     * queries purchases whether or not setup succeeded.
     */
    private void startBillingConnection(){
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Log.d(tag, "Billing Response" + billingResult.getResponseCode());
                billingStartConnectionResponseCode = billingResult.getResponseCode();
                checkQueryPurchase();
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.d(tag, "Billing Service Disconnected");
                // Try to reconnect right away
                startBillingConnection();
            }
        });
    }

    public boolean checkIsBillingReady() {
        return billingClient.isReady();
    }

    /**
     * Queries subscription purchases synchronously and publishes false first, then true only when
     * the first purchase in the list is PURCHASED, acknowledging it if needed. A null result or
     * non-OK code leaves false. For example, one PURCHASED entry yields true, while a single
     * PENDING entry yields false. Because it uses setValue, it must run on the main thread.
     */
    private void checkQueryPurchase() {
        Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
        Boolean isActiveSub = false;
        if (result == null) {
            Log.d(tag, "Purchase Result null");
            isActiveSubscription.setValue(isActiveSub);
        }

        if (result != null) {
            List<Purchase> list = result.getPurchasesList();
            Log.d(tag, "Purchase Result Code " + result.getResponseCode());
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                isActiveSubscription.setValue(isActiveSub);
                if (list != null && list.size() != 0 && list.get(0).getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    handlePurchase(list.get(0));
                    isActiveSub = true;
                    isActiveSubscription.setValue(isActiveSub);
                }
            }
            else {
                isActiveSubscription.setValue(isActiveSub);
            }
        }

        Log.d(tag, "Subscription is " + isActiveSubscription.getValue());
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        Log.d(tag, "Purchase Updated Method " + billingResult.getResponseCode());
        // Each purchase in a successful update goes to handlePurchase; isActiveSubscription is not
        // changed here, so observers see the new status only when checkQueryPurchase next runs,
        // such as on resume.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
            Log.d(tag, "Size of Purchase " + list.size());
            for (Purchase purchase:list) {
                handlePurchase(purchase);
            }
        }
        else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            Toast.makeText(context, "You Cancelled Subscription Process", Toast.LENGTH_SHORT).show();
        }
        else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE
                || billingResult.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED
                || billingResult.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_TIMEOUT) {
            Toast.makeText(context, "Network Error", Toast.LENGTH_SHORT).show();
        }
        else {
            Log.d(tag, "Purchase Issue" + billingResult.getResponseCode());
        }
    }

    /**
     * Pending or already acknowledged purchases are left alone; the acknowledgement result comes
     * back asynchronously to onAcknowledgePurchaseResponse on this object.
     */
    private void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()) {
            AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
            billingClient.acknowledgePurchase(params, this);
        }
    }

    private void handleQueryPurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()) {
            AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
            billingClient.acknowledgePurchase(params, this);
        }
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        // Only a successful acknowledgement is reported to the user; any other code is dropped
        // without notice.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            Toast.makeText(context, "Purchase Is Successfull", Toast.LENGTH_SHORT).show();
        }
    }
}
