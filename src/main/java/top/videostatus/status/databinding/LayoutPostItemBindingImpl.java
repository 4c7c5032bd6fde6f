/*
 * Concrete binding for a post row, which shows the video player when the item's media type is 2
 * and the status image otherwise, never both. It pushes the item's content id, path, size and
 * preview URL into the views through BindingUtil adapters. setItem, or a whole-object change on
 * the item, sets dirty bit 0, and invalidateAll sets bit 1. executeBindings takes and clears the
 * mask under the lock. When either bit is set, it reads every item field once and applies all
 * seven view updates together. The native ad layouts and swipe card are found by id but left alone
 * by the binding pass.
 */
package top.videostatus.status.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import top.videostatus.common.utils.BindingUtil;
import top.videostatus.core.widget.VidSaverNativeAdCardLayout;
import top.videostatus.core.widget.VidSaverNativeBannerAdCardLayout;
import top.videostatus.status.BR;
import top.videostatus.status.R;
import top.videostatus.status.bean.StatusInfo;

public class LayoutPostItemBindingImpl extends LayoutPostItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Id entries exist only for the views without expressions. post, statusImage and
        // videoPlayer at slots 0 to 2 are found by their tags, giving six slots.
        sViewsWithIds.put(R.id.post_swipe_card, 3);
        sViewsWithIds.put(R.id.content_ad_native, 4);
        sViewsWithIds.put(R.id.content_ad_native_banner, 5);
    }

    public LayoutPostItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private LayoutPostItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0 is the root ConstraintLayout, which doubles as the post field.
        super(bindingComponent, root, 1
            , (VidSaverNativeAdCardLayout) bindings[4]
            , (VidSaverNativeBannerAdCardLayout) bindings[5]
            , (ConstraintLayout) bindings[0]
            , (CardView) bindings[3]
            , (ImageView) bindings[1]
            , (JCVideoPlayerStandard) bindings[2]
            );
        // Clears the lookup tags on the three views that carry expressions; the root then gets
        // this binding through setRootTag.
        this.post.setTag(null);
        this.statusImage.setTag(null);
        this.videoPlayer.setTag(null);
        setRootTag(root);
        // The field initializer has already set every bit; this narrows the mask to the invalidate
        // bit and schedules the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit means a pass is still owed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only item is known here; any other id returns false.
        if (BR.item == variableId) {
            setItem((StatusInfo) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable StatusInfo Item) {
        // Moves the slot 0 listener to the new item, so the previous item's notifications stop
        // reaching this binding.
        updateRegistration(0, Item);
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        // The pass is scheduled rather than run inside setItem.
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            // Slot 0 is the only observed field, matching the count of 1 passed to the parent
            // constructor.
            case 0 :
                return onChangeItem((StatusInfo) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItem(StatusInfo Item, int fieldId) {
        // A change to a single property id does not mark the item dirty; only BR._all does.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        int itemContentId = 0;
        int itemMediaTypeInt2ViewGONEViewVISIBLE = 0;
        String itemMediaPreviewUrl = null;
        StatusInfo item = mItem;
        int itemWidth = 0;
        String itemPath = null;
        int itemMediaType = 0;
        int itemHeight = 0;
        int itemMediaTypeInt2ViewVISIBLEViewGONE = 0;
        boolean itemMediaTypeInt2 = false;

        synchronized(this) {
            // Snapshot and clear happen in one locked step, so bits set while the pass runs
            // survive for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        if ((dirtyFlags & 0x3L) != 0) {



                // With a null item all numbers stay 0 and both strings stay null. Media type 0
                // then shows the image and hides the video, and every adapter below still runs
                // with these defaults.
                if (item != null) {
                    // read item.contentId
                    itemContentId = item.getContentId();
                    // read item.path
                    itemPath = item.getPath();
                    // read item.width
                    itemWidth = item.getWidth();
                    // read item.mediaType
                    itemMediaType = item.getMediaType();
                    // read item.height
                    itemHeight = item.getHeight();
                    // read item.mediaPreviewUrl
                    itemMediaPreviewUrl = item.getMediaPreviewUrl();
                }


                // read item.mediaType == 2
                itemMediaTypeInt2 = (itemMediaType) == (2);
            if((dirtyFlags & 0x3L) != 0) {
                if(itemMediaTypeInt2) {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x4L;
                        dirtyFlags |= 0x10L;
                }
            }


                // read item.mediaType == 2 ? View.GONE : View.VISIBLE
                itemMediaTypeInt2ViewGONEViewVISIBLE = ((itemMediaTypeInt2) ? (View.GONE) : (View.VISIBLE));
                // read item.mediaType == 2 ? View.VISIBLE : View.GONE
                itemMediaTypeInt2ViewVISIBLEViewGONE = ((itemMediaTypeInt2) ? (View.VISIBLE) : (View.GONE));
        }
        // For example, mediaType 2 hides statusImage and shows videoPlayer, while mediaType 1 does
        // the reverse. Both cases still load the image, set the thumb and load the video.
        if ((dirtyFlags & 0x3L) != 0) {

            BindingUtil.setPostId(this.post, itemContentId);
            this.statusImage.setVisibility(itemMediaTypeInt2ViewGONEViewVISIBLE);
            BindingUtil.loadImage(this.statusImage, itemPath);
            // Passes the item's raw width and height; both are 0 when the item is null.
            BindingUtil.widthRatio(this.statusImage, itemWidth, itemHeight);
            this.videoPlayer.setVisibility(itemMediaTypeInt2ViewVISIBLEViewGONE);
            BindingUtil.loadThumb(this.videoPlayer, itemMediaPreviewUrl);
            // The same path feeds both the image and the video, so the two views differ by
            // visibility, not by source.
            BindingUtil.loadVideo(this.videoPlayer, itemPath);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): null
        flag 2 (0x4L): item.mediaType == 2 ? View.GONE : View.VISIBLE
        flag 3 (0x8L): item.mediaType == 2 ? View.GONE : View.VISIBLE
        flag 4 (0x10L): item.mediaType == 2 ? View.VISIBLE : View.GONE
        flag 5 (0x20L): item.mediaType == 2 ? View.VISIBLE : View.GONE
    flag mapping end*/
}
