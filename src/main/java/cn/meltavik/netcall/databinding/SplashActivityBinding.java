/*
 * Wraps the splash layout's two tagged views. mapBindings gets no id table and fills a two-slot
 * array from the tags, with the root at 0 and the container at 1. The constructor then casts the
 * container, clears both tags and ties the root to this binding.
 */
package cn.meltavik.netcall.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import galbedex.lib.databinding.ViewsOnlyBinding;

/**
 * Binding for the splash layout: the container that holds the splash ad. It has no variables.
 */
public class SplashActivityBinding extends ViewsOnlyBinding {
  @NonNull
  public final FrameLayout container;

  public SplashActivityBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, null));
  }

  private SplashActivityBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root);
    this.container = (FrameLayout) bindings[1];
    this.container.setTag(null);
    ((View) bindings[0]).setTag(null);
    setRootTag(root);
  }
}
