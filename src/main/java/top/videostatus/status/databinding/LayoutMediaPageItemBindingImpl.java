/*
 * Concrete binding for the media page, which shows the photo unless the item's media type is 2 and
 * loads the item's path through BindingUtil.loadImage. setItem registers the item in observable
 * slot 0, sets the item dirty bit and schedules a pass; a whole-object change notification sets
 * the same bit through onChangeItem. executeBindings snapshots and clears the dirty mask under the
 * lock. When the item or invalidate bit is set, it recomputes visibility and path, then runs any
 * binding attached to the inflated video stub.
 */
package top.videostatus.status.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import com.github.chrisbanes.photoview.PhotoView;

import top.videostatus.common.utils.BindingUtil;
import top.videostatus.status.BR;
import top.videostatus.status.R;
import top.videostatus.status.bean.StatusInfo;

public class LayoutMediaPageItemBindingImpl extends LayoutMediaPageItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Only the stub needs an id entry. The photo view at slot 1 is found through the tag the
        // layout gives views that carry expressions, and slot 0 is the root, giving three slots.
        sViewsWithIds.put(R.id.view_stub_video, 2);
    }
    // views
    @NonNull
    private final FrameLayout mboundView0;

    public LayoutMediaPageItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private LayoutMediaPageItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (PhotoView) bindings[1]
            , new ViewStubProxy((ViewStub) bindings[2])
            );
        this.mboundView0 = (FrameLayout) bindings[0];
        // Clears the tags used to locate the root and the photo view during mapBindings.
        this.mboundView0.setTag(null);
        this.viewPhoto.setTag(null);
        // Lets the proxy attach this binding as parent of whatever binding the stub produces when
        // inflated.
        this.viewStubVideo.setContainingBinding(this);
        setRootTag(root);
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
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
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
        // Moves the slot 0 listener from the old item to the new one, so notifications from a
        // previous item no longer reach this binding; passing null just unregisters.
        updateRegistration(0, Item);
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of this binding that item changed; requestRebind then schedules
        // executeBindings instead of running it here.
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeItem((StatusInfo) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItem(StatusInfo Item, int fieldId) {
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
        int itemMediaTypeInt2ViewGONEViewVISIBLE = 0;
        String itemPath = null;
        StatusInfo item = mItem;
        boolean itemMediaTypeInt2 = false;
        int itemMediaType = 0;

        synchronized(this) {
            // Takes and clears the mask in one locked step, so a setItem arriving during the pass
            // sets fresh bits and causes another pass rather than being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        // 0x3L covers both the item and invalidate bits, so either one recomputes every value
        // below.
        if ((dirtyFlags & 0x3L) != 0) {



                // With a null item the path stays null and the type stays 0, so the photo is shown
                // and loadImage receives null.
                if (item != null) {
                    // read item.path
                    itemPath = item.getPath();
                    // read item.mediaType
                    itemMediaType = item.getMediaType();
                }


                // read item.mediaType == 2
                itemMediaTypeInt2 = (itemMediaType) == (2);
            if((dirtyFlags & 0x3L) != 0) {
                if(itemMediaTypeInt2) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }


                // read item.mediaType == 2 ? View.GONE : View.VISIBLE
                itemMediaTypeInt2ViewGONEViewVISIBLE = ((itemMediaTypeInt2) ? (View.GONE) : (View.VISIBLE));
        }
        // For example, mediaType 2 gives View.GONE for the photo, while mediaType 1 or 0 gives
        // View.VISIBLE; the path is loaded in both cases.
        if ((dirtyFlags & 0x3L) != 0) {

            this.viewPhoto.setVisibility(itemMediaTypeInt2ViewGONEViewVISIBLE);
            BindingUtil.loadImage(this.viewPhoto, itemPath);
        }
        // getBinding is non-null only after the stub has been inflated into a layout with its own
        // binding; that binding's pending work then runs as part of this pass.
        if (this.viewStubVideo.getBinding() != null) {
            executeBindingsOn(this.viewStubVideo.getBinding());
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): null
        flag 2 (0x4L): item.mediaType == 2 ? View.GONE : View.VISIBLE
        flag 3 (0x8L): item.mediaType == 2 ? View.GONE : View.VISIBLE
    flag mapping end*/
}
