/*
 * Concrete binding for fragment_local_status with one variable, tag, and no expressions written
 * into views. The constructor maps six slots, the root RelativeLayout at 0 and the five views of
 * sViewsWithIds at 1 to 5, then passes slots 3, 5, 4, 1, 2 to the superclass to match its
 * parameter order. setVariable routes BR.tag to setTag, which stores the value in mTag;
 * executeBindings only clears the dirty flags.
 */
package top.videostatus.status.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import top.videostatus.status.BR;
import top.videostatus.status.R;

public class FragmentLocalStatusBindingImpl extends FragmentLocalStatusBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Each number is the view's slot in the bindings array; the constructor's casts rely on
        // these exact slots.
        sViewsWithIds.put(R.id.status_recycler, 1);
        sViewsWithIds.put(R.id.status_title_info, 2);
        sViewsWithIds.put(R.id.action_open_whatsapp, 3);
        sViewsWithIds.put(R.id.status_info_alert, 4);
        sViewsWithIds.put(R.id.no_status_group, 5);
    }

    @NonNull
    private final RelativeLayout mboundView0;

    private long mDirtyFlags = -1L;

    public FragmentLocalStatusBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private FragmentLocalStatusBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.TextView) bindings[3]
                , (androidx.constraintlayout.widget.Group) bindings[5]
                , (android.widget.TextView) bindings[4]
                , (androidx.recyclerview.widget.RecyclerView) bindings[1]
                , (android.widget.TextView) bindings[2]
        );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets the value 2 rather than 1; any non-zero value makes hasPendingBindings report
            // true.
            mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (BR.tag == variableId) {
            // Null passes the cast; any non-Integer value throws ClassCastException.
            setTag((java.lang.Integer) variable);
        } else {
            // Unknown ids report false so the caller can tell the variable is not in this layout.
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setTag(@Nullable java.lang.Integer Tag) {
        // Only stores the value: no dirty bit is set and no rebind is requested, so views are
        // unaffected.
        this.mTag = Tag;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
