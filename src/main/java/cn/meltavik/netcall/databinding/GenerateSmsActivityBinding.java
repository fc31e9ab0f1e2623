/*
 * Abstract binding for the generate_sms_activity layout: it keeps typed references to btnSend, the
 * etNumber, etContent and etName edit texts, ivBack, topView and tvTitle, plus the
 * GenerateSmsViewModel. A subclass supplies setViewModel and the code that moves values between
 * model and views. The static bind and inflate methods give an instance from an existing view or
 * by inflating the layout, filling in DataBindingUtil.getDefaultComponent() when no component is
 * given.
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
import cn.meltavik.netcall.ui.simulation.GenerateSmsViewModel;

public abstract class GenerateSmsActivityBinding extends ViewDataBinding {

    @Bindable
    protected GenerateSmsViewModel mViewModel;

    /**
     * _localFieldCount is passed on to ViewDataBinding as the number of observed slots; each view
     * argument is stored once in a final field.
     */
    protected GenerateSmsActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                         com.github.widget.textview.RoundTextView btnSend, androidx.appcompat.widget.AppCompatEditText etNumber, androidx.appcompat.widget.AppCompatEditText etContent, androidx.appcompat.widget.AppCompatEditText etName, androidx.appcompat.widget.AppCompatImageView ivBack, android.view.View topView, androidx.appcompat.widget.AppCompatTextView tvTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnSend = btnSend;
        this.etNumber = etNumber;
        this.etContent = etContent;
        this.etName = etName;
        this.ivBack = ivBack;
        this.topView = topView;
        this.tvTitle = tvTitle;
    }

    /**
     * A subclass must store the model and request a rebind so the views show its values.
     */
    public abstract void setViewModel(@Nullable GenerateSmsViewModel viewModel);

    @Nullable
    public GenerateSmsViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * References fixed when the binding is built and declared non-null.
     */
    @NonNull
    public final com.github.widget.textview.RoundTextView btnSend;
    @NonNull
    public final androidx.appcompat.widget.AppCompatEditText etNumber;
    @NonNull
    public final androidx.appcompat.widget.AppCompatEditText etContent;
    @NonNull
    public final androidx.appcompat.widget.AppCompatEditText etName;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView ivBack;
    @NonNull
    public final android.view.View topView;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView tvTitle;

    /**
     * Binds a view already inflated from this layout, using the default component.
     */
    public static GenerateSmsActivityBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }


    @Deprecated
    public static GenerateSmsActivityBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // Delegates to ViewDataBinding.bind with this layout's id and casts the result to this
        // type.
        return (GenerateSmsActivityBinding)bind(bindingComponent, view, R.layout.generate_sms_activity);
    }


    @NonNull
    public static GenerateSmsActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static GenerateSmsActivityBinding inflate(@NonNull LayoutInflater inflater,
                                                     @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }


    @Deprecated
    @NonNull
    public static GenerateSmsActivityBinding inflate(@NonNull LayoutInflater inflater,
                                                     @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return (GenerateSmsActivityBinding) androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.generate_sms_activity,
                root, attachToRoot, bindingComponent);
    }


    @Deprecated
    @NonNull
    public static GenerateSmsActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Same as the four-argument form with a null root and attachToRoot false.
        return (GenerateSmsActivityBinding)inflateInternal(inflater, R.layout.generate_sms_activity, null, false, bindingComponent);
    }


}
