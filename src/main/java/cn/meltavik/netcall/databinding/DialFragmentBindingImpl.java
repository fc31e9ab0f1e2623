/*
 * Binds a dial-pad layout to a DialViewModel: thirteen keys forward taps to the view model, and
 * two LiveData values drive what is shown. A long of dirty bits (0x1 anonymity, 0x2 phone number,
 * 0x4 view model replaced, 0x8 everything) is set by setViewModel, invalidateAll and the LiveData
 * callbacks in onFieldChange, and each of them then asks for a rebind. executeBindings takes and
 * clears those bits under the object's lock, re-reads only the values whose bits are set, and
 * pushes them into the views. Taps reach _internalCallbackOnClick with the number each
 * PositionClickListener was built with, and that number picks the key.
 */
package cn.meltavik.netcall.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.meltavik.netcall.R;
import cn.meltavik.netcall.click.PositionClickListener;

public class DialFragmentBindingImpl extends DialFragmentBinding implements PositionClickListener.Callback {

    /**
     * No included layouts, so mapBindings has nothing to expand.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Views that carry an id but no binding tag are mapped here to fixed slots of the bindings
     * array: guideline goes to 18 and btnDial to 19, after the tagged views in slots 0 to 17.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.guideline, 18);
        sViewsWithIds.put(R.id.btnDial, 19);
    }

    /**
     * Starts with every bit set, and the constructor's invalidateAll replaces it with 0x8 before
     * any binding runs. Every write and the read-and-clear in executeBindings happen under
     * synchronized (this).
     */
    private long mDirtyFlags = -1L;
    /**
     * Views used only by this class, each taken from the bindings slot in its name (mboundViewN is
     * slot N), with the root layout in slot 0.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    @NonNull
    private final androidx.appcompat.widget.AppCompatImageView mboundView11;

    @NonNull
    private final androidx.appcompat.widget.AppCompatImageView mboundView12;

    @NonNull
    private final androidx.appcompat.widget.AppCompatTextView mboundView17;

    @NonNull
    private final androidx.appcompat.widget.AppCompatImageView mboundView2;

    @NonNull
    private final androidx.appcompat.widget.AppCompatTextView mboundView3;

    @NonNull
    private final androidx.appcompat.widget.AppCompatImageView mboundView5;

    @NonNull
    private final androidx.appcompat.widget.AppCompatImageView mboundView6;

    @NonNull
    private final androidx.appcompat.widget.AppCompatImageView mboundView8;

    @NonNull
    private final androidx.appcompat.widget.AppCompatImageView mboundView9;

    /**
     * One listener per key, each a PositionClickListener created with the number in its name and
     * this binding as its Callback; the switch in _internalCallbackOnClick handles sourceIds 1 to
     * 13, matching these numbers.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    @Nullable
    private final android.view.View.OnClickListener mCallback10;

    @Nullable
    private final android.view.View.OnClickListener mCallback11;

    @Nullable
    private final android.view.View.OnClickListener mCallback12;

    @Nullable
    private final android.view.View.OnClickListener mCallback13;

    @Nullable
    private final android.view.View.OnClickListener mCallback2;

    @Nullable
    private final android.view.View.OnClickListener mCallback3;

    @Nullable
    private final android.view.View.OnClickListener mCallback4;

    @Nullable
    private final android.view.View.OnClickListener mCallback5;

    @Nullable
    private final android.view.View.OnClickListener mCallback6;

    @Nullable
    private final android.view.View.OnClickListener mCallback7;

    @Nullable
    private final android.view.View.OnClickListener mCallback8;

    @Nullable
    private final android.view.View.OnClickListener mCallback9;

    /**
     * mapBindings walks root and fills a 20-slot array, placing tagged views by their tag number
     * and guideline and btnDial by id through sViewsWithIds.
     */
    public DialFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }

    private DialFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observed slots: 0 for anonymity and 1 for phoneNum, the same
        // numbers used with updateLiveDataRegistration. The views are passed by slot in the order
        // the DialFragmentBinding constructor takes them.
        super(bindingComponent, root, 2,
                (androidx.appcompat.widget.AppCompatTextView) bindings[19],
                (androidx.appcompat.widget.AppCompatTextView) bindings[1],
                (androidx.appcompat.widget.AppCompatImageView) bindings[16],
                (androidx.constraintlayout.widget.Guideline) bindings[18],
                (androidx.appcompat.widget.AppCompatImageView) bindings[4],
                (androidx.appcompat.widget.AppCompatImageView) bindings[14],
                (androidx.appcompat.widget.AppCompatImageView) bindings[13],
                (androidx.appcompat.widget.AppCompatImageView) bindings[15],
                (androidx.appcompat.widget.AppCompatImageView) bindings[10],
                (androidx.appcompat.widget.AppCompatImageView) bindings[7]
        );
        // The binding tags were only needed to locate the views during mapping, so they are
        // cleared from every bound view; setRootTag then marks root as belonging to this binding.
        this.hintText.setTag(null);
        this.backspaceButton.setTag(null);
        this.zeroButton.setTag(null);
        this.oneButton.setTag(null);
        this.twoButton.setTag(null);
        this.threeButton.setTag(null);
        this.fiveButton.setTag(null);
        this.eightButton.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView11 = (androidx.appcompat.widget.AppCompatImageView) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView12 = (androidx.appcompat.widget.AppCompatImageView) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView17 = (androidx.appcompat.widget.AppCompatTextView) bindings[17];
        this.mboundView17.setTag(null);
        this.mboundView2 = (androidx.appcompat.widget.AppCompatImageView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (androidx.appcompat.widget.AppCompatTextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView5 = (androidx.appcompat.widget.AppCompatImageView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (androidx.appcompat.widget.AppCompatImageView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView8 = (androidx.appcompat.widget.AppCompatImageView) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (androidx.appcompat.widget.AppCompatImageView) bindings[9];
        this.mboundView9.setTag(null);
        setRootTag(root);
        // Listener numbers do not follow keypad order; what each number does is fixed by the
        // switch in _internalCallbackOnClick, e.g. 11 appends "1" and 13 deletes the last digit.
        this.mCallback7 = new PositionClickListener(this, 7);
        this.mCallback5 = new PositionClickListener(this, 5);
        this.mCallback13 = new PositionClickListener(this, 13);
        this.mCallback3 = new PositionClickListener(this, 3);
        this.mCallback11 = new PositionClickListener(this, 11);
        this.mCallback1 = new PositionClickListener(this, 1);
        this.mCallback9 = new PositionClickListener(this, 9);
        this.mCallback10 = new PositionClickListener(this, 10);
        this.mCallback6 = new PositionClickListener(this, 6);
        this.mCallback4 = new PositionClickListener(this, 4);
        this.mCallback2 = new PositionClickListener(this, 2);
        this.mCallback12 = new PositionClickListener(this, 12);
        this.mCallback8 = new PositionClickListener(this, 8);
        // Runs last, so the first executeBindings sees 0x8 and both wires all listeners and fills
        // all values.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (6 == variableId) {
            setViewModel((cn.meltavik.netcall.ui.dial.DialViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable cn.meltavik.netcall.ui.dial.DialViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeViewModelAnonymity((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 1:
                return onChangeViewModelPhoneNum((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModelAnonymity(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelAnonymity, int fieldId) {
        // Only fieldId 0, a change of the whole value, sets bit 0x1; returning true tells
        // ViewDataBinding that a rebind is needed.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelPhoneNum(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelPhoneNum, int fieldId) {
        // Same as for anonymity but with bit 0x2, which only the 0xe mask includes, so a number
        // change updates the text and leaves the visibility alone.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and zeroes the bits in one locked step, so a change arriving during this pass
        // sets fresh bits and gets its own pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelPhoneNumGetValue = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelAnonymity = null;
        int viewModelAnonymityGetValueViewVISIBLEViewGONE = 0;
        androidx.lifecycle.LiveData<java.lang.String> viewModelPhoneNum = null;
        // Read once so the whole pass uses one model even if setViewModel runs meanwhile.
        cn.meltavik.netcall.ui.dial.DialViewModel viewModel = mViewModel;
        boolean viewModelAnonymityGetValue = false;

        // 0xf covers every known bit, so any of them means at least one value must be read.
        if ((dirtyFlags & 0xfL) != 0) {

            // 0xd is 0x8|0x4|0x1: a full refresh, a new model or an anonymity change. Example:
            // only phoneNum changed gives 0x2, and 0x2 & 0xd is 0, so anonymity is not read again.
            if ((dirtyFlags & 0xdL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.anonymity
                        viewModelAnonymity = viewModel.getAnonymity();
                    }
                    // Called even when viewModelAnonymity is null, so slot 0 always follows the
                    // current model's LiveData, or none.
                    updateLiveDataRegistration(0, viewModelAnonymity);

                    if (viewModelAnonymity != null) {
                        // read viewModel.anonymity.getValue(), null counts as false
                        viewModelAnonymityGetValue = ViewDataBinding.safeUnbox(viewModelAnonymity.getValue());
                    }

                if((dirtyFlags & 0xdL) != 0) {
                    if(viewModelAnonymityGetValue) {
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                    }
                }
                // True shows the views, while false, which includes a null model or value, removes
                // them from the layout with GONE rather than INVISIBLE.
                if (viewModelAnonymityGetValue) {
                    viewModelAnonymityGetValueViewVISIBLEViewGONE = View.VISIBLE;
                } else {
                    viewModelAnonymityGetValueViewVISIBLEViewGONE = View.GONE;
                }
            }
            // 0xe is 0x8|0x4|0x2: a full refresh, a new model or a phone number change.
            if ((dirtyFlags & 0xeL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.phoneNum
                        viewModelPhoneNum = viewModel.getPhoneNum();
                    }
                    // Slot 1, so a later setValue on this LiveData comes back through
                    // onChangeViewModelPhoneNum.
                    updateLiveDataRegistration(1, viewModelPhoneNum);

                    if (viewModelPhoneNum != null) {
                        // read viewModel.phoneNum.getValue()
                        viewModelPhoneNumGetValue = viewModelPhoneNum.getValue();
                    }
            }
        }
        // Uses the same mask as the read, so the visibility is written only when it was computed;
        // otherwise the local is still 0 and must not reach the views.
        if ((dirtyFlags & 0xdL) != 0) {
            this.hintText.setVisibility(viewModelAnonymityGetValueViewVISIBLEViewGONE);
            this.mboundView2.setVisibility(viewModelAnonymityGetValueViewVISIBLEViewGONE);
            this.mboundView3.setVisibility(viewModelAnonymityGetValueViewVISIBLEViewGONE);
        }
        // The listeners are fixed objects, so they are attached only on a full refresh. Keys per
        // view: zeroButton 0, oneButton 1, twoButton 2, threeButton 3, mboundView11 4, fiveButton
        // 5, mboundView12 6, mboundView8 7, eightButton 8, mboundView9 9, mboundView5 *,
        // mboundView6 #, backspaceButton deletes.
        if ((dirtyFlags & 0x8L) != 0) {
            this.backspaceButton.setOnClickListener(mCallback13);
            this.zeroButton.setOnClickListener(mCallback1);
            this.oneButton.setOnClickListener(mCallback11);
            this.twoButton.setOnClickListener(mCallback10);
            this.threeButton.setOnClickListener(mCallback12);
            this.fiveButton.setOnClickListener(mCallback7);
            this.eightButton.setOnClickListener(mCallback4);
            this.mboundView11.setOnClickListener(mCallback8);
            this.mboundView12.setOnClickListener(mCallback9);
            this.mboundView5.setOnClickListener(mCallback2);
            this.mboundView6.setOnClickListener(mCallback3);
            this.mboundView8.setOnClickListener(mCallback5);
            this.mboundView9.setOnClickListener(mCallback6);
        }
        // A null number leaves the text view empty.
        if ((dirtyFlags & 0xeL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView17, viewModelPhoneNumGetValue);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // viewModel
        cn.meltavik.netcall.ui.dial.DialViewModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = (viewModel) != (null);

        switch (sourceId) {
            case 1: {
                if (viewModelJavaLangObjectNull) {
                    viewModel.appendDigit("0");
                }
                break;
            }
            case 2: {
                if (viewModelJavaLangObjectNull) {
                    viewModel.appendDigit("*");
                }
                break;
            }
            case 3: {
                if (viewModelJavaLangObjectNull) {
                    viewModel.appendDigit("#");
                }
                break;
            }
            case 4: {
                if (viewModelJavaLangObjectNull) {
                    viewModel.appendDigit("8");
                }
                break;
            }
            case 5: {
                if (viewModelJavaLangObjectNull) {
                    viewModel.appendDigit("7");
                }
                break;
            }
            case 6: {
                if (viewModelJavaLangObjectNull) {
                    viewModel.appendDigit("9");
                }
                break;
            }
            case 7: {
                if (viewModelJavaLangObjectNull) {
                    viewModel.appendDigit("5");
                }
                break;
            }
            case 8: {
                if (viewModelJavaLangObjectNull) {
                    viewModel.appendDigit("4");
                }
                break;
            }
            case 9: {
                if (viewModelJavaLangObjectNull) {
                    viewModel.appendDigit("6");
                }
                break;
            }
            case 10: {
                if (viewModelJavaLangObjectNull) {
                    viewModel.appendDigit("2");
                }
                break;
            }
            case 11: {
                if (viewModelJavaLangObjectNull) {
                    viewModel.appendDigit("1");
                }
                break;
            }
            case 12: {
                if (viewModelJavaLangObjectNull) {
                    viewModel.appendDigit("3");
                }
                break;
            }
            case 13: {
                if (viewModelJavaLangObjectNull) {
                    viewModel.deleteLastDigit();
                }
                break;
            }
            default:
                break;
        }
    }
}
