package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.github.ad.bytedance.BytedanceAdProvider;

import java.util.Map;

/**
 * The route group ARouter's annotation processor would generate for BytedanceAdProvider's
 * {@code @Route(path = "/bytedancead/provider")}, written by hand: there is no annotation
 * processing in this build, and ARouter finds generated groups by scanning the APK's dex, which
 * a run here doesn't have. MKMP.initialize hands it to ARouter with
 * {@code ARouter.getInstance().addRouteGroup(...)}.
 */
public class ARouter$$Group$$bytedancead implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // RouteType.PROVIDER makes ARouter build the class once and hand out that instance.
        atlas.put("/bytedancead/provider", RouteMeta.build(RouteType.PROVIDER, BytedanceAdProvider.class,
                "/bytedancead/provider", "bytedancead", null, -1, -2147483648));
    }
}
