package cn.meltavik.netcall;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.Locale;

/**
 * Maps a layout to its binding class, as the data-binding compiler's mapper would: the root of a
 * binding layout is tagged "layout/&lt;name&gt;_0", and &lt;name&gt; in camel case plus "BindingImpl" (or
 * "Binding" where the binding has no separate implementation) names the class in
 * cn.meltavik.netcall.databinding or galbedex.lib.databinding.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    private static final String[] PACKAGES = {"cn.meltavik.netcall.databinding.", "galbedex.lib.databinding."};

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        Object tag = view.getTag();
        // Only a root carrying a "layout/" string tag qualifies; any other view is rejected before
        // the name is parsed.
        if (!(tag instanceof String) || !((String) tag).startsWith("layout/")) {
            throw new RuntimeException("view must have a tag");
        }
        // Drops "layout/" (7 chars) and the trailing "_0", so "layout/add_contact_activity_0"
        // gives "add_contact_activity".
        String name = ((String) tag).substring(7, ((String) tag).lastIndexOf('_'));
        StringBuilder camel = new StringBuilder();
        // Empty parts from doubled underscores are skipped, so "add_contact_activity" becomes
        // "AddContactActivity".
        for (String part : name.split("_")) {
            if (!part.isEmpty()) camel.append(part.substring(0, 1).toUpperCase(Locale.ROOT)).append(part.substring(1));
        }
        for (String pkg : PACKAGES) {
            for (String suffix : new String[]{"BindingImpl", "Binding"}) {
                try {
                    Class<?> cls = Class.forName(pkg + camel + suffix);
                    // An abstract Binding cannot be instantiated, so the search moves on to the
                    // next name.
                    if (java.lang.reflect.Modifier.isAbstract(cls.getModifiers())) continue;
                    return (ViewDataBinding) cls.getConstructor(DataBindingComponent.class, View.class)
                            .newInstance(component, view);
                } catch (ClassNotFoundException e) {
                    // try the next name
                } catch (ReflectiveOperationException e) {
                    // The class exists but has no (component, view) constructor or threw; no other
                    // name is tried.
                    throw new RuntimeException(e);
                }
            }
        }
        throw new IllegalArgumentException("The tag for " + name + " has no binding class");
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        return 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        return null;
    }
}
