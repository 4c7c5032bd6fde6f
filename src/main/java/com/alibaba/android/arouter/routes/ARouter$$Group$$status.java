/*
 * Registers the six routes of the "status" group with ARouter. loadInto adds one RouteMeta to the
 * given map for each path, marking the target as an activity or a fragment and naming the class to
 * open. The root table pairs the group name "status" with this class.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

import top.videostatus.status.ui.saver.LocalStatusFragment;
import top.videostatus.status.ui.saver.SavedStatusActivity;
import top.videostatus.status.ui.saver.StatusCenterFragment;
import top.videostatus.status.ui.showmedia.ShowMediaActivity;
import top.videostatus.status.ui.video.VideoRecommendFragment;

public class ARouter$$Group$$status implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Every entry passes "status" as its group, which must match the name the root table uses, and
    // passes no parameter type map.
    atlas.put("/status/ShowMedia", RouteMeta.build(RouteType.ACTIVITY, ShowMediaActivity.class, "/status/showmedia", "status", null, -1, Integer.MIN_VALUE));
    atlas.put("/status/fragment/center", RouteMeta.build(RouteType.FRAGMENT, StatusCenterFragment.class, "/status/fragment/center", "status", null, -1, Integer.MIN_VALUE));
    atlas.put("/status/fragment/local", RouteMeta.build(RouteType.FRAGMENT, LocalStatusFragment.class, "/status/fragment/local", "status", null, -1, Integer.MIN_VALUE));
    // This path leads to VideoRecommendFragment.
    atlas.put("/status/fragment/post", RouteMeta.build(RouteType.FRAGMENT, VideoRecommendFragment.class, "/status/fragment/post", "status", null, -1, Integer.MIN_VALUE));
    // The full class name is written out here because this activity's package is not imported.
    atlas.put("/status/main", RouteMeta.build(RouteType.ACTIVITY, top.videostatus.app.VidStatusActivity.class, "/status/main", "status", null, -1, Integer.MIN_VALUE));
    atlas.put("/status/saved", RouteMeta.build(RouteType.ACTIVITY, SavedStatusActivity.class, "/status/saved", "status", null, -1, Integer.MIN_VALUE));
  }
}
