/*
 * Maps a MineViewModel onto the mine screen's views and turns clicks on the two goods cards into
 * goods selection. Setters and LiveData callbacks set bits in mDirtyFlags and request a rebind.
 * executeBindings then takes the flags and clears them under the lock, reads only the LiveData
 * whose bits are set, and re-registers each one under its local field id. It then writes only the
 * views those bits cover. Local field ids 0 to 4 pair with dirty bits 0x1 to 0x10, a new view
 * model uses 0x20 and a full invalidation 0x40. The header is visible only when the VIP state is
 * true and at least one of the two goods is non-null.
 */
package cn.meltavik.netcall.databinding;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.lifecycle.LiveData;

import cn.meltavik.netcall.R;
import cn.meltavik.netcall.click.PositionClickListener;
import cn.meltavik.netcall.ui.mine.MineViewModel;

import galbedex.lib.entity.Goods;

/**
 * Binds the mine screen: five LiveData fields of the view model drive two goods cards, a header,
 * the minutes label and the pay text. Clicks on the two cards come back through _internalCallbackOnClick with
 * ids 1 and 2.
 */
public class MineFragmentBindingImpl extends MineFragmentBinding implements PositionClickListener.Callback {

    /**
     * No included layouts, so mapBindings resolves nothing through includes.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views that have ids but no binding expressions, keyed by id to their slot in the bindings
     * array; they fill slots 14 to 21, after the tagged bound views in slots 0 to 13.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.topBg, 14);
        sViewsWithIds.put(R.id.ivHead, 15);
        sViewsWithIds.put(R.id.tvPayCenter, 16);
        sViewsWithIds.put(R.id.payBg, 17);
        sViewsWithIds.put(R.id.tvPay, 18);
        sViewsWithIds.put(R.id.tvMoreTool, 19);
        sViewsWithIds.put(R.id.tvAnalogCall, 20);
        sViewsWithIds.put(R.id.tvAnalogSms, 21);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * Set from slot 12: hint text of the second goods card, white when that card is checked and
     * goodsUncheckTextColor otherwise.
     */
    @NonNull
    private final androidx.appcompat.widget.AppCompatTextView mboundView10;
    /**
     * Set from slot 4: receives the minutes text and is hidden together with textFirst when the
     * VIP state is false.
     */
    @NonNull
    private final androidx.appcompat.widget.AppCompatTextView mboundView12;
    /**
     * Set from slot 9: hint text of the first goods card, coloured by that card's checked state.
     */
    @NonNull
    private final androidx.appcompat.widget.AppCompatTextView mboundView9;
    // variables
    private ClickHandler mClickHandler;
    /**
     * Starts at -1 so every bit is set until the constructor's invalidateAll replaces it with
     * 0x40; bits 0x80 and above only ever appear in the local copy inside executeBindings.
     */
    private long mDirtyFlags = -1L;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    /**
     * mCallback1 and mCallback2 are built once in the constructor with ids 1 and 2, and are
     * attached to the cards only on a full rebind.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback2;

    /**
     * Card id 1 selects goods index 0 and id 2 selects index 1; a click while no view model is
     * set, or with any other id, does nothing.
     */
    @Override
    public final void _internalCallbackOnClick(int __viewId, android.view.View __clickView) {
        // In each case __mustNotNull is set true and __mustNullable records whether viewModel is
        // non-null, so selectGoods runs only when both hold.
        boolean __mustNotNull = false;
        boolean __mustNullable = false;
        switch (__viewId) {
            case 1: {
                //noinspection ConstantValue
                __mustNotNull = true;
                //noinspection ConstantValue
                __mustNullable |= (viewModel != null);
                if (__mustNotNull && __mustNullable) {
                    viewModel.selectGoods(0);
                }
                break;
            }
            case 2: {
                //noinspection ConstantValue
                __mustNotNull = true;
                //noinspection ConstantValue
                __mustNullable |= (viewModel != null);
                if (__mustNotNull && __mustNullable) {
                    viewModel.selectGoods(1);
                }
                break;
            }
            default: break;
        }
    }
  
