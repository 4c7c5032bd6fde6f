/*
 * Resolves this module's seven layouts to their binding classes in both directions. getDataBinder
 * turns a layout resource id into a local index from 1 to 7, checks that the root view carries the
 * exact tag string for that layout, and only then constructs the matching BindingImpl. getLayoutId
 * maps such a tag string back to the resource id, and convertBrIdToString maps a BR variable id to
 * its name. collectDependencies returns mappers from three other modules to be consulted alongside
 * this one. The lookup tables are filled once in static initializers and must agree with each
 * other and with BR.
 */
package top.videostatus.status;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import top.videostatus.status.databinding.ActivityShowMediaBindingImpl;
import top.videostatus.status.databinding.FragmentLocalStatusBindingImpl;
import top.videostatus.status.databinding.FragmentPostBindingImpl;
import top.videostatus.status.databinding.LayoutAdBottomDialogMi2BindingImpl;
import top.videostatus.status.databinding.LayoutMediaPageItemBindingImpl;
import top.videostatus.status.databinding.LayoutPostItemBindingImpl;
import top.videostatus.status.databinding.LayoutStatusItemBindingImpl;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local indices start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 can only
   * mean the layout is not in this module.
   */
  private static final int LAYOUT_ACTIVITYSHOWMEDIA = 1;

  private static final int LAYOUT_FRAGMENTLOCALSTATUS = 2;

  private static final int LAYOUT_FRAGMENTPOST = 3;

  private static final int LAYOUT_LAYOUTADBOTTOMDIALOGMI2 = 4;

  private static final int LAYOUT_LAYOUTMEDIAPAGEITEM = 5;

  private static final int LAYOUT_LAYOUTPOSTITEM = 6;

  private static final int LAYOUT_LAYOUTSTATUSITEM = 7;

  /**
   * Keyed by R.layout resource id, valued by the local index that selects a switch case in
   * getDataBinder.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(7);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(top.videostatus.status.R.layout.activity_show_media, LAYOUT_ACTIVITYSHOWMEDIA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(top.videostatus.status.R.layout.fragment_local_status, LAYOUT_FRAGMENTLOCALSTATUS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(top.videostatus.status.R.layout.fragment_post, LAYOUT_FRAGMENTPOST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(top.videostatus.status.R.layout.layout_ad_bottom_dialog_mi2, LAYOUT_LAYOUTADBOTTOMDIALOGMI2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(top.videostatus.status.R.layout.layout_media_page_item, LAYOUT_LAYOUTMEDIAPAGEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(top.videostatus.status.R.layout.layout_post_item, LAYOUT_LAYOUTPOSTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(top.videostatus.status.R.layout.layout_status_item, LAYOUT_LAYOUTSTATUSITEM);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unknown id gives 0 here, skips the whole block and ends in null, leaving the layout to
    // another mapper.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A known layout must have been inflated with its tag; a view without one is an error, not a
      // miss.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYSHOWMEDIA: {
          // The tag must equal this string exactly, suffix _0 included; e.g. the
          // activity_show_media id with tag layout/activity_show_media_0 gives
          // ActivityShowMediaBindingImpl, while any other tag throws IllegalArgumentException
          // instead of returning null.
          if("layout/activity_show_media_0".equals(tag)) {
            return new ActivityShowMediaBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_show_media is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLOCALSTATUS: {
          if("layout/fragment_local_status_0".equals(tag)) {
            return new FragmentLocalStatusBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_local_status is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPOST: {
          if("layout/fragment_post_0".equals(tag)) {
            return new FragmentPostBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_post is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTADBOTTOMDIALOGMI2: {
          if("layout/layout_ad_bottom_dialog_mi2_0".equals(tag)) {
            return new LayoutAdBottomDialogMi2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_ad_bottom_dialog_mi2 is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTMEDIAPAGEITEM: {
          if("layout/layout_media_page_item_0".equals(tag)) {
            return new LayoutMediaPageItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_media_page_item is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTPOSTITEM: {
          if("layout/layout_post_item_0".equals(tag)) {
            return new LayoutPostItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_post_item is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTSTATUSITEM: {
          if("layout/layout_status_item_0".equals(tag)) {
            return new LayoutStatusItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_status_item is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Multi-root variant: a null or empty array gives null before any lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Only the first view's tag is checked; none of the seven layouts has a case here, so even a
    // known id with a tagged view returns null.
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Null and unknown tags both map to 0, the value the lookup above treats as absent.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Returns null for any id other than 0, 1 or 2, since no default is passed to SparseArray.get.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // A new instance of each dependency mapper is made on every call; nothing is cached here.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.alsatec.fineadsdk.DataBinderMapperImpl());
    result.add(new top.videostatus.common.DataBinderMapperImpl());
    return result;
  }

  /**
   * Names for the BR ids; entries must change together with BR or names and ids drift apart.
   */
  public static class InnerBrLookup {
    public static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "item");
      sKeys.put(2, "tag");
    }
  }

  /**
   * Inverse of the tag checks in getDataBinder: each key is the exact tag string accepted there,
   * mapped to its R.layout id.
   */
  public static class InnerLayoutIdLookup {
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(7);

    static {
      sKeys.put("layout/activity_show_media_0", top.videostatus.status.R.layout.activity_show_media);
      sKeys.put("layout/fragment_local_status_0", top.videostatus.status.R.layout.fragment_local_status);
      sKeys.put("layout/fragment_post_0", top.videostatus.status.R.layout.fragment_post);
      sKeys.put("layout/layout_ad_bottom_dialog_mi2_0", top.videostatus.status.R.layout.layout_ad_bottom_dialog_mi2);
      sKeys.put("layout/layout_media_page_item_0", top.videostatus.status.R.layout.layout_media_page_item);
      sKeys.put("layout/layout_post_item_0", top.videostatus.status.R.layout.layout_post_item);
      sKeys.put("layout/layout_status_item_0", top.videostatus.status.R.layout.layout_status_item);
    }
  }
}
