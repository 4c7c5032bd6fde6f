/*
 * Keeps an item's preview image and first action icon in step with its StatusInfo through dirty
 * bits. Setters and change notifications set bits in mDirtyFlags under the object's lock and
 * request a rebind; executeBindings later takes and clears those bits and writes the views. Bit
 * 0x1 marks an item change and bit 0x4 a full invalidation, and both lead to the same view
 * updates. The item is registered as observable field 0, so its notifications come back through
 * onFieldChange.
 */
package top.videostatus.status.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import top.videostatus.common.utils.BindingUtil;
import top.videostatus.status.BR;
import top.videostatus.status.R;
import top.videostatus.status.bean.StatusInfo;

/**
 * Loads the item's image into the preview; action 1 shows save for item.tag 0 and delete otherwise.
 */
public class LayoutStatusItemBindingImpl extends LayoutStatusItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views found by id instead of by binding tag, each mapped to its slot in the bindings array.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // The root takes slot 0, the preview slot 1 and action 1 slot 2 by their binding tags.
        sViewsWithIds.put(R.id.status_action2, 3);
    }
    // views
    @NonNull
    private final FrameLayout mboundView0;

    public LayoutStatusItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 is the number of slots mapBindings fills, one for each view in the layout.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private LayoutStatusItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observable field, the item. The views follow the base constructor's order, so slots
        // 2, 3 and 1 become action 1, action 2 and the preview.
        super(bindingComponent, root, 1
            , (ImageView) bindings[2]
            , (ImageView) bindings[3]
            , (ImageView) bindings[1]
            );
        this.mboundView0 = (FrameLayout) bindings[0];
        // The tags that marked these views for binding are cleared once the views have been found.
        this.mboundView0.setTag(null);
        this.statusAction1.setTag(null);
        this.statusPreview.setTag(null);
        setRootTag(root);
        // Schedules the first pass. With no item set yet, that pass loads a null path into the
        // preview and shows the save icon, because the tag defaults to 0.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces any earlier bits with only the invalidation bit, which executeBindings
                // handles like an item change.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the 0x4 left by invalidateAll, means the views are stale
            // until executeBindings clears the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Returns false for variable ids this layout does not declare, so callers can tell that
        // the value was ignored.
        if (BR.item == variableId) {
            setItem((StatusInfo) variable);
        }
        else if (BR.tag == variableId) {
            setTag((Integer) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable StatusInfo Item) {
        // Registers the new item as observable field 0 so its change notifications reach
        // onFieldChange; the item held in that slot before is replaced.
        updateRegistration(0, Item);
        this.mItem = Item;
        synchronized(this) {
            // Set under the same lock executeBindings uses, so a pass that is already running
            // either sees this bit or leaves it for the next pass.
            mDirtyFlags |= 0x1L;
        }
        // Listeners on this binding's item property are told of the new item too.
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    @Override
    public void setTag(@Nullable Integer Tag) {
        // No expression reads tag, so this only stores it.
        this.mTag = Tag;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, the item, is observed; any other id reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeItem((StatusInfo) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItem(StatusInfo Item, int fieldId) {
        // Only a whole-object notification (BR._all) marks the item dirty. A change to a single
        // property returns false and leaves the views as they are.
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
        String itemPath = null;
        StatusInfo item = mItem;
        int itemTag = 0;
        boolean itemTagInt0 = false;
        int itemTagInt0StatusAction1StatusIcSaveStatusAction1StatusIcDelete = 0;

        synchronized(this) {
            // The flags are read and cleared in one locked step, so setters that run during this
            // pass set fresh bits for a later pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        // 0x5 covers both an item change and a full invalidation.
        if ((dirtyFlags & 0x5L) != 0) {



                // A null item leaves the path null and the tag 0, which picks the save icon.
                if (item != null) {
                    // read item.path
                    itemPath = item.getPath();
                    // read item.tag
                    itemTag = item.getTag();
                }


                // read item.tag == 0
                itemTagInt0 = (itemTag) == (0);
            // Bit 0x10 records that the save branch was taken and bit 0x8 the delete branch.
            if((dirtyFlags & 0x5L) != 0) {
                if(itemTagInt0) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


                // read item.tag == 0 ? @drawable/status_ic_save : @drawable/status_ic_delete
                itemTagInt0StatusAction1StatusIcSaveStatusAction1StatusIcDelete = ((itemTagInt0) ? (R.drawable.status_ic_save) : (R.drawable.status_ic_delete));
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // Views are written only when an item change or an invalidation is pending. An item
            // with tag 0 shows status_ic_save; tag 1 or any other value shows status_ic_delete.
            BindingUtil.loadImage(this.statusPreview, itemPath);
            this.statusAction1.setImageResource(itemTagInt0StatusAction1StatusIcSaveStatusAction1StatusIcDelete);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): tag
        flag 2 (0x4L): null
        flag 3 (0x8L): item.tag == 0 ? @drawable/status_ic_save : @drawable/status_ic_delete
        flag 4 (0x10L): item.tag == 0 ? @drawable/status_ic_save : @drawable/status_ic_delete
    flag mapping end*/
}
