/*
 * Concrete binding for fragment_post that holds no variables and writes nothing into its views.
 * The constructor maps seven slots, the root ConstraintLayout at 0 and the six views of
 * sViewsWithIds at 1 to 6, and passes them in the superclass's parameter order, 6, 4, 2, 1, 3, 5.
 * One dirty bit records pending work, set by invalidateAll and cleared by executeBindings.
 */
package top.videostatus.status.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import top.videostatus.status.R;

public class FragmentPostBindingImpl extends FragmentPostBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // These numbers are the slots the constructor casts from; reordering them without the
        // casts hands the wrong views to the superclass.
        sViewsWithIds.put(R.id.post_tip, 1);
        sViewsWithIds.put(R.id.post_pager, 2);
        sViewsWithIds.put(R.id.reward_layout, 3);
        sViewsWithIds.put(R.id.current_progress, 4);
        sViewsWithIds.put(R.id.view_result, 5);
        sViewsWithIds.put(R.id.cos_float_button, 6);
    }

    @NonNull
    private final ConstraintLayout mboundView0;

    private long mDirtyFlags = -1L;

    public FragmentPostBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven is the slot count: the root plus six views with ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private FragmentPostBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (com.alsatec.fineadsdk.ui.FineFloatButton) bindings[6]
                , (top.videostatus.core.widget.RoundProgressBar) bindings[4]
                , (top.videostatus.core.widget.VerticalViewPager) bindings[2]
                , (android.widget.TextView) bindings[1]
                , (android.widget.FrameLayout) bindings[3]
                , (android.widget.TextView) bindings[5]
        );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root's layout tag once used, then setRootTag ties the root to this binding.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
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
        // Every variableId is reported as set; the value is dropped.
        return variableSet;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields exist, so this never asks for a rebind.
        return false;
    }
}
