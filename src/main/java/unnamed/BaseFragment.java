/*
 * Base fragment that makes each subclass refresh its views through updateViews.
 */
package unnamed;

import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment
{
    public abstract void updateViews();
}
