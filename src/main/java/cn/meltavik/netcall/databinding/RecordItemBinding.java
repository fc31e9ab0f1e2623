/*
 * Declares the binding for the record_item layout: four view fields filled through the
 * constructor, four bindable values with abstract setters and plain getters, and static factories.
 * The factories inflate the layout or bind an existing view, then cast the result of
 * ViewDataBinding.inflateInternal or bind to this type.
 */
package cn.meltavik.netcall.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.meltavik.netcall.R;

import com.github.widget.textview.RoundTextView;

import galbedex.lib.entity.CallRecord;

public abstract class RecordItemBinding extends ViewDataBinding {
    @NonNull
    public final AppCompatImageView bg;
    @NonNull
    public final AppCompatImageView ivCallType;
    @NonNull
    public final RoundTextView tvDial;
    @NonNull
    public final AppCompatTextView tvName;

    /**
     * _localFieldCount tells the base class how many observable slots the subclass tracks.
     */
    protected RecordItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , AppCompatImageView bg
        , AppCompatImageView ivCallType
        , RoundTextView tvDial
        , AppCompatTextView tvName
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bg = bg;
        this.ivCallType = ivCallType;
        this.tvDial = tvDial;
        this.tvName = tvName;
    }

    /**
     * attachToParent follows the LayoutInflater rule: when true, the inflated root is added to
     * container.
     */
    @NonNull
    public static RecordItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, boolean attachToParent) {
        return inflate(inflater, container, attachToParent, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static RecordItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        boolean attachToParent, @Nullable Object component) {
    
        return (RecordItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.record_item, container,  attachToParent, component); 
    }
    /**
     * Inflates with no parent, so the root is not attached anywhere.
     */
    @NonNull
    public static RecordItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static RecordItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return (RecordItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.record_item, null, false, component);
    }
    /**
     * Wraps a view already inflated from record_item, using the default binding component.
     */
    public static RecordItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static RecordItemBinding bind(@NonNull View view, @Nullable Object component) {
        return (RecordItemBinding) ViewDataBinding.bind(component, view, R.layout.record_item); 
      }

    /**
     * Each abstract setter is implemented by the subclass, which stores the value in the protected
     * field below it; the getters at the end return those fields.
     */
    public abstract void setRecord(@Nullable galbedex.lib.entity.CallRecord Record);
    @Bindable
    protected CallRecord Record;
  
    public abstract void setDial(@Nullable String Dial);
    @Bindable
    protected String Dial;
  
    public abstract void setName(@Nullable String Name);
    @Bindable
    protected String Name;
  
    public abstract void setIncoming(@Nullable Boolean Incoming);
    @Bindable
    protected Boolean Incoming;
  
      
    @Nullable
    public Boolean getIncoming() {
        return Incoming;
    }
    @Nullable
    public String getName() {
        return Name;
    }
    @Nullable
    public CallRecord getRecord() {
        return Record;
    }
    @Nullable
    public String getDial() {
        return Dial;
    }

}
