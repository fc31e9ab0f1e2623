/*
 * Keeps refund_fragment in step with a RefundViewModel. Every trigger, whether a change in any
 * observed LiveData, a new view model or a full invalidation, leads to the same executeBindings,
 * which re-reads all sixteen LiveData from the current view model, re-registers each in its slot
 * and rewrites every bound text and visibility; the dirty bits only decide whether the order
 * number watcher is attached. Typed text flows out through orderNoWatcher into orderNo, whose
 * change then comes back in slot 0 and triggers another pass. mDirtyFlags is touched only under
 * the binding's lock.
 */
package galbedex.lib.databinding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import galbedex.lib.R;
import galbedex.lib.ui.order.RefundViewModel;

/**
 * Binding of refund_fragment. The order number field is two-way bound to the view model's orderNo;
 * the order's fields, the error text, the not-found hint, the progress bar and the refund button
 * follow the view model's LiveData (observed in slots 0 to 15, in the order of LIVE_DATA below).
 */
public class RefundFragmentBinding extends ViewDataBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Slots 1 to 20 are the id views; slot 0 is the root ScrollView.
        sViewsWithIds.put(R.id.etOrderNo, 1);
        sViewsWithIds.put(R.id.btnQuery, 2);
        sViewsWithIds.put(R.id.progressBar, 3);
        sViewsWithIds.put(R.id.tvErrorMessage, 4);
        sViewsWithIds.put(R.id.tvOrderNotFound, 5);
        sViewsWithIds.put(R.id.layoutOrder, 6);
        sViewsWithIds.put(R.id.rowOrderId, 7);
        sViewsWithIds.put(R.id.tvOrderId, 8);
        sViewsWithIds.put(R.id.tvTradeNo, 9);
        sViewsWithIds.put(R.id.tvGoodsName, 10);
        sViewsWithIds.put(R.id.tvOrderAmount, 11);
        sViewsWithIds.put(R.id.tvTradeStatus, 12);
        sViewsWithIds.put(R.id.tvCreateTime, 13);
        sViewsWithIds.put(R.id.tvPaymentTime, 14);
        sViewsWithIds.put(R.id.rowCanRefundAmount, 15);
        sViewsWithIds.put(R.id.tvCanRefundAmount, 16);
        sViewsWithIds.put(R.id.rowRefundAmount, 17);
        sViewsWithIds.put(R.id.tvRefundAmount, 18);
        sViewsWithIds.put(R.id.btnRefund, 19);
        sViewsWithIds.put(R.id.btnRefundRecords, 20);
    }

    /** Number of observed LiveData slots. */
    private static final int LIVE_DATA = 16;

    @NonNull
    public final AppCompatEditText etOrderNo;
    @NonNull
    public final AppCompatTextView btnQuery;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final AppCompatTextView tvErrorMessage;
    @NonNull
    public final AppCompatTextView tvOrderNotFound;
    @NonNull
    public final LinearLayout layoutOrder;
    @NonNull
    public final LinearLayout rowOrderId;
    @NonNull
    public final AppCompatTextView tvOrderId;
    @NonNull
    public final AppCompatTextView tvTradeNo;
    @NonNull
    public final AppCompatTextView tvGoodsName;
    @NonNull
    public final AppCompatTextView tvOrderAmount;
    @NonNull
    public final AppCompatTextView tvTradeStatus;
    @NonNull
    public final AppCompatTextView tvCreateTime;
    @NonNull
    public final AppCompatTextView tvPaymentTime;
    @NonNull
    public final LinearLayout rowCanRefundAmount;
    @NonNull
    public final AppCompatTextView tvCanRefundAmount;
    @NonNull
    public final LinearLayout rowRefundAmount;
    @NonNull
    public final AppCompatTextView tvRefundAmount;
    @NonNull
    public final AppCompatTextView btnRefund;
    @NonNull
    public final AppCompatTextView btnRefundRecords;

    /**
     * Read once at the start of each executeBindings and again by orderNoWatcher on each edit;
     * while null, every bound text is cleared and every conditional view hidden.
     */
    @Nullable
    protected RefundViewModel viewModel;

    /** 0x1 a LiveData changed, 0x2 view model, 0x4 full rebind. */
    private long mDirtyFlags = -1L;

    /** Writes the typed order number back into viewModel.orderNo. */
    private final InverseBindingListener orderNoWatcher = new InverseBindingListener() {
        // Called by the text watcher on each change of etOrderNo's text; it reads viewModel at
        // that moment, so edits go to whichever view model is current and are dropped while there
        // is none.
        @Override
        public void onChange() {
            RefundViewModel viewModel = RefundFragmentBinding.this.viewModel;
            if (viewModel != null) {
                // Setting orderNo fires its observer in slot 0, which reaches onFieldChange and
                // schedules another pass; that pass writes the same text back.
                viewModel.getOrderNo().setValue(TextViewBindingAdapter.getTextString(etOrderNo));
            }
        }
    };

    public RefundFragmentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Twenty-one slots: the root at 0 and the twenty ids at 1 to 20.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, null, sViewsWithIds));
    }

    private RefundFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // LIVE_DATA sets how many observed slots exist; read() uses slots 0 to 15, so a new
        // LiveData needs a new slot number and a larger LIVE_DATA.
        super(bindingComponent, root, LIVE_DATA);
        this.etOrderNo = (AppCompatEditText) bindings[1];
        this.btnQuery = (AppCompatTextView) bindings[2];
        this.progressBar = (ProgressBar) bindings[3];
        this.tvErrorMessage = (AppCompatTextView) bindings[4];
        this.tvOrderNotFound = (AppCompatTextView) bindings[5];
        this.layoutOrder = (LinearLayout) bindings[6];
        this.rowOrderId = (LinearLayout) bindings[7];
        this.tvOrderId = (AppCompatTextView) bindings[8];
        this.tvTradeNo = (AppCompatTextView) bindings[9];
        this.tvGoodsName = (AppCompatTextView) bindings[10];
        this.tvOrderAmount = (AppCompatTextView) bindings[11];
        this.tvTradeStatus = (AppCompatTextView) bindings[12];
        this.tvCreateTime = (AppCompatTextView) bindings[13];
        this.tvPaymentTime = (AppCompatTextView) bindings[14];
        this.rowCanRefundAmount = (LinearLayout) bindings[15];
        this.tvCanRefundAmount = (AppCompatTextView) bindings[16];
        this.rowRefundAmount = (LinearLayout) bindings[17];
        this.tvRefundAmount = (AppCompatTextView) bindings[18];
        this.btnRefund = (AppCompatTextView) bindings[19];
        this.btnRefundRecords = (AppCompatTextView) bindings[20];
        ((ScrollView) bindings[0]).setTag(null);
        setRootTag(root);
        // Sets 0x4, so the first pass attaches orderNoWatcher.
        invalidateAll();
    }

    @Nullable
    public RefundViewModel getViewModel() {
        return viewModel;
    }

    public void setViewModel(@Nullable RefundViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // 0x2 alone does not reattach the watcher, and it needs no reattaching since it reads
            // viewModel live.
            mDirtyFlags |= 0x2L;
        }
        // 6 is the same id that setVariable accepts for the view model.
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces any pending bits; the 0x4 makes the next pass call setTextWatcher again,
            // which swaps out the watcher it set before rather than adding a second.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction until a pass clears the flags.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (6 == variableId) {
            // A value of another type throws ClassCastException here.
            setViewModel((RefundViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Any slot qualifies: all sixteen slots hold LiveData and every change leads to the same
        // full pass, so the slot number is not checked.
        if (fieldId != 0) return false;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        return true;
    }

    /** Registers slot as observed and returns the LiveData's value (null without a view model). */
    private <T> T read(int slot, @Nullable LiveData<T> liveData) {
        // Passing null stops observing whatever LiveData the slot held, so with no view model
        // nothing old is still watched.
        updateLiveDataRegistration(slot, liveData);
        return liveData != null ? liveData.getValue() : null;
    }

    private static int visibleIf(boolean visible) {
        // GONE rather than INVISIBLE, so hidden views take no room in the layout.
        return visible ? View.VISIBLE : View.GONE;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Cleared before the LiveData are read, so a change during the pass sets a bit again
            // and causes one more pass.
            mDirtyFlags = 0;
        }
        RefundViewModel vm = this.viewModel;
        // With has false every read gets null, and safeUnbox turns the Boolean ones into false.
        boolean has = vm != null;
        String orderNo = read(0, has ? vm.getOrderNo() : null);
        String orderId = read(1, has ? vm.getOrderId() : null);
        // Example: getDebugMode() holding null gives false, so rowOrderId is hidden.
        boolean debugMode = safeUnbox(read(2, has ? vm.getDebugMode() : null));
        boolean loading = safeUnbox(read(3, has ? vm.getLoading() : null));
        boolean refundEnabled = safeUnbox(read(4, has ? vm.getRefundEnabled() : null));
        boolean refunded = safeUnbox(read(5, has ? vm.getRefunded() : null));
        boolean orderNotFound = safeUnbox(read(6, has ? vm.getOrderNotFound() : null));
        String errorMessage = read(7, has ? vm.getErrorMessage() : null);
        String orderAmount = read(8, has ? vm.getOrderAmount() : null);
        String tradeStatusText = read(9, has ? vm.getTradeStatusText() : null);
        String createTime = read(10, has ? vm.getCreateTime() : null);
        String paymentTime = read(11, has ? vm.getPaymentTime() : null);
        String tradeNo = read(12, has ? vm.getTradeNo() : null);
        String goodsName = read(13, has ? vm.getGoodsName() : null);
        String refundAmountText = read(14, has ? vm.getRefundAmountText() : null);
        String canRefundAmountText = read(15, has ? vm.getCanRefundAmountText() : null);

        // Example: setViewModel alone leaves 0x2; 0x2 & 0x4 is 0, so the watcher is not attached
        // again.
        if ((dirtyFlags & 0x4L) != 0) {
            // The watcher is attached once; it writes user edits back into orderNo.
            TextViewBindingAdapter.setTextWatcher(this.etOrderNo, null, null, null, orderNoWatcher);
        }
        // setText skips an unchanged text, so the watcher does not loop.
        TextViewBindingAdapter.setText(this.etOrderNo, orderNo);
        // Shown only while loading is true.
        this.progressBar.setVisibility(visibleIf(loading));
        TextViewBindingAdapter.setText(this.tvErrorMessage, errorMessage);
        // Example: an errorMessage that is null or empty hides the view; any other text shows it.
        this.tvErrorMessage.setVisibility(visibleIf(!TextUtils.isEmpty(errorMessage)));
        this.tvOrderNotFound.setVisibility(visibleIf(orderNotFound));
        // The order block depends only on orderId being non-null, so an empty orderId still shows
        // it.
        this.layoutOrder.setVisibility(visibleIf(orderId != null));
        // Only the row's visibility follows debugMode; tvOrderId gets its text either way.
        this.rowOrderId.setVisibility(visibleIf(debugMode));
        TextViewBindingAdapter.setText(this.tvOrderId, orderId);
        TextViewBindingAdapter.setText(this.tvTradeNo, tradeNo);
        TextViewBindingAdapter.setText(this.tvGoodsName, goodsName);
        TextViewBindingAdapter.setText(this.tvOrderAmount, orderAmount);
        TextViewBindingAdapter.setText(this.tvTradeStatus, tradeStatusText);
        TextViewBindingAdapter.setText(this.tvCreateTime, createTime);
        TextViewBindingAdapter.setText(this.tvPaymentTime, paymentTime);
        // Hidden when canRefundAmountText is null or empty; the text is set regardless.
        this.rowCanRefundAmount.setVisibility(visibleIf(!TextUtils.isEmpty(canRefundAmountText)));
        TextViewBindingAdapter.setText(this.tvCanRefundAmount, canRefundAmountText);
        // Shown only when refunded is true, whether or not refundAmountText has a value.
        this.rowRefundAmount.setVisibility(visibleIf(refunded));
        TextViewBindingAdapter.setText(this.tvRefundAmount, refundAmountText);
        // refundEnabled drives the button's visibility here, not its enabled state.
        this.btnRefund.setVisibility(visibleIf(refundEnabled));
    }
}