    /**
     * mapBindings walks the inflated tree once and fills a 22-slot array, taking tagged views by
     * their tag index and the id-only views through sViewsWithIds.
     */
    public MineFragmentBindingImpl(
            @Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull
            View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }
    private MineFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root,
             Object[] bindings) {
        // 5 is the number of observable slots the base class tracks, matching local field ids 0 to
        // 4 in onFieldChange.
        super(bindingComponent, root, 5
            , (androidx.appcompat.widget.AppCompatImageView) bindings[6]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[10]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[15]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[17]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[14]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[20]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[21]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[11]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[8]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[13]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[19]
            , (com.github.widget.textview.RoundTextView) bindings[18]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[16]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            );
        // Each bound view's layout tag is cleared once its slot has been read; setRootTag then
        // stores this binding on the root so that view can be mapped back to it.
        this.imageFirst.setTag(null);
        this.imageSecond.setTag(null);
        this.imageFourth.setTag(null);
        this.layoutHeader.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView10 = (androidx.appcompat.widget.AppCompatTextView) bindings[12];
        this.mboundView10.setTag(null);
        this.mboundView12 = (androidx.appcompat.widget.AppCompatTextView) bindings[4];
        this.mboundView12.setTag(null);
        this.mboundView9 = (androidx.appcompat.widget.AppCompatTextView) bindings[9];
        this.mboundView9.setTag(null);
        this.textFirst.setTag(null);
        this.textFourth.setTag(null);
        this.textFifth.setTag(null);
        this.textSixth.setTag(null);
        this.textSeventh.setTag(null);
        this.textTenth.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new PositionClickListener(this, 1);
        mCallback2 = new PositionClickListener(this, 2);
        // Sets bit 0x40 so the first executeBindings evaluates every expression and attaches the
        // card listeners.
        invalidateAll();
    }

    /**
     * Replaces rather than ORs the flags: 0x40 lies inside every mask executeBindings tests, so on
     * its own it already forces every read and every view write.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }
    /**
     * True while any bit is set, that is, between a setter or LiveData change and the next
     * executeBindings.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Variable id 6 is the view model; any other id is ignored and reported as not set.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (6 == variableId) {
            setViewModel((cn.meltavik.netcall.ui.mine.MineViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }
      
    /**
     * Bit 0x20 is in every mask except the one for the card listeners, so a new model re-reads
     * each LiveData and moves every registration to the new instances.
     */
    @Override
    public void setViewModel(@Nullable cn.meltavik.netcall.ui.mine.MineViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    /**
     * One instance is kept in mClickHandler and reused across rebinds; wrap rebinds it to the
     * given model and returns it, or returns null for a null model.
     */
    public static class ClickHandler implements android.view.View.OnClickListener{
        private MineViewModel viewModel;
        public ClickHandler wrap(MineViewModel viewModel){
            this.viewModel = viewModel;
            return viewModel == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            viewModel.onLogoutClick(view);
        }
    }

    /**
     * localFieldId is the slot passed to updateLiveDataRegistration: 0 minutes, 1 VIP state, 2
     * getGoodsTwo, 3 getNickname, 4 getGoodsOne. Returning true makes the base class request a
     * rebind, while an unknown slot returns false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0: {
                return onChangeMinutes((androidx.lifecycle.MutableLiveData<Integer>) object, fieldId);
            }
            case 1: {
                return onChangeFlag((androidx.lifecycle.MutableLiveData<Boolean>) object, fieldId);
            }
            case 2: {
                return onChangeGoods((androidx.lifecycle.MutableLiveData<galbedex.lib.entity.Goods>) object, fieldId);
            }
            case 3: {
                return onChangePayText((androidx.lifecycle.MutableLiveData<String>) object, fieldId);
            }
            case 4: {
                return onChangeSelectedGoods((androidx.lifecycle.MutableLiveData<galbedex.lib.entity.Goods>) object, fieldId);
            }
        }
        return false;
    }
    /**
     * LiveData changes arrive with fieldId 0, meaning the whole value changed, and only then is
     * bit 0x1 set; the four handlers below follow the same rule with bits 0x2, 0x4, 0x8 and 0x10.
     */
    private boolean onChangeMinutes(androidx.lifecycle.MutableLiveData<Integer> MinutesLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeFlag(androidx.lifecycle.MutableLiveData<Boolean> FlagLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeGoods(androidx.lifecycle.MutableLiveData<galbedex.lib.entity.Goods> GoodsLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePayText(androidx.lifecycle.MutableLiveData<String> PayTextLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSelectedGoods(androidx.lifecycle.MutableLiveData<galbedex.lib.entity.Goods> SelectedGoodsLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    /**
     * Computes all values first and writes the views last, each write guarded by the mask of bits
     * that can change it; a mask such as 0x61 reads as "this field's bit, a new view model, or a
     * full rebind".
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Reading and clearing the flags in one locked step means a change that lands during this
        // pass sets fresh bits for another rebind instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        MineViewModel viewModel = this.viewModel;
        boolean viewModelFlag;
        LiveData<Goods> viewModelGoods;
        Goods viewModelGoodsGet;
        boolean viewModelGoodsIsNotNull;
        ClickHandler viewModelOnLogoutClick;
        LiveData<Goods> viewModelSelectedGoods;
        Goods viewModelSelectedGoodsGet;
        boolean viewModelSelectedGoodsIsNotNull;
        String viewModelPayText;
        String minutesText;
        int flagVisibility;
        // each bit of the dirty flags marks a changed value or an already evaluated branch
        if ((dirtyFlags & 0x7fL) != 0L) {
            // Minutes: fetch the LiveData, re-register it in slot 0 so later changes reach
            // onChangeMinutes, and append the minutes suffix; a value of 30 becomes "30分钟".
            if ((dirtyFlags & 0x61L) != 0L) {
                LiveData<Integer> viewModelMinutes;
                if (viewModel != null) {
                    viewModelMinutes = viewModel.getRemainingMinutes();
                } else {
                    viewModelMinutes = null;
                }
                updateLiveDataRegistration(0, viewModelMinutes);
                minutesText = String.valueOf(viewModelMinutes != null ? viewModelMinutes.getValue() : null) + "分钟";
            } else {
                minutesText = null;
            }
            // The VIP state feeds both its own views and the header, so it is read when the flag,
            // either goods, or the model changes; safeUnbox turns a null value into false.
            if ((dirtyFlags & 0x76L) != 0L) {
                LiveData<Boolean> viewModelFlagLiveData;
                if (viewModel != null) {
                    viewModelFlagLiveData = viewModel.getVipState();
                } else {
                    viewModelFlagLiveData = null;
                }
                updateLiveDataRegistration(1, viewModelFlagLiveData);
                viewModelFlag = ViewDataBinding.safeUnbox(viewModelFlagLiveData != null ? viewModelFlagLiveData.getValue() : null);
                // Branch bits: 0x100 and 0x80 record the flag for the 0x62 views, and 0x10000000
                // and 0x8000000 record whether the header's goods test has to run, since that test
                // only matters when the flag is true.
                if ((dirtyFlags & 0x62L) != 0L) {
                    dirtyFlags |= viewModelFlag ? 0x100L : 0x80L;
                }
                if ((dirtyFlags & 0x76L) != 0L) {
                    if (viewModelFlag) {
                        dirtyFlags |= 0x10000000L;
                    } else {
                        dirtyFlags |= 0x8000000L;
                    }
                }
                // Example: with bit 0x62 set and a false flag the result is GONE. When only goods
                // bits are dirty this stays VISIBLE, but the 0x62 write below is skipped, so
                // nothing is changed.
                if ((dirtyFlags & 0x62L) != 0L && !viewModelFlag) {
                    flagVisibility = View.GONE;
                } else {
                    flagVisibility = View.VISIBLE;
                }
            } else {
                viewModelFlag = false;
                flagVisibility = View.VISIBLE;
            }
            // The second card uses getGoodsTwo in slot 2; the null or non-null branch bits decide
            // whether its name, price and checked state are read further down.
            long goodsDirtyFlags = dirtyFlags & 0x64L;
            if (goodsDirtyFlags != 0L) {
                if (viewModel != null) {
                    viewModelGoods = viewModel.getGoodsTwo();
                } else {
                    viewModelGoods = null;
                }
                updateLiveDataRegistration(2, viewModelGoods);
                if (viewModelGoods != null) {
                    viewModelGoodsGet = viewModelGoods.getValue();
                } else {
                    viewModelGoodsGet = null;
                }
                viewModelGoodsIsNotNull = viewModelGoodsGet != null;
                if (goodsDirtyFlags != 0L) {
                    if (viewModelGoodsIsNotNull) {
                        dirtyFlags = dirtyFlags | 0x400000L | 0x4000000L | 0x100000000L;
                    } else {
                        dirtyFlags = dirtyFlags | 0x200000L | 0x2000000L | 0x80000000L;
                    }
                }
            } else {
                viewModelGoods = null;
                viewModelGoodsGet = null;
                viewModelGoodsIsNotNull = false;
            }
            // Bit 0x8 reads getNickname into slot 3; that text is written to textTenth.
            if ((dirtyFlags & 0x68L) != 0L) {
                LiveData<String> viewModelPayTextLiveData;
                if (viewModel != null) {
                    viewModelPayTextLiveData = viewModel.getNickname();
                } else {
                    viewModelPayTextLiveData = null;
                }
                updateLiveDataRegistration(3, viewModelPayTextLiveData);
                if (viewModelPayTextLiveData != null) {
                    viewModelPayText = viewModelPayTextLiveData.getValue();
                } else {
                    viewModelPayText = null;
                }
            } else {
                viewModelPayText = null;
            }
            // The logout listener is rebuilt only for a new model or a full rebind, and stays null
            // when there is no model.
            if ((dirtyFlags & 0x60L) != 0L && viewModel != null) {
                ClickHandler clickHandler = mClickHandler;
                if (clickHandler == null) {
                    clickHandler = new ClickHandler();
                    mClickHandler = clickHandler;
                }
                viewModelOnLogoutClick = clickHandler.wrap(viewModel);
            } else {
                viewModelOnLogoutClick = null;
            }
            // The first card uses getGoodsOne in slot 4, with the same null or non-null branch
            // bits as the second card.
            long selectedGoodsDirtyFlags = dirtyFlags & 0x70L;
            if (selectedGoodsDirtyFlags != 0L) {
                if (viewModel != null) {
                    viewModelSelectedGoods = viewModel.getGoodsOne();
                } else {
                    viewModelSelectedGoods = null;
                }
                updateLiveDataRegistration(4, viewModelSelectedGoods);
                if (viewModelSelectedGoods != null) {
                    viewModelSelectedGoodsGet = viewModelSelectedGoods.getValue();
                } else {
                    viewModelSelectedGoodsGet = null;
                }
                viewModelSelectedGoodsIsNotNull = viewModelSelectedGoodsGet != null;
                if (selectedGoodsDirtyFlags != 0L) {
                    if (viewModelSelectedGoodsIsNotNull) {
                        dirtyFlags = dirtyFlags | 0x4000L | 0x10000L | 0x40000000L;
                    } else {
                        dirtyFlags = dirtyFlags | 0x2000L | 0x8000L | 0x20000000L;
                    }
                }
                // When the header test is needed, a non-null first goods already decides it
                // (0x100000); a null one sets 0x80000 so the second goods is read below.
                if ((dirtyFlags & 0x10000000L) != 0L) {
                    if (viewModelSelectedGoodsIsNotNull) {
                        dirtyFlags |= 0x100000L;
                    } else {
                        dirtyFlags |= 0x80000L;
                    }
                }
            } else {
                viewModelSelectedGoods = null;
                viewModelSelectedGoodsGet = null;
                viewModelSelectedGoodsIsNotNull = false;
            }
        } else {
            // With none of the low seven bits set, every guarded write below is skipped, so these
            // defaults are never shown.
            minutesText = null;
            viewModelFlag = false;
            viewModelGoods = null;
            viewModelGoodsGet = null;
            viewModelPayText = null;
            viewModelOnLogoutClick = null;
            flagVisibility = View.VISIBLE;
            viewModelSelectedGoods = null;
            viewModelSelectedGoodsGet = null;
            viewModelGoodsIsNotNull = false;
            viewModelSelectedGoodsIsNotNull = false;
        }
        // The header test can need the first goods even when bit 0x10 is clear, for example when
        // only the VIP flag changed to true, so slot 4 is fetched and registered here.
        if ((dirtyFlags & 0x10000000L) != 0L) {
            if (viewModel != null) {
                viewModelSelectedGoods = viewModel.getGoodsOne();
            }
            updateLiveDataRegistration(4, viewModelSelectedGoods);
            if (viewModelSelectedGoods != null) {
                viewModelSelectedGoodsGet = viewModelSelectedGoods.getValue();
            }
            viewModelSelectedGoodsIsNotNull = viewModelSelectedGoodsGet != null;
            if ((dirtyFlags & 0x70L) != 0L) {
                if (viewModelSelectedGoodsIsNotNull) {
                    dirtyFlags = dirtyFlags | 0x4000L | 0x10000L | 0x40000000L;
                } else {
                    dirtyFlags = dirtyFlags | 0x2000L | 0x8000L | 0x20000000L;
                }
            }
            if ((dirtyFlags & 0x10000000L) != 0L) {
                if (viewModelSelectedGoodsIsNotNull) {
                    dirtyFlags |= 0x100000L;
                } else {
                    dirtyFlags |= 0x80000L;
                }
            }
        }
        // Name and price are read only on the non-null branch; for a null goods they are replaced
        // by an empty name and "0" below.
        String selectedGoodsPrice = (dirtyFlags & 0x4000L) != 0L && viewModelSelectedGoodsGet != null ? viewModelSelectedGoodsGet.getNowPrice() : null;
        String selectedGoodsName = (dirtyFlags & 0x40000000L) != 0L && viewModelSelectedGoodsGet != null ? viewModelSelectedGoodsGet.getName() : null;
        // Bit 0x80000 means the flag is true and the first goods is null, so the second goods
        // decides the header and is fetched here even when bit 0x4 was clear.
        if ((dirtyFlags & 0x80000L) != 0L) {
            if (viewModel != null) {
                viewModelGoods = viewModel.getGoodsTwo();
            }
            updateLiveDataRegistration(2, viewModelGoods);
            if (viewModelGoods != null) {
                viewModelGoodsGet = viewModelGoods.getValue();
            }
            viewModelGoodsIsNotNull = viewModelGoodsGet != null;
            if ((dirtyFlags & 0x64L) != 0L) {
                if (viewModelGoodsIsNotNull) {
                    dirtyFlags = dirtyFlags | 0x400000L | 0x4000000L | 0x100000000L;
                } else {
                    dirtyFlags = dirtyFlags | 0x200000L | 0x2000000L | 0x80000000L;
                }
            }
        }
        boolean selectedGoodsChecked;
        // First card's checked state; false unless its non-null branch was taken.
        if ((dirtyFlags & 0x10000L) != 0L && viewModelSelectedGoodsGet != null) {
            selectedGoodsChecked = viewModelSelectedGoodsGet.getChecked();
        } else {
            selectedGoodsChecked = false;
        }
        long selectedGoodsBindFlags = dirtyFlags & 0x70L;
        int selectedGoodsHintColor;
        Drawable selectedGoodsBackground;
        int selectedGoodsNameColor;
        // For the first card a null goods shows price "0", an empty name and the unchecked look;
        // checked switches the name and hint to white and the background to goods_item_checked.
        if (selectedGoodsBindFlags != 0L) {
            if (!viewModelSelectedGoodsIsNotNull) {
                selectedGoodsPrice = "0";
            }
            if (!viewModelSelectedGoodsIsNotNull) {
                selectedGoodsChecked = false;
            }
            if (!viewModelSelectedGoodsIsNotNull) {
                selectedGoodsName = "";
            }
            if (selectedGoodsBindFlags != 0L) {
                if (selectedGoodsChecked) {
                    dirtyFlags = dirtyFlags | 0x1000000L | 0x400000000L | 0x4000000000L;
                } else {
                    dirtyFlags = dirtyFlags | 0x800000L | 0x200000000L | 0x2000000000L;
                }
            }
            selectedGoodsHintColor = selectedGoodsChecked ? getColorFromResource(mboundView9, R.color.white)
                    : getColorFromResource(mboundView9, R.color.goodsUncheckTextColor);
            selectedGoodsBackground = AppCompatResources.getDrawable(imageFirst.getContext(),
                    selectedGoodsChecked ? R.drawable.goods_item_checked : R.drawable.goods_item_normal);
            selectedGoodsNameColor = selectedGoodsChecked ? getColorFromResource(textFourth, R.color.white)
                    : getColorFromResource(textFourth, R.color.goodsUncheckTextColor);
        } else {
            selectedGoodsNameColor = 0;
            selectedGoodsHintColor = 0;
            selectedGoodsBackground = null;
            selectedGoodsPrice = null;
            selectedGoodsName = null;
        }
        boolean anyGoodsIsNotNull;
        // Evaluated only on the flag-true branch and false otherwise; the header code below also
        // forces it to false when the flag is false.
        if ((dirtyFlags & 0x10000000L) != 0L) {
            anyGoodsIsNotNull = viewModelSelectedGoodsIsNotNull || viewModelGoodsIsNotNull;
        } else {
            anyGoodsIsNotNull = false;
        }
        long layoutHeaderFlags = dirtyFlags & 0x76L;
        int layoutHeaderVisibility;
        // Example: flag true, first goods null and second goods set gives VISIBLE; flag true with
        // both goods null, or flag false, gives GONE.
        if (layoutHeaderFlags != 0L) {
            if (!viewModelFlag) {
                anyGoodsIsNotNull = false;
            }
            if (layoutHeaderFlags != 0L) {
                dirtyFlags |= anyGoodsIsNotNull ? 0x1000L : 0x800L;
            }
            if (!anyGoodsIsNotNull) {
                layoutHeaderVisibility = View.GONE;
            } else {
                layoutHeaderVisibility = View.VISIBLE;
            }
        } else {
            layoutHeaderVisibility = View.VISIBLE;
        }
        // Second card values, read only on its non-null branch bits.
        String goodsName = (dirtyFlags & 0x4000000L) != 0L && viewModelGoodsGet != null ? viewModelGoodsGet.getName() : null;
        String goodsPrice = (dirtyFlags & 0x400000L) != 0L && viewModelGoodsGet != null ? viewModelGoodsGet.getNowPrice() : null;
        boolean goodsChecked;
        if ((dirtyFlags & 0x100000000L) != 0L && viewModelGoodsGet != null) {
            goodsChecked = viewModelGoodsGet.getChecked();
        } else {
            goodsChecked = false;
        }
        long goodsBindFlags = dirtyFlags & 0x64L;
        int goodsHintColor;
        int goodsNameColor;
        Drawable goodsBackground;
        // Same defaults and colour rules as the first card, applied to imageSecond, textFifth,
        // mboundView10 and textSeventh.
        if (goodsBindFlags != 0L) {
            if (!viewModelGoodsIsNotNull) {
                goodsPrice = "0";
            }
            if (!viewModelGoodsIsNotNull) {
                goodsName = "";
            }
            if (!viewModelGoodsIsNotNull) {
                goodsChecked = false;
            }
            if (goodsBindFlags != 0L) {
                if (goodsChecked) {
                    dirtyFlags = dirtyFlags | 0x400L | 0x40000L | 0x1000000000L;
                } else {
                    dirtyFlags = dirtyFlags | 0x200L | 0x20000L | 0x800000000L;
                }
            }
            if (goodsChecked) {
                goodsBackground = AppCompatResources.getDrawable(imageSecond.getContext(), R.drawable.goods_item_checked);
            } else {
                goodsBackground = AppCompatResources.getDrawable(imageSecond.getContext(), R.drawable.goods_item_normal);
            }
            goodsNameColor = goodsChecked ? getColorFromResource(textFifth, R.color.white)
                    : getColorFromResource(textFifth, R.color.goodsUncheckTextColor);
            goodsHintColor = goodsChecked ? getColorFromResource(mboundView10, R.color.white)
                    : getColorFromResource(mboundView10, R.color.goodsUncheckTextColor);
        } else {
            goodsPrice = null;
            goodsHintColor = 0;
            goodsNameColor = 0;
            goodsName = null;
            goodsBackground = null;
        }
        // Card listeners are attached only on a full rebind; they need no refresh for a new model
        // because _internalCallbackOnClick reads viewModel when the click happens.
        if ((dirtyFlags & 0x40L) != 0L) {
            this.imageFirst.setOnClickListener(mCallback1);
            this.imageSecond.setOnClickListener(mCallback2);
        }
        // All first-card writes share mask 0x70, so its background, colours and texts always
        // change together.
        if ((dirtyFlags & 0x70L) != 0L) {
            ViewBindingAdapter.setBackground(this.imageFirst, selectedGoodsBackground);
            this.mboundView9.setTextColor(selectedGoodsHintColor);
            this.textFourth.setTextColor(selectedGoodsNameColor);
            TextViewBindingAdapter.setText(this.textFourth, selectedGoodsName);
            TextViewBindingAdapter.setText(this.textSixth, selectedGoodsPrice);
        }
        if ((dirtyFlags & 0x64L) != 0L) {
            ViewBindingAdapter.setBackground(this.imageSecond, goodsBackground);
            this.mboundView10.setTextColor(goodsHintColor);
            this.textFifth.setTextColor(goodsNameColor);
            TextViewBindingAdapter.setText(this.textFifth, goodsName);
            TextViewBindingAdapter.setText(this.textSeventh, goodsPrice);
        }
        // imageFourth gets the wrapped logout handler, or null, which removes its listener.
        if ((dirtyFlags & 0x60L) != 0L) {
            this.imageFourth.setOnClickListener(viewModelOnLogoutClick);
        }
        if ((dirtyFlags & 0x76L) != 0L) {
            this.layoutHeader.setVisibility(layoutHeaderVisibility);
        }
        // mboundView12 and textFirst share flagVisibility, so both are hidden when the VIP flag is
        // false.
        if ((dirtyFlags & 0x62L) != 0L) {
            this.mboundView12.setVisibility(flagVisibility);
            this.textFirst.setVisibility(flagVisibility);
        }
        // The same view also shows the minutes text, under its own mask 0x61.
        if ((dirtyFlags & 0x61L) != 0L) {
            TextViewBindingAdapter.setText(this.mboundView12, minutesText);
        }
        // The value read from getNickname is written to textTenth.
        if ((dirtyFlags & 0x68L) != 0L) {
            TextViewBindingAdapter.setText(this.textTenth, viewModelPayText);
        }
    }
}
