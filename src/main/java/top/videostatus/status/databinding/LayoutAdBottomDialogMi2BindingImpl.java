/*
 * Concrete binding for the ad bottom dialog, which finds the nine id-bearing views through a
 * static id-to-index table. It hands those views to the parent constructor and keeps the root
 * ConstraintLayout. The item variable is stored but no view reads it, so executeBindings only
 * clears the dirty bits. A 64-bit dirty mask, guarded by this object's monitor, records whether
 * item changed (bit 0) or everything was invalidated (bit 1). hasPendingBindings reports work
 * until a binding pass clears the mask.
 */
package top.videostatus.status.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.mintegral.msdk.nativex.view.MTGMediaView;
import com.mintegral.msdk.widget.MTGAdChoice;

import top.videostatus.status.BR;
import top.videostatus.status.R;
import top.videostatus.status.bean.CommonAdBean;

public class LayoutAdBottomDialogMi2BindingImpl extends LayoutAdBottomDialogMi2Binding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Maps each view id to its slot in the bindings array; slot 0 is the root, so ids start at
        // 1 and mapBindings needs 10 entries.
        sViewsWithIds.put(R.id.dialog_title, 1);
        sViewsWithIds.put(R.id.ad_body_mintegral, 2);
        sViewsWithIds.put(R.id.ad_media_mintegral, 3);
        sViewsWithIds.put(R.id.ad_icon_mintegral, 4);
        sViewsWithIds.put(R.id.ad_title_mintegral, 5);
        sViewsWithIds.put(R.id.ad_sub_title, 6);
        sViewsWithIds.put(R.id.ad_choice_mintegral, 7);
        sViewsWithIds.put(R.id.ad_action_mintegral, 8);
        sViewsWithIds.put(R.id.ad_dialog_close, 9);
    }
    // views
    @NonNull
    private final ConstraintLayout mboundView0;

    public LayoutAdBottomDialogMi2BindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the tree once and fills a 10-element array; with no included layouts,
        // sIncludes is null.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private LayoutAdBottomDialogMi2BindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of observable fields; slot 0 belongs to item, matching the single
        // case in onFieldChange.
        super(bindingComponent, root, 1
            , (Button) bindings[8]
            , (TextView) bindings[2]
            , (MTGAdChoice) bindings[7]
            , (ImageView) bindings[9]
            , (ImageView) bindings[4]
            , (MTGMediaView) bindings[3]
            , (TextView) bindings[6]
            , (TextView) bindings[5]
            , (TextView) bindings[1]
            );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        // Clears the tag that marked the root during lookup; setRootTag then stores this binding
        // on the root so bind can find it again.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // The field initializer has already set all 64 bits by this point; this narrows the mask
        // to the invalidate bit and schedules a pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so an earlier item bit is folded into the full
                // invalidation.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit means a pass is still owed; once executeBindings stores zero, this
            // returns false.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the item variable exists in this layout; any other id returns false so a caller
        // setting variables by id can tell it was not taken.
        if (BR.item == variableId) {
            setItem((CommonAdBean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable CommonAdBean Item) {
        // Stores the item for getItem; nothing in this layout's binding pass reads it.
        this.mItem = Item;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the item's observable slot; any other slot returns false and triggers no
        // rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeItem((CommonAdBean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItem(CommonAdBean Item, int fieldId) {
        // Only a whole-object change notification (BR._all) marks item dirty; a change to a single
        // property id is ignored.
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
        synchronized(this) {
            // There are no expressions to evaluate, so a pass just clears every pending bit under
            // the lock.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): null
    flag mapping end*/
}
