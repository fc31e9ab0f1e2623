/*
 * Holds typed references to the views of the mine_fragment layout and the MineViewModel bound to
 * them. The static bind and inflate helpers all funnel into ViewDataBinding.bind or
 * ViewDataBinding.inflateInternal with R.layout.mine_fragment and cast the result to this type.
 * The variants without a component argument pass DataBindingUtil.getDefaultComponent().
 * setViewModel is abstract, so a concrete subclass decides how a new view model triggers
 * rebinding, while getViewModel just returns the protected field.
 */
package cn.meltavik.netcall.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.meltavik.netcall.R;
import cn.meltavik.netcall.ui.mine.MineViewModel;

import com.github.widget.textview.RoundTextView;

public abstract class MineFragmentBinding extends ViewDataBinding {
    @NonNull
    public final AppCompatImageView imageFifth;
    @NonNull
    public final AppCompatImageView imageFirst;
    @NonNull
    public final AppCompatImageView imageFourth;
    @NonNull
    public final ConstraintLayout layoutHeader;
    @NonNull
    public final RoundTextView roundTextView;
    @NonNull
    public final AppCompatTextView textEighth;
    @NonNull
    public final AppCompatTextView textFifth;
    @NonNull
    public final AppCompatTextView textFirst;
    @NonNull
    public final AppCompatTextView textFourth;
    @NonNull
    public final AppCompatTextView textNinth;
    @NonNull
    public final AppCompatTextView textSecond;
    @NonNull
    public final AppCompatTextView textSeventh;
    @NonNull
    public final AppCompatTextView textSixth;
    @NonNull
    public final AppCompatTextView textTenth;
    @NonNull
    public final AppCompatTextView textThird;
    @NonNull
    public final AppCompatImageView imageSecond;

    @Bindable
    protected MineViewModel viewModel;
    @NonNull
    public final AppCompatImageView imageThird;

    @NonNull
    public final AppCompatImageView imageSixth;

    /**
     * The view references are passed in a different order from the field declarations, so a caller
     * must match the parameter order exactly; i is the count of observable local fields handed to
     * ViewDataBinding.
     */
    protected MineFragmentBinding(final Object obj, final View view, final int i, final AppCompatImageView imageFirst, final AppCompatImageView imageSecond, final AppCompatImageView imageThird, final AppCompatImageView imageFourth, final ConstraintLayout layoutHeader, final AppCompatImageView imageFifth, final AppCompatImageView imageSixth, final AppCompatTextView textFirst, final AppCompatTextView textSecond, final AppCompatTextView textThird, final AppCompatTextView textFourth, final AppCompatTextView textFifth, final AppCompatTextView textSixth, final AppCompatTextView textSeventh, final AppCompatTextView textEighth, final RoundTextView roundTextView, final AppCompatTextView textNinth, final AppCompatTextView textTenth) {
        super(obj, view, i);
        this.imageFirst = imageFirst;
        this.imageSecond = imageSecond;
        this.imageThird = imageThird;
        this.imageFourth = imageFourth;
        this.layoutHeader = layoutHeader;
        this.imageFifth = imageFifth;
        this.imageSixth = imageSixth;
        this.textFirst = textFirst;
        this.textSecond = textSecond;
        this.textThird = textThird;
        this.textFourth = textFourth;
        this.textFifth = textFifth;
        this.textSixth = textSixth;
        this.textSeventh = textSeventh;
        this.textEighth = textEighth;
        this.roundTextView = roundTextView;
        this.textNinth = textNinth;
        this.textTenth = textTenth;
    }

    public static MineFragmentBinding bind(@NonNull final View view) {
        // Wraps an already inflated view using the default DataBindingComponent.
        return bindWithComponent(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static MineFragmentBinding bindWithComponent(@NonNull final View view, @Nullable final Object obj) {
        // Binding depends on R.layout.mine_fragment, so the view must come from that layout for
        // the cast to hold.
        return (MineFragmentBinding)ViewDataBinding.bind(obj, view, R.layout.mine_fragment);
    }

    @NonNull
    public static MineFragmentBinding inflate(@NonNull final LayoutInflater layoutInflater) {
        return inflateWithComponent(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static MineFragmentBinding inflateWithParent(@NonNull final LayoutInflater layoutInflater, @Nullable final ViewGroup viewGroup, final boolean b) {
        // b says whether the inflated root is attached to viewGroup, matching the attachToRoot
        // flag of LayoutInflater.inflate.
        return inflateWithParentAndComponent(layoutInflater, viewGroup, b, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static MineFragmentBinding inflateWithParentAndComponent(@NonNull final LayoutInflater layoutInflater, @Nullable final ViewGroup viewGroup, final boolean b, @Nullable final Object obj) {
        return (MineFragmentBinding)ViewDataBinding.inflateInternal(layoutInflater, R.layout.mine_fragment, viewGroup, b, obj);
    }

    @Deprecated
    @NonNull
    public static MineFragmentBinding inflateWithComponent(@NonNull final LayoutInflater layoutInflater, @Nullable final Object obj) {
        // Passes a null parent and false, so the returned root is detached and has no layout
        // params from a parent.
        return (MineFragmentBinding)ViewDataBinding.inflateInternal(layoutInflater, R.layout.mine_fragment, null, false, obj);
    }

    @Nullable
    public MineViewModel getViewModel() {
        // Returns the last value given to setViewModel, or null if none has been set.
        return this.viewModel;
    }

    public abstract void setViewModel(@Nullable final MineViewModel p0);
}
