/*
 * Abstract binding for the generate_call_activity layout: it holds the typed view references and
 * the GenerateCallViewModel, and leaves setViewModel to a subclass that marks the binding dirty
 * and rebinds. The static bind and inflate methods give callers an instance from an existing view
 * or by inflating the layout. Overloads without a component fill in
 * DataBindingUtil.getDefaultComponent() and delegate to the ones that take one.
 */
package cn.meltavik.netcall.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.meltavik.netcall.R;
import cn.meltavik.netcall.ui.simulation.GenerateCallViewModel;

public abstract class GenerateCallActivityBinding extends ViewDataBinding {

    @Bindable
    protected GenerateCallViewModel mViewModel;

    /**
     * _localFieldCount is passed on to ViewDataBinding as the number of observed slots; each view
     * argument is stored once in a final field.
     */
    protected GenerateCallActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                          com.github.widget.textview.RoundTextView btnGenerate, androidx.appcompat.widget.AppCompatEditText etName, androidx.appcompat.widget.AppCompatEditText etPhone, androidx.appcompat.widget.AppCompatImageView ivBack, android.view.View topView, androidx.appcompat.widget.AppCompatTextView tvTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnGenerate = btnGenerate;
        this.etName = etName;
        this.etPhone = etPhone;
        this.ivBack = ivBack;
        this.topView = topView;
        this.tvTitle = tvTitle;
    }

    /**
     * The implementation stores the model and schedules a rebind so the views show its values.
     */
    public abstract void setViewModel(@Nullable GenerateCallViewModel viewModel);

    @Nullable
    public GenerateCallViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * References fixed when the binding is built and declared non-null.
     */
    @NonNull
    public final com.github.widget.textview.RoundTextView btnGenerate;
    @NonNull
    public final androidx.appcompat.widget.AppCompatEditText etName;
    @NonNull
    public final androidx.appcompat.widget.AppCompatEditText etPhone;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView ivBack;
    @NonNull
    public final android.view.View topView;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView tvTitle;

    /**
     * Binds a view already inflated from this layout, using the default component.
     */
    public static GenerateCallActivityBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }


    @Deprecated
    public static GenerateCallActivityBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        return (GenerateCallActivityBinding)bind(bindingComponent, view, R.layout.generate_call_activity);
    }


    @NonNull
    public static GenerateCallActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static GenerateCallActivityBinding inflate(@NonNull LayoutInflater inflater,
                                                      @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }


    @Deprecated
    @NonNull
    public static GenerateCallActivityBinding inflate(@NonNull LayoutInflater inflater,
                                                      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return (GenerateCallActivityBinding) androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.generate_call_activity,
                root, attachToRoot, bindingComponent);
    }


    @Deprecated
    @NonNull
    public static GenerateCallActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Same as the four-argument form with a null root and attachToRoot false.
        return (GenerateCallActivityBinding)inflateInternal(inflater, R.layout.generate_call_activity, null, false, bindingComponent);
    }


}
